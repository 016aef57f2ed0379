/*
 * One callback receiving a count, a key and a position.
 */
package com.BelbeTra.listeners.filter;

/**
 * Told when an option of an option dialog is ticked or unticked.
 */
public interface OnFilterSelectedListener {
    void onFilterSelected(int count, String key, int position);
}
