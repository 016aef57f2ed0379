/*
 * Shows countries as a single-choice list in which the chosen row is drawn with the primary dark
 * background and white text. Each CountryItem stores its selection as the string "yes" or "no". A
 * tap first reports the country name to the CountryListener. updateSelection then marks the tapped
 * row "yes" and every other row "no", and rebinds the whole list so the colours follow.
 */
package com.BelbeTra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BelbeTra.R;
import com.BelbeTra.listeners.AdapterListeners.CountryListener;
import com.BelbeTra.model.CountryItem;
import com.crashlytics.android.Crashlytics;

import java.util.List;

/**
 * Adapter for showing country list*/


public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder> {
    private List<CountryItem> items;
    private Context context;
    private CountryListener listener;

    public CountryAdapter(Context context, List<CountryItem> items, CountryListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Walks the whole list once. With 3 items and selected = 1, items 0 and 2 become "no" and item
     * 1 becomes "yes"; item 1 is left as it is if it is not "no". If selected is out of range,
     * every item becomes "no".
     */
    private void updateSelection(List<CountryItem> list, int selected) {
        for (int i = 0; i < list.size(); i++) {
            if (i == selected) {
                if (list.get(i).selected.equals("no"))
                    list.get(i).selected = "yes";
            } else {
                list.get(i).selected = "no";
            }
        }
        CountryAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Any value other than "no" is drawn as selected. Both colours are set on every bind because a
     * recycled holder keeps the colours of the row it showed before.
     */
    public void bindHolder(CountryHolder holder, int position) {
        holder.nameView.setText(items.get(position).name);
        if (items.get(position).selected.equals("no")) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.darker_gray));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public CountryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        CountryHolder holder = new CountryHolder(view);
        return holder;
    }

    class CountryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;

        public CountryHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_country_name);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
            nameView.setTypeface(typeface);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is -1 when the holder is no longer bound to a row. Such clicks are only
            // passed to Crashlytics.setInt and change nothing.
            if (getAdapterPosition() > -1) {
                String country = items.get(getAdapterPosition()).name;
                listener.onCountrySelected(country);
                // The listener is told about the country before the selection flags are changed
                // and the list is redrawn.
                updateSelection(items, getAdapterPosition());
            } else {
                Crashlytics.setInt("CountryAdapter:onClick:getAdapterPosition()", getAdapterPosition());
            }
        }
    }

}
