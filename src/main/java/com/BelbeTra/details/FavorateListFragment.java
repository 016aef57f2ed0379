/*
 * Lists the given favourite ads in a vertical RecyclerView through GalleryAdapter. newInstance
 * sets the list on a field rather than in arguments. If the system recreates the fragment, the
 * field holds the empty default list. The hosting activity is cast to FragmentListener for the
 * adapter.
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
import com.BelbeTra.adapter.GalleryAdapter;
import com.BelbeTra.listener.FragmentListener;
import com.BelbeTra.util.AdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Favorites tab: the stored favourites in a list. A tap opens the ad's details in
 * favourites mode.
 */
public class FavorateListFragment extends Fragment {
    /**
     * Empty by default, so the adapter never receives null.
     */
    List<AdModel> favorites = new ArrayList<AdModel>();

    public static FavorateListFragment newInstance(List<AdModel> favorites) {
        FavorateListFragment fragment = new FavorateListFragment();
        fragment.favorites = favorites;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorate_list, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_favorite);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // favourites mode: every row shows the star, details open with isFavorite true
        recyclerView.setAdapter(new GalleryAdapter(true, favorites, getActivity(), (FragmentListener) getActivity()));
        return rootView;
    }
}
