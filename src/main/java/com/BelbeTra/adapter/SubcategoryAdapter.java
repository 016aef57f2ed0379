package com.BelbeTra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BelbeTra.R;
import com.BelbeTra.listeners.AdapterListeners.SubcategoryListener;
import com.BelbeTra.model.CategoryItem;

import java.util.List;

/*
 * Adapter for the subcategory list of the category dialog.
 * The chosen row is coloured, like SelectableStringAdapter.
 * */
public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.SubcategoryHolder> {

    private List<CategoryItem> items;
    private Context context;
    private SubcategoryListener listener;
    // -1 until a row is tapped
    private int selectedPosition = -1;

    public SubcategoryAdapter(List<CategoryItem> items, Context context, SubcategoryListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SubcategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new SubcategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(SubcategoryHolder holder, int position) {
        holder.label.setText(items.get(position).name);
        // both branches set the colours, since holders are recycled
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.label.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.label.setTextColor(context.getResources().getColor(R.color.darker_gray));
        }
    }

    class SubcategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;

        public SubcategoryHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.tv_country_name);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
            label.setTypeface(typeface);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // no adapter position: drop the click
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onSubcategorySelected(items.get(position).name);
            selectedPosition = position;
            SubcategoryAdapter.this.notifyDataSetChanged();
        }
    }

}
