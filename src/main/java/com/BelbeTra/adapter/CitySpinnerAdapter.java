/*
 * Supplies city names to a spinner by inflating a row for a position and setting its text from the
 * string list. getItem returns null and getItemId returns 0, so the chosen name has to be read
 * from the cities list by position.
 */
package com.BelbeTra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BelbeTra.R;

import java.util.ArrayList;

/**
 * Adapter for showing cities list in spinner
 */


public class CitySpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> cities;
    LayoutInflater inflater;
    TextView textView;

    public CitySpinnerAdapter(Context context, ArrayList<String> cities) {
        this.context = context;
        this.cities = cities;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The view passed in for reuse is ignored, so a new row is inflated on every call. The
     * textView field only ever refers to the last row built.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = inflater.inflate(R.layout.city_list_for_spinner, null);
        textView = (TextView) row.findViewById(R.id.tv_citylistview);
        textView.setText(cities.get(i));
        return row;
    }
}
