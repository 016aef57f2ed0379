/*
 * Robolectric tests of the saved-search flow. They cover saving a search from the gallery results
 * through its dialog, listing stored searches in the Saved searches tab, rerunning one with its
 * sort and filters, and the info and delete dialogs. Launching, waiting for results, finding rows
 * and reading text come from GalleryFragmentTest's static helpers. Searches are seeded and checked
 * directly through SavedSearchStore. Before each test, TestSite is started and GalleryFragment's
 * static category parameter is cleared.
 */
package com.BelbeTra.details;

import static com.BelbeTra.details.GalleryFragmentTest.NY;
import static com.BelbeTra.details.GalleryFragmentTest.find;
import static com.BelbeTra.details.GalleryFragmentTest.gallery;
import static com.BelbeTra.details.GalleryFragmentTest.launch;
import static com.BelbeTra.details.GalleryFragmentTest.results;
import static com.BelbeTra.details.GalleryFragmentTest.row;
import static com.BelbeTra.details.GalleryFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.BelbeTra.MainActivity;
import com.BelbeTra.R;
import com.BelbeTra.TestSite;
import com.BelbeTra.db.SavedSearchStore;
import com.BelbeTra.model.SavedSearch;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class SavedSearchTest {
    /**
     * Second city's search URL; the tests store it with and without a sort query.
     */
    static final String BOSTON = "http://boston.classifieds.example/search/apa";

    @Before
    public void setUp() throws Exception {
        TestSite.start();
        // categoryParam is static, so it outlives a test in the same JVM; clearing it keeps one
        // test's category out of the next.
        GalleryFragment.categoryParam = "";
    }

    private static SavedSearchStore store() {
        // A new store on each call; the assertions rely on it reading back what the activity saved
        // through its own store.
        return new SavedSearchStore(RuntimeEnvironment.getApplication());
    }

    // Stores a search as the save dialog does: the search and its JSON.
    private static void store(String city, String name, String url, String summary, int sortMode, String housing) {
        SavedSearch search = new SavedSearch();
        search.housingSelection = housing;
        search.city = city;
        search.name = name;
        search.url = url;
        // Both URL fields get the same value, so a seeded search looks the same whichever field
        // the app reads.
        search.searchUrl = url;
        search.category = "housing";
        search.subcategory = "apts / housing";
        search.summary = summary;
        search.sortMode = sortMode;
        store().save(search, new Gson().toJson(search));
    }

    // Opens the Saved searches tab and returns its laid-out list.
    private static RecyclerView savedTab(MainActivity activity) {
        activity.findViewById(R.id.search).performClick();
        // Runs the main-looper work queued by the click, so the tab has switched before its list
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return layout((RecyclerView) activity.findViewById(R.id.recycler_view_saved_search));
    }

    private static RecyclerView layout(RecyclerView list) {
        // A RecyclerView binds no child rows until it is measured and laid out; 480 by 2000 pixels
        // is room for the few rows these tests read through row().
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static void saveFromResults(GalleryFragment g, String name) {
        g.saveSearchButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's city label comes from the gallery's city, which is New York in the only
        // test that saves this way.
        assertEquals("New York", text(dialog.getWindow().getDecorView(), R.id.tv_city_name));
        ((TextView) dialog.findViewById(R.id.ed_search_name)).setText(name);
        dialog.findViewById(R.id.tv_save_search).performClick();
        // A save closes the dialog; a dialog still showing would mean the click did not save.
        assertFalse(dialog.isShowing());
    }

    // Clicks a row's button and returns the dialog it opened.
    private static View dialogOf(RecyclerView list, int row, int button) {
        row(list, row).findViewById(button).performClick();
        // Returns the decor view so callers can look up the dialog's buttons by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void saveDialogStoresTheSearchUnderItsNameOrTheCity() throws Exception {
        MainActivity activity = launch("apts / housing", "New York");
        activity.findViewById(R.id.ly_search).performClick();
        results(activity, NY);
        // Picks price ascending, then adds "has image", so the results URL becomes NY +
        // "?sort=priceasc&hasPic=1".
        View dialog = GalleryFragmentTest.filter(gallery(activity), "", "", R.id.rb_price_up);
        find(dialog, "has image").performClick();
        dialog.findViewById(R.id.btn_submiit).performClick();
        results(activity, NY + "?sort=priceasc&hasPic=1");
        saveFromResults(gallery(activity), "Flats");
        // A name of only spaces is stored under the city name instead, as checked for
        // saved.get(1).
        saveFromResults(gallery(activity), "  ");

        List<SavedSearch> saved = store().getAll();
        assertEquals(2, saved.size());
        assertEquals(NY + "?sort=priceasc&hasPic=1", saved.get(0).url);
        assertEquals(" has image", saved.get(0).summary);
        // Price ascending is stored as sort mode 2, the same value the Boston search below pairs
        // with ?sort=priceasc.
        assertEquals(2, saved.get(0).sortMode);
        assertEquals("New York", saved.get(1).name);
        RecyclerView list = savedTab(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("New York", text(first, R.id.tv_country));
        // The row's savetime and last-checked views show the category and subcategory, each with a
        // leading space, as does the title.
        assertEquals(" housing", text(first, R.id.tv_savetime));
        assertEquals(" apts / housing", text(first, R.id.tv_last_checked));
        assertEquals(" Flats", text(first, R.id.tv_title));
        assertEquals(" New York", text(row(list, 1), R.id.tv_title));
    }

    @Test
    public void tappingASavedSearchRerunsItsUrlWithItsSortAndFilters() throws Exception {
        store("New York", "Flats", NY, "", 0, "");
        store("Boston", "Cheap", BOSTON + "?sort=priceasc", " has image", 2, ",1");
        MainActivity activity = launch("apts / housing");
        // As on a device, the screen is laid out (and the city spinner reports its first
        // selection) before the page arrives: the load waits for that here.
        final List<Runnable> loads = new ArrayList<Runnable>();
        // Queues every AsyncTask instead of running it, so no page load can finish before the
        // click and the looper idle below.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable load) {
                loads.add(load);
            }
        });
        row(savedTab(activity), 1).performClick();
        // Advancing the main-looper clock by 100 ms also runs work posted with a delay up to then,
        // such as the spinner's first selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The executor is restored before the queued loads run, so tasks started from then on
        // execute normally.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (Runnable load : loads) {
            load.run();
        }

        RecyclerView list = results(activity, BOSTON + "?sort=priceasc");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Studio near campus", text(row(list, 0), R.id.tv_title));
        assertEquals("Summer sublet", text(row(list, 2), R.id.tv_title));
        GalleryFragment g = gallery(activity);
        assertEquals("Boston", text(g.citySpinner.getSelectedView(), R.id.tv_citylistview));
        // The save button is hidden while a saved search is being shown.
        assertEquals(View.GONE, g.saveSearchButton.getVisibility());

        g.filterButton.performClick();
        View dialog = g.filterDialog.getWindow().getDecorView();
        assertTrue(((CompoundButton) find(dialog, "has image")).isChecked());
        assertTrue(((CompoundButton) dialog.findViewById(R.id.rb_price_up)).isChecked());
        // The stored housing selection ",1" brings back one housing type as selected.
        assertTrue(find(dialog, "1  selected") != null);
        dialog.findViewById(R.id.btn_submiit).performClick();
        // Submitting keeps the stored sort and adds the housing type and image filter to the
        // query, which narrows three results to two.
        list = results(activity, BOSTON + "?sort=priceasc&housing_type=02&hasPic=1");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Back Bay one bedroom", text(row(list, 1), R.id.tv_title));
    }

    @Test
    public void infoShowsTheSummaryAndDeleteAsksThenRemoves() throws Exception {
        store("New York", "Flats", NY, "has image , min price 500", 0, "");
        store("Boston", "Cheap", BOSTON, "", 0, "");
        MainActivity activity = launch("apts / housing");
        RecyclerView list = savedTab(activity);

        View info = dialogOf(list, 0, R.id.iv_info);
        // The summary's " , " separator is shown as a blank line: "has image , min price 500"
        // becomes "has image \n\n min price 500".
        assertEquals("has image \n\n min price 500", text(info, R.id.tv_search_info));
        info.findViewById(R.id.ly_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Answering no leaves both stored searches in place.
        dialogOf(list, 0, R.id.iv_delete).findViewById(R.id.ly_no).performClick();
        assertEquals(2, store().getAll().size());
        dialogOf(list, 0, R.id.iv_delete).findViewById(R.id.ly_yes).performClick();
        // Laid out again so that row 0 is rebound to the search that moved up.
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(" Cheap", text(row(list, 0), R.id.tv_title));
        assertEquals("Cheap", store().getAll().get(0).name);
        // the row moved up deletes its own search
        dialogOf(list, 0, R.id.iv_delete).findViewById(R.id.ly_yes).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, store().getAll().size());
    }
}
