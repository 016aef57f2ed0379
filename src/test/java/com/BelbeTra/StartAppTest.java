/*
 * Launches MainActivity against the local site, prints the start screen's fragment name and every
 * visible text (hints in brackets) along with the active tab, then asserts that Home is shown with
 * its icon active, that the banner ad has a request and is visible, and that the launch tracker
 * was initialised and counted exactly one start.
 */
package com.BelbeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BelbeTra.details.HomeFragment;
import com.google.android.gms.ads.AdView;
import com.launch.tracking.LaunchTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command of the README: launches the app on Home and prints what Home shows. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsOnHomeAndPrintsIt() throws Exception {
        TestSite.start();
        // LaunchTracker.starts is static and other tests may launch the activity, so the check
        // compares against the count read before this launch.
        int startsBefore = LaunchTracker.starts;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        android.support.v4.app.Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        System.out.println("Screen: " + (home == null ? "none" : home.getClass().getSimpleName()));
        if (home != null && home.getView() != null) {
            print(home.getView());
        }
        // Pairs of tab icon id and that tab's active drawable; only tabs whose icon shows the
        // active drawable are printed.
        int[][] tabs = {{R.id.iv_home, R.drawable.ico_tab_home_active}, {R.id.iv_favorate, R.drawable.ico_tab_favorite_active},
                {R.id.iv_search, R.drawable.ico_tab_search_active}, {R.id.iv_edit, R.drawable.selected_edit_icon}};
        String[] names = {"Home", "Favorites", "Saved searches", "Post Ad"};
        for (int i = 0; i < tabs.length; i++) {
            if (iconOf(activity, tabs[i][0]) == tabs[i][1]) {
                System.out.println("Active tab: " + names[i]);
            }
        }

        assertTrue(home instanceof HomeFragment);
        assertEquals(R.drawable.ico_tab_home_active, iconOf(activity, R.id.iv_home));
        assertEquals(R.drawable.ico_tab_favorite, iconOf(activity, R.id.iv_favorate));
        AdView banner = (AdView) activity.findViewById(R.id.adView);
        // The banner must already have been given an ad request by the time setup returns.
        assertNotNull(banner.lastRequest);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(LaunchTracker.initialized);
        assertEquals(startsBefore + 1, LaunchTracker.starts);
    }

    /**
     * The drawable's source resource id, as Robolectric recorded it.
     */
    private static int iconOf(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth first through the view tree; an INVISIBLE or GONE view and its whole subtree are
     * skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in brackets (a null hint prints "[null]"); buttons and
            // edit fields are TextViews too and print the same way.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
