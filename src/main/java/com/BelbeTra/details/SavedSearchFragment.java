/*
 * Shows the given saved searches in a vertical RecyclerView through SavedSearchAdapter. The
 * adapter's navigator is the hosting activity. The list is set on a field rather than in
 * arguments, so a recreated fragment starts with the empty default list.
 */
package com.BelbeTra.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BelbeTra.R;
import com.BelbeTra.adapter.SavedSearchAdapter;
import com.BelbeTra.listener.FragmentListener;
import com.BelbeTra.model.SavedSearch;

import java.util.ArrayList;

/**
 * The Saved searches tab: the stored searches in a list. A tap reruns the search.
 */
public class SavedSearchFragment extends Fragment {
    /**
     * Empty by default, so the adapter never receives null.
     */
    ArrayList<SavedSearch> searches = new ArrayList<SavedSearch>();

    public static SavedSearchFragment newInstance(ArrayList<SavedSearch> searches) {
        SavedSearchFragment fragment = new SavedSearchFragment();
        fragment.searches = searches;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saved_search, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_saved_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getActivity() is cast to FragmentListener two lines down, and that cast throws
        // ClassCastException if the activity does not implement it.
        SavedSearchAdapter adapter = new SavedSearchAdapter(getActivity(), searches);
        // the adapter's row click navigates through the activity
        adapter.setNavigator((FragmentListener) getActivity());
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
