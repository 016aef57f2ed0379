/*
 * Keeps the filter query and its labels in static fields, so every dialog and screen in the
 * process reads and writes one shared copy, and adds a helper that closes the soft keyboard.
 */
package com.BelbeTra.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Filter state shared by the filter dialogs: the option query ("&key=value" pieces) and the
 * labels (" , label" pieces) shown in the summary.
 */
public class FilterState {
    /**
     * Both start empty, so appending pieces gives "&k=v&k2=v2" and " , a , b"; the Home tab resets
     * them to empty (see MainActivityTest).
     */
    public static String query = "";
    public static String labels = "";

    // hide the soft keyboard shown for the given view
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the hide request to the window that holds the view; flag 0 passes
        // no extra hide options.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
