/*
 * Holds one filter as four values fixed in the constructor and read back through getters. Nothing
 * is checked here, so a null label, parameter or value, or any int type, passes through unchanged
 * to whatever builds the dialog.
 */
package com.BelbeTra.util;

/**
 * One filter of the filter dialog: its label, the site's query parameter, the value sent when
 * it is chosen, and its type, which picks the control (see FilterCatalog).
 */
public class FilterDefinition {
    private final String label;
    private final String param;
    private final String value;
    private final int type;

    public FilterDefinition(String label, String param, String value, int type) {
        this.label = label;
        this.param = param;
        this.value = value;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public String getParam() {
        return param;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
