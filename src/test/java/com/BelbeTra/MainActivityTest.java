/*
 * Drives MainActivity under Robolectric against the local site: each test builds and resumes the
 * activity, taps tabs or presses back through the helpers, and checks which fragment fills
 * fragment_place, which tab icon is active, the analytics log, toasts and started intents. The
 * interstitial tests reach the activity's private interstitialAd by reflection and advance the
 * paused main looper's clock to run its delayed posts. Static filter state and the analytics log
 * outlive a test, so tests compare against values read before acting.
 */
package com.BelbeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.BelbeTra.db.SavedSearchStore;
import com.BelbeTra.details.EditFragment;
import com.BelbeTra.details.FavorateListFragment;
import com.BelbeTra.details.HomeFragment;
import com.BelbeTra.details.SavedSearchFragment;
import com.BelbeTra.favorite.FavoriteStore;
import com.BelbeTra.model.SavedSearch;
import com.BelbeTra.util.AdModel;
import com.BelbeTra.util.FilterState;
import com.analytics.core.events.Analytics;
import com.analytics.core.events.AnalyticsEvent;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tab bar, back presses, the exit dialog and the interstitial of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Parallel arrays indexed by tab position 0 to 3: the tab view, its icon, the plain and active
     * drawables, the fragment class and the analytics event name.
     */
    private static final int[] TABS = {R.id.home, R.id.favorate, R.id.search, R.id.edit};
    private static final int[] ICONS = {R.id.iv_home, R.id.iv_favorate, R.id.iv_search, R.id.iv_edit};
    private static final int[] PLAIN = {R.drawable.ico_tab_home, R.drawable.ico_tab_favorite, R.drawable.ico_tab_search, R.drawable.edit_icon};
    private static final int[] ACTIVE = {R.drawable.ico_tab_home_active, R.drawable.ico_tab_favorite_active, R.drawable.ico_tab_search_active, R.drawable.selected_edit_icon};
    private static final Class<?>[] SCREENS = {HomeFragment.class, FavorateListFragment.class, SavedSearchFragment.class, EditFragment.class};
    private static final String[] EVENTS = {"Home", "Favorites", "Saved Search", "Post Ad"};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSite.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void eachTabShowsItsScreenActivatesItsIconAndLogsItsEvent() {
        // Home comes last, so it is entered from another tab rather than only being the start
        // screen.
        for (int tab : new int[]{1, 2, 3, 0}) {
            // The log size before the tap limits the check to events this tap logged.
            int events = Analytics.getInstance().events.size();
            tap(tab);
            assertShown(tab);
            assertTrue(EVENTS[tab], loggedSince(events).contains(EVENTS[tab]));
            // The Post Ad tab loads the post_ad_url string into its web view.
            if (tab == 3) {
                WebView web = (WebView) screen().getView().findViewById(R.id.web_view);
                assertEquals(activity.getString(R.string.post_ad_url), shadowOf(web).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void backReturnsThroughTheTabsThenAsksTwiceBeforeLeaving() {
        tap(1);
        tap(2);
        tap(3);
        // Tabs 1, 2, 3 were opened in turn, so each back press steps one tab back in that order,
        // ending on Home.
        for (int tab : new int[]{2, 1, 0}) {
            activity.onBackPressed();
            idle();
            assertShown(tab);
        }
        // The first back on Home only shows the toast and starts nothing; the second starts the
        // launcher's home screen.
        activity.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backToPostAdReHighlightsItAndOnlyTwoQuickBacksLeave() throws Exception {
        tap(3);
        tap(1);
        // Back from Favorites returns to Post Ad and must make its icon active again, not Home's.
        activity.onBackPressed();
        idle();
        assertShown(3);
        activity.onBackPressed();
        idle();
        assertShown(0);
        activity.onBackPressed();
        // A second press 1.1 s after the first counts as a fresh first press: it shows the toast
        // again and starts nothing.
        Thread.sleep(1100);
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void onlyTheHomeTabPopsTheOtherScreensAndResetsFilters() {
        FilterState.query = "&hasPic=1";
        FilterState.labels = " , has image";
        // Values a Home search could leave behind; tabs other than Home must not touch them.
        HomeFragment.sortMode = 2;
        tap(1);
        tap(2);
        assertEquals("&hasPic=1", FilterState.query);
        tap(0);
        assertShown(0);
        assertEquals("", FilterState.query);
        assertEquals("", FilterState.labels);
        assertEquals(0, HomeFragment.sortMode);
        // Home popped the other screens, so back stays on Home rather than returning to Saved
        // Search.
        activity.onBackPressed();
        idle();
        assertShown(0);
    }

    @Test
    public void favoritesAndSavedTabsListWhatIsStored() {
        AdModel ad = new AdModel();
        ad.id = "http://newyork.classifieds.example/apa/1.html";
        ad.title = "Sunny loft";
        // Stored before the tabs are opened, so each tab's list must read the stores when it is
        // shown.
        new FavoriteStore(activity).addFavorite(ad);
        SavedSearch search = new SavedSearch();
        search.city = "New York";
        search.name = "lofts";
        new SavedSearchStore(activity).save(search, new Gson().toJson(search));
        tap(1);
        assertEquals("Sunny loft", rowText(R.id.recycler_view_favorite, R.id.tv_title));
        tap(2);
        assertEquals("New York", rowText(R.id.recycler_view_saved_search, R.id.tv_country));
    }

    @Test
    public void exitDialogNoClosesIt() {
        // The notifier opens the exit dialog; its "no" button must dismiss it without finishing
        // the activity.
        activity.findViewById(R.id.notifier).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ly_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void interstitialShowsOnceSixtySecondsAfterResume() throws Exception {
        InterstitialAd ad = interstitial();
        // At 59 s after resume nothing is shown; the 60th second shows it once, and a later pause
        // and resume with 120 s more shows it no second time.
        idleFor(59);
        assertEquals(0, ad.shownCount);
        idleFor(1);
        assertEquals(1, ad.shownCount);
        controller.pause().resume();
        idleFor(120);
        assertEquals(1, ad.shownCount);
    }

    @Test
    public void afterAPauseCancelsItTheInterstitialShowsTwentySecondsAfterResume() throws Exception {
        // Pausing at 30 s cancels the pending show, so 60 s paused shows nothing; after resume the
        // delay is 20 s, not a fresh 60.
        idleFor(30);
        controller.pause();
        idleFor(60);
        assertEquals(0, interstitial().shownCount);
        controller.resume();
        idleFor(19);
        assertEquals(0, interstitial().shownCount);
        idleFor(1);
        assertEquals(1, interstitial().shownCount);
    }

    @Test
    public void anInterstitialNotLoadedInTimeIsSkippedUntilTheNextResume() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity);
        // Replaces the activity's ad with one that has not loaded, so the 60 s check finds nothing
        // to show; loading it later must not show it until the next resume plus 20 s.
        interstitialField().set(activity, ad);
        idleFor(60);
        assertEquals(0, ad.shownCount);
        ad.loadAd(null);
        idleFor(60);
        assertEquals(0, ad.shownCount);
        controller.pause().resume();
        idleFor(20);
        assertEquals(1, ad.shownCount);
    }

    private void tap(int tab) {
        activity.findViewById(TABS[tab]).performClick();
        idle();
    }

    /**
     * Measuring and laying out the list makes it create view holders; the store holds exactly one
     * entry, so exactly one row is expected.
     */
    private String rowText(int listId, int textId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(textId)).getText().toString().trim();
    }

    private InterstitialAd interstitial() throws Exception {
        return (InterstitialAd) interstitialField().get(activity);
    }

    /**
     * Reads the private field named interstitialAd, so renaming that field breaks these tests.
     */
    private static Field interstitialField() throws Exception {
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return field;
    }

    /**
     * Advances the paused main looper's clock by whole seconds, running every post that falls due.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    /**
     * Passes only if fragment_place holds the tab's fragment class and every icon shows its active
     * drawable for that tab and its plain one for all others.
     */
    private void assertShown(int tab) {
        assertTrue(String.valueOf(screen()), SCREENS[tab].isInstance(screen()));
        for (int i = 0; i < ICONS.length; i++) {
            ImageView icon = (ImageView) activity.findViewById(ICONS[i]);
            assertEquals("icon " + i, i == tab ? ACTIVE[i] : PLAIN[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Names of the events logged from the given index to the end of the log.
     */
    private static List<String> loggedSince(int index) {
        List<String> names = new ArrayList<String>();
        for (AnalyticsEvent event : Analytics.getInstance().events.subList(index, Analytics.getInstance().events.size())) {
            names.add(event.name);
        }
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
