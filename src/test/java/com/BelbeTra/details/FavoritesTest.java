/*
 * Robolectric tests that star and unstar ads and check that three views of that state agree: the
 * star icon on the details screen, the star on result and favourites-list rows, and the contents
 * of a FavoriteStore built on the activity. Each test opens the results list through helpers
 * shared with DetailsFragmentTest, opens a row's details, clicks the star and reads the store
 * straight afterwards, with no looper idle in between.
 */
package com.BelbeTra.details;

import static com.BelbeTra.details.DetailsFragmentTest.AD_2500;
import static com.BelbeTra.details.DetailsFragmentTest.current;
import static com.BelbeTra.details.DetailsFragmentTest.layout;
import static com.BelbeTra.details.DetailsFragmentTest.openResults;
import static com.BelbeTra.details.DetailsFragmentTest.openRow;
import static com.BelbeTra.details.DetailsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.BelbeTra.MainActivity;
import com.BelbeTra.R;
import com.BelbeTra.TestSite;
import com.BelbeTra.favorite.FavoriteStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Id of the ad in the second result row; AD_2500 is the first row's. The last test uses both
     * to tell which favourite is left.
     */
    static final String AD_2501 = "http://newyork.classifieds.example/apa/2501.html";
    MainActivity activity;
    /**
     * Built on the launched activity and read after clicks to check what the app saved.
     */
    FavoriteStore store;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so the searches the tests run can reach it.
        TestSite.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        store = new FavoriteStore(activity);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, read through
     * Robolectric's shadow, so icons are compared by resource rather than by pixels.
     */
    static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starredInDetailsIsListedUnderFavoritesAndUnstarringThereRebuildsTheList() throws Exception {
        // Row 0 of the results is AD_2500. Its details open unstarred, so the click below stars
        // it.
        View details = openRow(activity, openResults(activity), 0).getView();
        assertEquals(R.drawable.ico_favorite, icon(details, R.id.iv_fevorate));
        details.findViewById(R.id.iv_fevorate).performClick();
        assertEquals(R.drawable.ico_review_star_active, icon(details, R.id.iv_fevorate));
        // Comparing the key set with a singleton proves there is exactly one favourite, keyed by
        // the ad's id.
        assertEquals(Collections.singleton(AD_2500), store.getFavoriteIds().keySet());

        activity.findViewById(R.id.favorate).performClick();
        assertTrue(current(activity) instanceof FavorateListFragment);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_favorite);
        // The list is laid out so the RecyclerView binds its rows; without this,
        // findViewHolderForAdapterPosition finds no holder.
        layout(list, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Garden apartment in Queens", text(row, R.id.tv_title));
        assertEquals(R.drawable.ico_review_star_active, icon(row, R.id.iv_isfav));

        // Opening the favourites row leads back to the same ad's details, still starred.
        details = openRow(activity, list, 0).getView();
        assertEquals("Garden apartment in Queens", text(details, R.id.tv_title));
        assertEquals(R.drawable.ico_review_star_active, icon(details, R.id.iv_fevorate));
        // Unstarring from here must empty the store and leave the favourites list showing, now
        // rebuilt with zero rows instead of the stale one.
        details.findViewById(R.id.iv_fevorate).performClick();
        assertTrue(store.getFavorites().isEmpty());
        assertTrue(current(activity) instanceof FavorateListFragment);
        // Looked up again from the activity rather than reusing list, so the check holds whichever
        // view now shows the favourites.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view_favorite)).getAdapter().getItemCount());
    }

    @Test
    public void resultsMarkStoredFavourites() throws Exception {
        // Stars AD_2500 from its details. The results are then reopened, so their rows are bound
        // again from the store.
        openRow(activity, openResults(activity), 0).getView().findViewById(R.id.iv_fevorate).performClick();

        RecyclerView list = openResults(activity);
        assertEquals(R.drawable.ico_review_star_active, icon(list.findViewHolderForAdapterPosition(0).itemView, R.id.iv_isfav));
        // Row 1 is not starred, so the star on row 0 cannot come from every row being drawn as
        // active.
        assertNotEquals(R.drawable.ico_review_star_active, icon(list.findViewHolderForAdapterPosition(1).itemView, R.id.iv_isfav));
    }

    @Test
    public void unstarringOneAdFromTheResultsKeepsTheOtherFavourites() throws Exception {
        // Row 1 (AD_2501) is starred first and row 0 second, each from freshly reopened results,
        // which gives two favourites.
        openRow(activity, openResults(activity), 1).getView().findViewById(R.id.iv_fevorate).performClick();
        openRow(activity, openResults(activity), 0).getView().findViewById(R.id.iv_fevorate).performClick();
        assertEquals(2, store.getFavorites().size());

        View details = openRow(activity, openResults(activity), 0).getView();
        assertEquals(R.drawable.ico_review_star_active, icon(details, R.id.iv_fevorate));
        // Unstarring AD_2500 must remove only its own entry, leaving AD_2501 as the sole key.
        details.findViewById(R.id.iv_fevorate).performClick();
        assertEquals(R.drawable.ico_favorite, icon(details, R.id.iv_fevorate));
        assertEquals(Collections.singleton(AD_2501), store.getFavoriteIds().keySet());
    }
}
