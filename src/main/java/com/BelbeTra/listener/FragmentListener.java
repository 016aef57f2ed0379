/*
 * Lets a fragment ask its activity to place another fragment in a container, by replacing or
 * adding it, optionally on the back stack.
 */
package com.BelbeTra.listener;

import android.support.v4.app.Fragment;

/**
 * Implemented by the activity that swaps fragments into a container.
 */
public interface FragmentListener {
    void replaceFragment(Fragment fragment, boolean backstack, int containerId);

    void addFragment(Fragment fragment, boolean backstack, int containerId);
}
