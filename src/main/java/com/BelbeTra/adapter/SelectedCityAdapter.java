/*
 * Shows the chosen cities, each row with a button that removes its city. A tap on that button
 * deletes the CityItem from the list at the bound position, passes it to
 * MyCityListener.onCityRemoved and redraws the whole list. Tapping the row itself does nothing.
 */
package com.BelbeTra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BelbeTra.R;
import com.BelbeTra.listeners.AdapterListeners.MyCityListener;
import com.BelbeTra.model.CityItem;

import java.util.List;

/*
 * Adapter for showing the selected cities
 * Each row has a button that removes the city from the list
* */


public class SelectedCityAdapter extends RecyclerView.Adapter<SelectedCityAdapter.SelectedHolder> {
    /**
     * The same list object the caller passed in. The remove button changes it in place, so the
     * caller sees each removal.
     */
    List<CityItem> items;
    Context context;
    MyCityListener listener;

    public SelectedCityAdapter(List<CityItem> items, Context context, MyCityListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SelectedHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The remove listener captures the position bound here. Each removal calls
     * notifyDataSetChanged, which rebinds every row, so the captured positions match the shortened
     * list again. For example, removing B at position 1 from [A, B, C] leaves [A, C], and C's row
     * is rebound with position 1.
     */
    public void bindHolder(SelectedHolder holder, int position) {
        holder.nameView.setText(items.get(position).name);

        String  name = items.get(position).name;
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityItem removedModel  =  items.remove(position);
                listener.onCityRemoved(removedModel);
               SelectedCityAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public SelectedHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_selected, parent, false);
        SelectedHolder holder = new SelectedHolder(view);
        return holder;
    }

    class SelectedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView removeButton;

        public SelectedHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_country_name);
            removeButton = (ImageView) view.findViewById(R.id.iv_remove_list_item);


            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

}
