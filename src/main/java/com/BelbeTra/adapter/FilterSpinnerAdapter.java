/*
 * Shows filter options in a spinner drop-down, each row with a checkbox that toggles the
 * FilterItem's selected flag. A toggle also edits the global FilterState.query and
 * FilterState.labels strings. Selecting appends "&key=value" and " , label"; deselecting removes
 * those same pieces. The static checkedTotal counts selections across all adapter instances. After
 * each toggle it is passed to the OnFilterSelectedListener along with the item's key and position.
 */
package com.BelbeTra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BelbeTra.R;
import com.BelbeTra.listeners.filter.OnFilterSelectedListener;
import com.BelbeTra.model.FilterItem;
import com.BelbeTra.util.FilterState;

import java.util.ArrayList;

/*
 * Adapter for filter options with checkboxes
 * Toggling an option updates the shared filter query and labels
* */


public class FilterSpinnerAdapter extends BaseAdapter {

    /**
     * Static, so every FilterSpinnerAdapter shares this count and it outlives any single instance.
     * It changes only in the row click handler.
     */
    public static int checkedTotal =0;
    Typeface typeface;
    ArrayList<FilterItem> items;
    Context context;
    LayoutInflater inflater;
    OnFilterSelectedListener listener;
    boolean multiSelect;

    public FilterSpinnerAdapter(Context context, boolean multiSelect, ArrayList<FilterItem> items, OnFilterSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.multiSelect = multiSelect;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Drop-down rows use the same checkbox layout and click handling as the closed spinner view.
     */
    @Override
    public View getDropDownView(final int position, final View view, ViewGroup parent) {
        return getView(position, view, parent);
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final FilterHolder currentHolder;

        // A row is inflated only when no recycled view is supplied. Its FilterHolder travels with
        // it as the view's tag, so a reused view skips the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_item, null);
            currentHolder = new FilterHolder();
            currentHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_spinner);
            currentHolder.label = (TextView) view.findViewById(R.id.tv_spinner_item);
            currentHolder.container = (LinearLayout) view.findViewById(R.id.ly_main);

            currentHolder.checkBox.setVisibility(View.VISIBLE);

            view.setTag(currentHolder);
        } else {
            currentHolder = (FilterHolder) view.getTag();
            currentHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every getView call, so the position it captures always
        // belongs to the item this view is currently showing.
        currentHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                String selectionName, filterName;
                boolean selected;

                selectionName = items.get(position).label;
                filterName = items.get(position).key;
                // For key housing_type and value flat, filterName becomes "housing_type=flat", and
                // the query piece added or removed is "&housing_type=flat".
                filterName = filterName + "=" + items.get(position).value;

                selected = items.get(position).selected;
                if (selected) {
                    currentHolder.checkBox.setChecked(false);

                    // String.replace removes every occurrence of the piece, so a filter appended
                    // twice is removed entirely by one deselection.
                    if (FilterState.query.contains(filterName)) {
                        FilterState.query = FilterState.query.replace("&" + filterName, "");
                        FilterState.labels= FilterState.labels.replace(" , " + selectionName, "");
                    }

                    // The count is lowered even when the query held no matching piece.
                    --checkedTotal;
                    listener.onFilterSelected(checkedTotal, items.get(position).key, position);
                    items.get(position).selected = false;
                    if (items.get(position).key.equals("housing_type")) {
                    }

                } else if (!selected) {
                    currentHolder.checkBox.setChecked(true);

                    ++checkedTotal;
                    // Nothing checks whether the piece is already in the query; the selected flag
                    // is what keeps one item from being appended twice in a row.
                    FilterState.query = FilterState.query + "&" + filterName;
                    FilterState.labels=FilterState.labels+ " , " + selectionName;
                    items.get(position).selected = true;
                    // On selection the flag is set before the listener is told; on deselection the
                    // listener is told before the flag is cleared.
                    listener.onFilterSelected(checkedTotal, items.get(position).key, position);

                }
            }
        });

        // The checkbox is restored from the item's flag because a recycled view may still show
        // another item's state.
        if (items.get(position).selected) {
            currentHolder.checkBox.setChecked(true);
         } else {
            currentHolder.checkBox.setChecked(false);
        }


        // The font is loaded from assets on every getView call.
        typeface = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        currentHolder.label.setTypeface(typeface);
        currentHolder.label.setText(items.get(position).label);
        return view;
    }

    class FilterHolder {
        CheckBox checkBox;
        TextView label;
        LinearLayout container;
    }
}
