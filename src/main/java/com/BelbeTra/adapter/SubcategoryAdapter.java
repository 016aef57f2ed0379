/*
 * Turns CategoryItems into their names for SelectableStringAdapter and bridges its
 * CategoryListener callback to a SubcategoryListener, so a tapped row's name reaches the caller as
 * a subcategory selection.
 */
package com.BelbeTra.adapter;

import android.content.Context;

import com.BelbeTra.listeners.AdapterListeners.CategoryListener;
import com.BelbeTra.listeners.AdapterListeners.SubcategoryListener;
import com.BelbeTra.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/*
 * Adapter for the subcategory list of the category dialog: the rows of SelectableStringAdapter,
 * a tap reporting the subcategory's name.
 * */
public class SubcategoryAdapter extends SelectableStringAdapter {

    public SubcategoryAdapter(List<CategoryItem> items, Context context, final SubcategoryListener listener) {
        super(names(items), context, new CategoryListener() {
            @Override
            public void onCategorySelected(String name) {
                listener.onSubcategorySelected(name);
            }
        });
    }

    /**
     * Copies the names in list order, so row positions match the items; an empty list gives no
     * rows.
     */
    private static List<String> names(List<CategoryItem> items) {
        List<String> names = new ArrayList<String>();
        for (CategoryItem item : items) {
            names.add(item.name);
        }
        return names;
    }
}
