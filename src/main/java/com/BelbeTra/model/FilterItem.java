/*
 * A plain holder; selected starts false and the strings start null.
 */
package com.BelbeTra.model;

/**
 * An option of an option group: label shown, "key=value" added to the query, selected when ticked.
 */
public class FilterItem {
    public String label;
    public String key;
    public String value;
    public boolean selected;
}
