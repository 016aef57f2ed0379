/*
 * Shows a fixed layout with no state or arguments; newInstance only builds an empty instance.
 */
package com.BelbeTra.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BelbeTra.R;

/**
 * The help screen opened by the help icon on Home.
 */
public class FavorateFragment extends Fragment {
    /**
     * The fully qualified class name, usable as a fragment transaction tag.
     */
    public static final String TAG = FavorateFragment.class.getName();

    public static FavorateFragment newInstance() {
        return new FavorateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorate, container, false);
    }
}
