/*
 * Shows strings as a single-choice list. selectedPosition holds the one highlighted row. A tap
 * passes the string to CategoryListener, stores the row's position and rebinds every row, so only
 * that row keeps the primary dark background and white text.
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
import com.BelbeTra.listeners.AdapterListeners.CategoryListener;

import java.util.List;

/*
 * Adapter for a list of strings.
 * Allows selection of single item with colour change
* */

public class SelectableStringAdapter extends RecyclerView.Adapter<SelectableStringAdapter.StringHolder> {

    private List<String> items;
    private Context context;
    private CategoryListener listener;
    /**
     * -1 means no row is highlighted, since no adapter position equals it.
     */
    private int selectedPosition = -1;

    public SelectableStringAdapter(List<String> items, Context context, CategoryListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StringHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StringHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(StringHolder holder, int position) {
        holder.label.setText(items.get(position));
        // Both colours are set on every bind because recycled holders keep the colours of their
        // previous row.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.label.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.label.setTextColor(context.getResources().getColor(R.color.darker_gray));
        }
    }

    public StringHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        StringHolder holder = new StringHolder(view);
        return holder;
    }

    class StringHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;

        public StringHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.tv_country_name);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
            label.setTypeface(typeface);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // For a row being removed the position is -1, so items.get throws and the empty catch
            // ignores it, leaving the selection unchanged. The selection also stays unchanged if
            // the listener throws, because the listener is called first.
            try {
                listener.onCategorySelected(items.get(getAdapterPosition()));
                selectedPosition = getAdapterPosition();
                SelectableStringAdapter.this.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

}
