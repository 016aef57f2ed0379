/*
 * A plain holder of three public strings, all null until set.
 */
package com.BelbeTra.model;

/**
 * One filter definition as shown in a filter dialog: its label and the "param=value" it adds.
 */
public class FilterEntry {
    public String label;
    public String param;
    public String value;
}
