/*
 * Holds a name and a marker that starts as "no" whichever constructor is used.
 */
package com.BelbeTra.model;

/**
 * A country. selected is "yes" for the highlighted row and "no" otherwise.
 */
public class CountryItem {
    public String name;
    public String selected = "no";

    public CountryItem() {
    }

    public CountryItem(String name) {
        this.name = name;
    }
}
