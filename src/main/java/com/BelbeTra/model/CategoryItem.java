/*
 * Holds only a name, which the empty constructor leaves null.
 */
package com.BelbeTra.model;

/**
 * A subcategory, shown by its name.
 */
public class CategoryItem {
    public String name;

    public CategoryItem() {
    }

    public CategoryItem(String name) {
        this.name = name;
    }
}
