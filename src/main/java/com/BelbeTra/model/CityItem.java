/*
 * Holds a name and a flag that starts false; Serializable, so it can go in a Bundle or Intent
 * extra.
 */
package com.BelbeTra.model;

import java.io.Serializable;

/**
 * A city. selected marks it as chosen in the city list.
 */
public class CityItem implements Serializable {
    public String name;
    public boolean selected;

    public CityItem() {
    }

    public CityItem(String name) {
        this.name = name;
    }
}
