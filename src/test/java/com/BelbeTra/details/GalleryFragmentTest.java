/*
 * Robolectric tests of the results screen, GalleryFragment. Each test stores a search area and
 * subcategory, launches MainActivity and starts a search or a browse from Home. It then waits
 * until the fragment's searchUrl equals the expected request and no loader is running, and only
 * then reads rows from its RecyclerView. Loads run on AsyncTask's thread pool, while the main
 * looper moves only when a test idles it, so the waits alternate real sleeps with advancing the
 * looper's clock. The expected URLs fix how requests are built: the keyword query, the sort, the
 * price range and the s offset of each next page of 120 ads.
 */
package com.BelbeTra.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.BelbeTra.MainActivity;
import com.BelbeTra.R;
import com.BelbeTra.TestSite;
import com.BelbeTra.db.CityStore;
import com.BelbeTra.favorite.FavoriteStore;
import com.BelbeTra.model.CityItem;
import com.BelbeTra.prefs.Preferences;
import com.BelbeTra.util.AdModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    /**
     * URL of the first New York results page; the other expected URLs add query strings to it.
     */
    static final String NY = "http://newyork.classifieds.example/search/apa";

    @Before
    public void setUp() throws Exception {
        // Started before every test, ahead of any activity launch.
        TestSite.start();
        // a ready URL left by an unfinished load of an earlier test would be loaded instead
        GalleryFragment.categoryParam = "";
    }

    // Stores the area and subcategory as Home's dialogs do, launches the app and resets the filters.
    static MainActivity launch(String subcategory, String... cities) {
        Context app = RuntimeEnvironment.getApplication();
        CityStore store = new CityStore(app);
        // The store is cleared first so cities stored by an earlier test do not join this test's
        // area. Passing no cities leaves the area empty.
        store.clear();
        for (String city : cities) {
            store.add(new CityItem(city));
        }
        // A null subcategory stores empty CATEGORY and SUBCATNAME, which makes searches be refused
        // with a toast. Any other subcategory is stored under the housing category.
        Preferences.putString(app, "CATEGORY", subcategory == null ? "" : "housing");
        Preferences.putString(app, "SUBCATNAME", subcategory == null ? "" : subcategory);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Done after the activity is built, so filters left in GalleryFragment's static state by
        // an earlier test do not reach this test's requests.
        GalleryFragment.resetFilters();
        return activity;
    }

    /**
     * Polls the condition up to 200 times, which is about 10 seconds of real sleep (200 × 50 ms)
     * plus 200 frames of looper time. It returns even if the condition never holds, so a timeout
     * shows up as a failing assertion in the caller. The final idle runs whatever the last poll
     * posted.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            // a frame's worth of clock, so layouts (and a spinner's first selection) run as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The real sleep lets loads on other threads progress, because the looper clock does
            // not drive them.
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null until the results fragment has been added, which is why the waits check for
     * null.
     */
    static GalleryFragment gallery(MainActivity activity) {
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag(GalleryFragment.TAG);
    }

    // Waits until the results screen has finished loading url and returns its laid-out list.
    static RecyclerView results(final MainActivity activity, final String url) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // All three conditions must hold together: the fragment exists, its URL is the
                // expected one and it is idle. A matching URL alone could catch a load still in
                // progress.
                GalleryFragment g = gallery(activity);
                return g != null && url.equals(g.searchUrl) && idle(g);
            }
        });
        // If the wait timed out, this fails and reports the URL that was actually loaded.
        assertEquals(url, gallery(activity).searchUrl);
        RecyclerView list = gallery(activity).recyclerView;
        layout(list);
        // a list laid out at its end starts the next page's load: it ends before the rows are read
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return idle(gallery(activity));
            }
        });
        // Laid out again after the wait, so rows added by a load that ended meanwhile get view
        // holders.
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Measures and lays out the view at 480×4000 pixels, tall enough to bind many rows at once. A
     * view that was never measured has no children to read.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    // no loader left running, so a later load cannot land after the check
    static boolean idle(GalleryFragment g) {
        // A hidden progress bar and an AsyncTask pool with no active thread must both hold. The
        // cast assumes THREAD_POOL_EXECUTOR is a ThreadPoolExecutor.
        return g.progressBar.getVisibility() == View.GONE
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
    }

    static View row(RecyclerView list, int i) {
        // Fails with a NullPointerException if position i has no bound holder, that is, if the
        // layout did not reach it.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The view under root whose text or hint is s.
    static View find(View root, String s) {
        // A depth-first search, so when several views match, the first in child order wins.
        // String.valueOf lets a field with no hint be compared without a NullPointerException.
        if (root instanceof TextView && (s.equals(((TextView) root).getText().toString())
                || s.equals(String.valueOf(((TextView) root).getHint())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int price(RecyclerView list, int i) {
        // Keeps only the digits of the shown price, so "$2100" gives 2100. Text with no digits
        // would make parseInt throw.
        return Integer.parseInt(text(row(list, i), R.id.tv_price).replaceAll("[^0-9]", ""));
    }

    static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last position and laying out puts the list at its end, which is what
        // starts the next page's load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.layout(0, 0, 480, 4000);
    }

    // Opens the results' filter dialog, types the price range and ticks the sort button (0 = none).
    static View filter(GalleryFragment g, String min, String max, int sort) {
        // The click creates and shows filterDialog, so the dialog is read only after it.
        g.filterButton.performClick();
        View dialog = g.filterDialog.getWindow().getDecorView();
        ((TextView) find(dialog, "min price")).setText(min);
        ((TextView) find(dialog, "max price")).setText(max);
        // sort is a radio button's view id such as R.id.rb_price_up; 0 leaves the dialog's sort
        // choice as it was.
        if (sort != 0) {
            ((CompoundButton) dialog.findViewById(sort)).setChecked(true);
        }
        return dialog;
    }

    @Test
    public void searchListsTheFirstCitysAdsForTheKeyword() throws Exception {
        // The first ad is starred before launch, so the test can check that result rows reflect
        // stored favourites.
        AdModel garden = new AdModel();
        garden.id = "http://newyork.classifieds.example/apa/2500.html";
        new FavoriteStore(RuntimeEnvironment.getApplication()).addFavorite(garden);
        // Two cities are stored, but the search uses only the first, New York.
        MainActivity activity = launch("apts / housing", "New York", "Boston");
        ((TextView) activity.findViewById(R.id.ed_search_keyword)).setText("no fee");
        activity.findViewById(R.id.ly_search).performClick();

        // The space in the keyword is encoded as +, and a keyword search adds sort=date even
        // though no sort was chosen.
        RecyclerView list = results(activity, NY + "?query=no+fee&sort=date");
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Garden apartment in Queens", text(first, R.id.tv_title));
        assertEquals("$2100", text(first, R.id.tv_price));
        assertEquals("2024-05-21 09:30", text(first, R.id.tv_date));
        assertTrue(text(first, R.id.tv_description).startsWith("Large two bedroom apartment"));
        assertEquals(R.drawable.ico_review_star_active,
                shadowOf(((ImageView) first.findViewById(R.id.iv_isfav)).getDrawable()).getCreatedFromResId());
        // The first image URL of an ad with pictures is exposed on its model.
        assertEquals("http://newyork.classifieds.example/images/2500_1.png", gallery(activity).listings.get(0).getImageUrl());
        View second = row(list, 1);
        assertEquals("Room share, no fee", text(second, R.id.tv_title));
        // The second ad's price block is hidden, and the next checks show it is not starred and
        // has no image URL.
        assertEquals(View.GONE, second.findViewById(R.id.ly_price_hide).getVisibility());
        assertFalse(R.drawable.ico_review_star_active
                == shadowOf(((ImageView) second.findViewById(R.id.iv_isfav)).getDrawable()).getCreatedFromResId());
        assertNull(gallery(activity).listings.get(1).getImageUrl());
    }

    @Test
    public void searchWithoutCategoryOrAreaOnlyToasts() throws Exception {
        // With no category stored, the search is refused before any results fragment is added.
        MainActivity activity = launch(null, "Boston");
        activity.findViewById(R.id.ly_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        assertNull(gallery(activity));

        // A category but no cities: browse all is refused because no area is set.
        activity = launch("apts / housing");
        activity.findViewById(R.id.ly_browse_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select search area", ShadowToast.getTextOfLatestToast());
        assertNull(gallery(activity));
    }

    @Test
    public void scrollingAFullPageLoadsTheNextOneInTheSameSort() throws Exception {
        MainActivity activity = launch("apts / housing", "New York");
        activity.findViewById(R.id.ly_browse_all).performClick();
        // A full first page holds 120 ads.
        assertEquals(120, results(activity, NY).getAdapter().getItemCount());

        filter(gallery(activity), "", "", R.id.rb_price_up).findViewById(R.id.btn_submiit).performClick();
        // A sort chosen in the filter dialog reloads from the first page with sort=priceasc.
        RecyclerView list = results(activity, NY + "?sort=priceasc");
        assertEquals(120, list.getAdapter().getItemCount());
        int last = price(list, 0);

        scrollToEnd(list);
        // The next-page request puts s=120 before the sort. It adds 17 ads, since 120 + 17 = 137.
        list = results(activity, NY + "?s=120&sort=priceasc");
        assertEquals(137, list.getAdapter().getItemCount());
        // the second page goes on rising from the first, ads without a price last
        boolean none = false;
        // none turns true at the first unpriced ad. Any priced ad after that point fails, and so
        // does any price lower than the one before it.
        for (AdModel ad : gallery(activity).listings) {
            if (ad.getPrice() == null) {
                none = true;
            } else {
                assertFalse(none);
                // substring(1) drops the leading currency sign.
                assertTrue(Integer.parseInt(ad.getPrice().substring(1)) >= last);
                last = Integer.parseInt(ad.getPrice().substring(1));
            }
        }
        scrollToEnd(list);
        // Scrolling to the end again requests s=240, which adds nothing, so the count stays at
        // 137.
        assertEquals(137, results(activity, NY + "?s=240&sort=priceasc").getAdapter().getItemCount());
    }

    // A city chosen with filters in force loads its first page with them, as its next ones
    @Test
    public void anotherCityAndItsNextPagesKeepTheFilters() throws Exception {
        MainActivity activity = launch("apts / housing", "Boston", "New York");
        activity.findViewById(R.id.ly_search).performClick();
        // Boston comes first in the stored area, so the search opens there.
        results(activity, "http://boston.classifieds.example/search/apa");
        filter(gallery(activity), "1000", "", 0).findViewById(R.id.btn_submiit).performClick();
        results(activity, "http://boston.classifieds.example/search/apa?min_price=1000");
        // Choosing New York in the city spinner must reload with min_price=1000 still applied.
        gallery(activity).citySpinner.setSelection(1);
        scrollToEnd(results(activity, NY + "?min_price=1000"));
        // The second page adds 3 ads (123 − 120), still filtered by the minimum price.
        assertEquals(123, results(activity, NY + "?s=120&min_price=1000").getAdapter().getItemCount());
        for (AdModel ad : gallery(activity).listings) {
            assertTrue(ad.getPrice() != null);
        }
    }

    // A keyword search's next pages, unsorted and sorted, go on after the first 120 ads
    @Test
    public void aKeywordSearchPagesOnWithAndWithoutASort() throws Exception {
        MainActivity activity = launch("apts / housing", "New York");
        ((TextView) activity.findViewById(R.id.ed_search_keyword)).setText("and");
        activity.findViewById(R.id.ly_search).performClick();
        scrollToEnd(results(activity, NY + "?query=and&sort=date"));
        // After scrolling, the next page is requested without sort=date. A keyword search with no
        // chosen sort does not carry its date sort onto later pages.
        RecyclerView list = results(activity, NY + "?query=and&s=120");
        int all = list.getAdapter().getItemCount();
        assertTrue(all > 120);
        // Every loaded id is distinct, so the second page repeats none of the first.
        assertEquals(all, ids(gallery(activity)).size());
        scrollToEnd(list);
        // A third request, s=240, adds no ads.
        assertEquals(all, results(activity, NY + "?query=and&s=240").getAdapter().getItemCount());

        // A price sort submitted after a date sort replaces it
        filter(gallery(activity), "", "", R.id.rb_date).findViewById(R.id.btn_submiit).performClick();
        // A date sort submitted explicitly gives the same first-page URL as the plain keyword
        // search.
        results(activity, NY + "?query=and&sort=date");
        filter(gallery(activity), "", "", R.id.rb_price_up).findViewById(R.id.btn_submiit).performClick();
        scrollToEnd(results(activity, NY + "?query=and&sort=priceasc"));
        // The expected next-page URL of a price-sorted keyword search has sort=priceasc both
        // before and after s=120, exactly as the app builds it.
        assertEquals(all, results(activity, NY + "?query=and&sort=priceasc&s=120&sort=priceasc").getAdapter().getItemCount());
        assertEquals(all, ids(gallery(activity)).size());
    }

    /**
     * Collects ad ids into a set. Its size equals the list's size only when no id repeats.
     */
    static Set<String> ids(GalleryFragment g) {
        Set<String> ids = new HashSet<>();
        for (AdModel ad : g.listings) {
            ids.add(ad.id);
        }
        return ids;
    }

    @Test
    public void aShortPageLoadsNoMore() throws Exception {
        MainActivity activity = launch("apts / housing", "Boston");
        activity.findViewById(R.id.ly_search).performClick();
        RecyclerView list = results(activity, "http://boston.classifieds.example/search/apa");
        // Boston's three ads make a short page, so reaching the end starts no load: the progress
        // bar stays hidden and searchUrl keeps the first page's URL.
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, gallery(activity).progressBar.getVisibility());
        assertEquals("http://boston.classifieds.example/search/apa", gallery(activity).searchUrl);
    }

    @Test
    public void filterDialogReloadsInTheChosenOrderAndRange() throws Exception {
        MainActivity activity = launch("apts / housing", "New York");
        activity.findViewById(R.id.ly_search).performClick();
        results(activity, NY);

        // A descending price sort with the range 2000–2100 puts sort=pricedsc first, then
        // min_price, then max_price.
        filter(gallery(activity), "2000", "2100", R.id.rb_price_down).findViewById(R.id.btn_submiit).performClick();
        RecyclerView list = results(activity, NY + "?sort=pricedsc&min_price=2000&max_price=2100");
        int n = list.getAdapter().getItemCount();
        assertTrue(n > 1);
        // The top row shows the range's upper bound.
        assertEquals(2100, price(list, 0));
        for (int i = 1; i < n; i++) {
            // Each price must be no higher than the previous one and no lower than the minimum.
            assertTrue(price(list, i) <= price(list, i - 1) && price(list, i) >= 2000);
        }
        // HomeFragment.filterText is static, so the summary can be read while Home is not shown.
        // The summary starts with a space and separates its items with " , ".
        assertEquals(" min price 2000 , max price 2100", HomeFragment.filterText.getText().toString());

        // A date sort submitted next replaces the price sort
        filter(gallery(activity), "2000", "2100", R.id.rb_date).findViewById(R.id.btn_submiit).performClick();
        results(activity, NY + "?sort=date&min_price=2000&max_price=2100");
    }

    // Ticking an option whose position is part of a chosen one's (1 in 11) adds it
    @Test
    public void optionSelectionKeepsPositionsThatContainAnother() throws Exception {
        MainActivity activity = launch("apts / housing", "New York");
        activity.findViewById(R.id.ly_search).performClick();
        results(activity, NY);
        GalleryFragment g = gallery(activity);
        g.filterButton.performClick();
        ((View) find(g.filterDialog.getWindow().getDecorView(), "Housing Type").getParent().getParent()).performClick();
        // Idling lets the option dialog open, so ShadowDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Laid out so getChildAt can reach position 11, since a ListView that was never laid out
        // has no children.
        layout(options);
        options.getChildAt(11).findViewById(R.id.ly_main).performClick();
        options.getChildAt(1).findViewById(R.id.ly_main).performClick();
        // housingSelection lists the chosen positions in the order they were ticked, each preceded
        // by a comma.
        assertEquals(",11,1", GalleryFragment.housingSelection);
    }

    // A page's rows join the list on the main thread, once its load is over
    @Test
    public void aNextPagesRowsJoinTheListOnTheMainThread() throws Exception {
        MainActivity activity = launch("apts / housing", "New York");
        activity.findViewById(R.id.ly_search).performClick();
        RecyclerView list = results(activity, NY);
        // laid out at its end, the list starts the next page's load here, with the main looper held
        list.scrollToPosition(119);
        layout(list);
        GalleryFragment g = gallery(activity);
        // This loop only sleeps and never idles the looper, so work posted to the main thread
        // stays queued while the background load finishes.
        for (int i = 0; i < 200 && !((NY + "?s=120").equals(g.searchUrl)
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0); i++) {
            Thread.sleep(50);
        }
        // The finished load's rows are not yet in listings, which proves they are added only by
        // main-thread work.
        assertEquals(120, g.listings.size());
        // Running the looper inside results lets the queued work add the 17 new ads.
        assertEquals(137, results(activity, NY + "?s=120").getAdapter().getItemCount());
    }

    @Test
    public void filtersWithoutASortReloadAndResetClearsThem() throws Exception {
        MainActivity activity = launch("apts / housing", "New York");
        activity.findViewById(R.id.ly_search).performClick();
        results(activity, NY);
        GalleryFragment g = gallery(activity);

        filter(g, "2000", "2100", 0).findViewById(R.id.btn_submiit).performClick();
        // Without a sort, the URL carries only the price range.
        RecyclerView list = results(activity, NY + "?min_price=2000&max_price=2100");
        assertTrue(list.getAdapter().getItemCount() > 1);
        for (AdModel ad : g.listings) {
            // Each ad in this range has a price, so parsing it cannot fail here.
            int price = Integer.parseInt(ad.getPrice().substring(1));
            assertTrue(price >= 2000 && price <= 2100);
        }

        g.filterButton.performClick();
        View dialog = g.filterDialog.getWindow().getDecorView();
        // Reopening the dialog shows the submitted minimum price still filled in.
        assertEquals("2000", ((TextView) find(dialog, "min price")).getText().toString());
        // Reset closes the dialog and clears the summary at once, without a submit.
        dialog.findViewById(R.id.btn_reset).performClick();
        assertFalse(g.filterDialog.isShowing());
        assertEquals("", HomeFragment.filterText.getText().toString());

        g.filterButton.performClick();
        dialog = g.filterDialog.getWindow().getDecorView();
        assertEquals("", ((TextView) find(dialog, "min price")).getText().toString());
        // The previously used price sort button is not checked either.
        assertFalse(((CompoundButton) dialog.findViewById(R.id.rb_price_down)).isChecked());
        dialog.findViewById(R.id.btn_submiit).performClick();
        // Submitting the cleared dialog returns to the plain URL and a full page of 120 ads.
        assertEquals(120, results(activity, NY).getAdapter().getItemCount());
    }

    @Test
    public void choosingAnotherCityListsItsAds() throws Exception {
        MainActivity activity = launch("apts / housing", "New York", "Boston");
        activity.findViewById(R.id.ly_search).performClick();
        results(activity, NY);

        Spinner spinner = gallery(activity).citySpinner;
        // One spinner entry per stored city, in stored order.
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        RecyclerView list = results(activity, "http://boston.classifieds.example/search/apa");
        // Boston's page has 3 ads, and the third is shown without a price.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Back Bay one bedroom", text(row(list, 0), R.id.tv_title));
        assertEquals("Summer sublet", text(row(list, 2), R.id.tv_title));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.ly_price_hide).getVisibility());
    }

    @Test
    public void withoutNetworkTheResultsShowTheNoInternetDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch("apts / housing", "New York");
        activity.findViewById(R.id.ly_search).performClick();
        // Idling lets the dialog posted by the search appear.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View window = dialog.getWindow().getDecorView();
        assertTrue(find(window, "No internet Connection") != null);
        // android.R.id.message is the dialog's message view.
        assertTrue(text(window, android.R.id.message).startsWith("No Internet connection."));
        find(window, "close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // loading goes ahead all the same
        results(activity, NY);
    }
}
