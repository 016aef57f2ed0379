/*
 * Shows cities in a RecyclerView, each row with a name and a checkbox that mirrors the CityItem's
 * selected flag. Binding reads the item at the row position. A tap on the row looks up the item at
 * the holder's current adapter position and hands it to the CityListener. The adapter only reads
 * the selected flag, so a checkbox changes only when its row is bound again after the item has
 * changed.
 */
package com.BelbeTra.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.BelbeTra.R;
import com.BelbeTra.listeners.AdapterListeners.CityListener;
import com.BelbeTra.model.CityItem;
import com.crashlytics.android.Crashlytics;

import java.util.List;

/*
 * Adapter for showing the city list
 * Each row holds a non-clickable checkbox that shows whether the city is selected
* */

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityHolder> {

    Activity activity;
    /**
     * Held by reference from the caller. Its size drives getItemCount, and adapter positions index
     * it directly.
     */
    List<CityItem> items;
    CityListener listener;
    int checkedCount = 0;

    public CityAdapter(List<CityItem> items, Activity activity, CityListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The checkbox is set on every bind because holders are recycled; without this, a reused row
     * would keep the previous city's checked state.
     */
    public void bindHolder(CityHolder holder, int position) {

        CityItem cityItem = items.get(position);

        holder.nameView.setText(cityItem.name);
        holder.checkBox.setChecked(false);

        if (cityItem.selected)
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);

    }

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView attaches the
     * returned view itself.
     */
    public CityHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_checkbox, parent, false);
        CityHolder holder = new CityHolder(view);
        return holder;
    }

    class CityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        CheckBox checkBox;

        public CityHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_country_name);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            // Making the checkbox non-clickable lets taps reach the row's click listener, so only
            // the listener reacts to a selection.
            checkBox.setClickable(false);
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Lato-Regular.ttf");
            nameView.setTypeface(typeface);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A row that is being removed has position -1 (RecyclerView.NO_POSITION), so items.get
            // throws. The catch logs that exception, and the Crashlytics key set first records
            // which position caused it.
            int position = getAdapterPosition();
            Crashlytics.setInt("CityAdapter.ViewHolder.onClick", position);
            try {
                CityItem cityItem = items.get(position);
                listener.onCitySelected(cityItem);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }


}
