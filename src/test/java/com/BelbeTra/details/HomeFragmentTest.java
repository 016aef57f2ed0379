/*
 * Robolectric tests of the Home screen's dialogs: the search-area picker, the category picker, the
 * filter dialog with its option dialogs for each row, and the help screen. Each test seeds stored
 * cities and preferences, launches MainActivity and clicks views by id. It then reads results back
 * from the screen, from CityStore and Preferences, and from static fields of FilterState,
 * HomeFragment and GalleryFragment. Clicks and dialogs post work to the main looper, so nearly
 * every helper idles it before reading anything. search() runs a real search, so a test can check
 * the arguments Home passes to the results fragment.
 */
package com.BelbeTra.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BelbeTra.MainActivity;
import com.BelbeTra.R;
import com.BelbeTra.TestSite;
import com.BelbeTra.adapter.FilterSpinnerAdapter;
import com.BelbeTra.db.CityStore;
import com.BelbeTra.model.CityItem;
import com.BelbeTra.prefs.Preferences;
import com.BelbeTra.util.FilterState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Kept so a test can recreate the activity and check what Home restores.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before every test, ahead of any launch.
        TestSite.start();
        // static filter state outlives earlier tests
        FilterState.query = "";
        FilterState.labels = "";
        HomeFragment.selectedQueryParams = "";
        HomeFragment.sortMode = 0;
        // A static counter on the spinner adapter, zeroed along with the filter strings.
        FilterSpinnerAdapter.checkedTotal = 0;
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling lets work posted during setup run before the test reads any view.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so any dialog or fragment it opens is showing before the next step.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the decor view of the most recently shown dialog and fails if that dialog has been
     * dismissed. The idle first lets a dialog that was just requested appear.
     */
    private static View dialogView() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Measured and laid out at 480×4000 pixels so every row of these short lists has a bound
     * holder.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Reads tv_country_name from each row. The country, city, My cities, category and subcategory
     * lists all show their names in a view with that id.
     */
    private static List<String> rows(View root, int id) {
        RecyclerView list = list(root, id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.tv_country_name)).getText().toString());
        }
        return names;
    }

    /**
     * Finds the row by its shown name, taking the first match. The list is laid out again before
     * the holder is read.
     */
    private static View row(View root, int id, String name) {
        RecyclerView list = list(root, id);
        return list.findViewHolderForAdapterPosition(rows(root, id).indexOf(name)).itemView;
    }

    private static void tap(View root, int id, String name) {
        row(root, id, name).performClick();
        idle();
    }

    private static boolean checked(View dialog, String city) {
        // Reads the check box inside a city row of the country's city list.
        return ((CheckBox) row(dialog, R.id.recycler_view_city, city).findViewById(R.id.checkbox)).isChecked();
    }

    private static void remove(View dialog, String city) {
        // Clicks the remove icon of a row in the My cities list.
        row(dialog, R.id.recycler_view_mycites, city).findViewById(R.id.iv_remove_list_item).performClick();
        idle();
    }

    /**
     * A depth-first walk that adds root itself and every descendant of the given type, in layout
     * order, to out and returns out.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Returns the first TextView whose text matches exactly. CheckBoxes and buttons count, because
     * they extend TextView. Throws an AssertionError when no view matches.
     */
    private static TextView withText(View root, String text) {
        for (TextView view : views(root, TextView.class, new ArrayList<TextView>())) {
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no view shows " + text);
    }

    /**
     * Collects the filter rows' count labels in layout order; note the two spaces before
     * "selected". After one laundry tick, for example, they read ["0  selected", "1  selected", "0
     * selected"].
     */
    private static List<String> counts(View root) {
        List<String> counts = new ArrayList<>();
        for (TextView view : views(root, TextView.class, new ArrayList<TextView>())) {
            if (view.getText().toString().endsWith("  selected")) counts.add(view.getText().toString());
        }
        return counts;
    }

    // opens the option dialog of a row of the filter dialog and ticks the given options
    private static View tick(View filter, String row, int... options) {
        ((View) withText(filter, row).getParent().getParent()).performClick();
        // The option dialog is now the latest dialog shown.
        View dialog = dialogView();
        ListView listView = (ListView) dialog.findViewById(R.id.list_view);
        // Laid out so that getChildAt(option) reaches each requested position. The options are
        // child indices, so each must be among the laid-out rows.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 4000);
        for (int option : options) {
            listView.getChildAt(option).findViewById(R.id.ly_main).performClick();
        }
        return dialog;
    }

    /**
     * Picks the input whose hint is "min price", and throws an AssertionError if the dialog has
     * none.
     */
    private static EditText minPrice(View filter) {
        for (EditText input : views(filter, EditText.class, new ArrayList<EditText>())) {
            if ("min price".equals(input.getHint().toString())) return input;
        }
        throw new AssertionError("no min price input");
    }

    private View openFilter(String category) {
        // CATEGORY is stored before the click because the filter dialog is built for the stored
        // category.
        Preferences.putString(app(), "CATEGORY", category);
        click(R.id.ly_filter);
        return dialogView();
    }

    private GalleryFragment search() {
        click(R.id.ly_search);
        // Found under its class name as the tag. It must exist once the search click has been
        // idled.
        final GalleryFragment gallery = (GalleryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GalleryFragment.class.getName());
        assertNotNull(gallery);
        // let its first page load finish before anything else runs
        for (int i = 0; i < 200 && gallery.getView().findViewById(R.id.progress_bar).getVisibility() != View.GONE; i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown unchecked because the test methods here declare no exceptions.
                throw new RuntimeException(e);
            }
        }
        return gallery;
    }

    // cities and a subcategory as a search earlier left them, so that Home restores them
    private void storedSearch(String subcategory, String... cities) {
        // Adds the cities without clearing the store first. With a null subcategory no category is
        // stored, only the cities.
        CityStore store = new CityStore(app());
        for (String city : cities) store.add(new CityItem(city));
        if (subcategory == null) return;
        Preferences.putString(app(), "CATEGORY", "housing");
        Preferences.putString(app(), "SUBCATNAME", subcategory);
    }

    @Test
    public void areaDialogChoosesCitiesKeptWhenHomeIsRebuilt() {
        // Only a subcategory is stored, with no cities, so the area starts empty.
        storedSearch("apts / housing");
        launch();
        click(R.id.ly_search_area);
        View dialog = dialogView();
        // The countries are listed in this order.
        assertEquals(Arrays.asList("US", "UK", "Canada"), rows(dialog, R.id.recycler_view_country));
        tap(dialog, R.id.recycler_view_country, "US");
        assertEquals(Arrays.asList("New York", "Boston", "Chicago"), rows(dialog, R.id.recycler_view_city));
        // New York, ticked under US, stays chosen while UK is shown, so ticks from both countries
        // add up.
        tap(dialog, R.id.recycler_view_city, "New York");
        tap(dialog, R.id.recycler_view_country, "UK");
        tap(dialog, R.id.recycler_view_city, "London");
        // tv_mycites switches the dialog to the chosen cities, listed in the order they were
        // ticked.
        dialog.findViewById(R.id.tv_mycites).performClick();
        assertEquals(Arrays.asList("New York", "London"), rows(dialog, R.id.recycler_view_mycites));
        dialog.findViewById(R.id.iv_cancel).performClick();
        idle();
        // Closing the dialog shows the city names joined by commas with no spaces.
        assertEquals("New York,London", text(R.id.tv_search_area));

        // A search followed by a return to Home rebuilds Home, which must restore both the area
        // and the subcategory.
        search();
        click(R.id.home);
        assertEquals("New York,London", text(R.id.tv_search_area));
        assertEquals("apts / housing", text(R.id.tv_select_category));
        // recreate rebuilds the whole activity, and the area still comes back.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("New York,London", text(R.id.tv_search_area));
    }

    // chosen cities stay checked under their country, a second tap drops a city, removing one
    // under "My cities" drops it from the store too, and an emptied choice empties the area
    @Test
    public void cityTogglesAndRemovalsReachTheAreaAndTheStore() {
        storedSearch("apts / housing", "Boston", "London");
        launch();
        // The cities stored before launch are shown as the area.
        assertEquals("Boston,London", text(R.id.tv_search_area));
        click(R.id.ly_search_area);
        View dialog = dialogView();
        tap(dialog, R.id.recycler_view_country, "US");
        // Only stored cities start ticked: Boston is stored and New York is not.
        assertFalse(checked(dialog, "New York"));
        assertTrue(checked(dialog, "Boston"));
        tap(dialog, R.id.recycler_view_city, "Chicago");
        assertTrue(checked(dialog, "Chicago"));
        // A second tap on Chicago unticks it.
        tap(dialog, R.id.recycler_view_city, "Chicago");
        assertFalse(checked(dialog, "Chicago"));
        dialog.findViewById(R.id.tv_mycites).performClick();
        assertEquals(Arrays.asList("Boston", "London"), rows(dialog, R.id.recycler_view_mycites));
        remove(dialog, "London");
        assertEquals(Arrays.asList("Boston"), rows(dialog, R.id.recycler_view_mycites));
        // Removing a city from My cities deletes it from CityStore straight away, while the dialog
        // is still open.
        assertEquals("Boston", new CityStore(app()).getAll().get(0).name);
        remove(dialog, "Boston");
        assertEquals(0, new CityStore(app()).getAll().size());
        // The removed city is unticked in the shown list, and one tap adds it back
        dialog.findViewById(R.id.tv_add_country).performClick();
        assertFalse(checked(dialog, "Boston"));
        tap(dialog, R.id.recycler_view_city, "Boston");
        assertTrue(checked(dialog, "Boston"));
        dialog.findViewById(R.id.tv_mycites).performClick();
        assertEquals(Arrays.asList("Boston"), rows(dialog, R.id.recycler_view_mycites));
        remove(dialog, "Boston");
        dialog.findViewById(R.id.iv_cancel).performClick();
        idle();
        // With every city removed, the area text is empty.
        assertEquals("", text(R.id.tv_search_area));
    }

    @Test
    public void categoryDialogStoresSubcategoryAndResetsFilters() {
        // Only a city is stored, no category.
        storedSearch(null, "New York");
        launch();
        click(R.id.ly_select_category);
        View dialog = dialogView();
        List<String> categories = rows(dialog, R.id.recycler_view_category);
        assertTrue(categories.containsAll(Arrays.asList("housing", "for sale", "jobs")));
        tap(dialog, R.id.recycler_view_category, "housing");
        // Tapping a category stores it immediately, before any subcategory is picked.
        assertEquals("housing", Preferences.getString(app(), "CATEGORY", ""));
        assertTrue(rows(dialog, R.id.recycler_view_subcategory).contains("apts / housing"));
        // Filter state is set by hand so the test can see that choosing a subcategory clears it.
        FilterState.labels = " , has image";
        FilterState.query = "&laundry=01";
        HomeFragment.selectedQueryParams = "&hasPic=1";
        HomeFragment.sortMode = 2;
        tap(dialog, R.id.recycler_view_subcategory, "apts / housing");
        assertEquals("apts / housing", text(R.id.tv_select_category));
        assertEquals("", FilterState.labels);
        assertEquals("", FilterState.query);
        assertEquals("", HomeFragment.selectedQueryParams);
        assertEquals(0, HomeFragment.sortMode);
        // A subcategory that is not adult shows the banner and hides the notice.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_adult_content).getVisibility());

        dialog.findViewById(R.id.iv_cancel).performClick();
        search();
        // The subcategory stored on the tap is still there after a search has run.
        assertEquals("apts / housing", Preferences.getString(app(), "SUBCATNAME", ""));
    }

    // adult subcategories swap the banner for the notice, others swap it back, and a Home built
    // with a stored adult subcategory starts with the notice
    @Test
    public void adultSubcategoryShowsNoticeInsteadOfBanner() {
        // Only SUBCATNAME is stored, with no category, so Home decides on the notice from the
        // subcategory alone.
        Preferences.putString(app(), "SUBCATNAME", "missed connections");
        launch();
        View notice = activity.findViewById(R.id.ly_adult_content);
        View banner = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        click(R.id.ly_select_category);
        View dialog = dialogView();
        tap(dialog, R.id.recycler_view_category, "jobs");
        tap(dialog, R.id.recycler_view_subcategory, "software / qa / dba");
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        tap(dialog, R.id.recycler_view_category, "personals");
        tap(dialog, R.id.recycler_view_subcategory, "casual encounters");
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void filterDialogOpensForEachCategory() {
        launch();
        String[] categories = {"housing", "for sale", "jobs", "services"};
        // For each category: the number of check boxes, the number of text inputs, and the number
        // of option rows counted by their "selected" label. Housing, for example, has 8, 4 and 3.
        int[][] expected = {{8, 4, 3}, {4, 7, 8}, {3, 2, 2}, {3, 2, 0}};
        for (int i = 0; i < categories.length; i++) {
            View dialog = openFilter(categories[i]);
            assertEquals(categories[i], expected[i][0], views(dialog, AppCompatCheckBox.class, new ArrayList<AppCompatCheckBox>()).size());
            assertEquals(categories[i], expected[i][1], views(dialog, EditText.class, new ArrayList<EditText>()).size());
            List<String> counts = counts(dialog);
            assertEquals(categories[i], expected[i][2], counts.size());
            // With nothing ticked, every option row starts at zero.
            for (String count : counts) assertEquals("0  selected", count);
            // Dismissed before the next category so that dialogView reads the new dialog.
            dialog.findViewById(R.id.iv_dismis).performClick();
            idle();
        }
    }

    // Cancel takes back what was ticked in that option dialog, and only that group
    @Test
    public void optionDialogCountsAndCancelKeepsQueryAndLabels() {
        launch();
        View filter = openFilter("housing");
        // Ticks the first laundry option, and Done then commits it.
        View laundry = tick(filter, "Laundry", 0);
        laundry.findViewById(R.id.btn_done).performClick();
        assertEquals(Arrays.asList("0  selected", "1  selected", "0  selected"), counts(filter));
        String query = FilterState.query;
        String labels = FilterState.labels;
        // One tick gives the query part &laundry=01 and the label " , w/d in unit", which begins
        // with its separator.
        assertEquals("&laundry=01", query);
        assertEquals(" , w/d in unit", labels);

        View housing = tick(filter, "Housing Type", 0, 5);
        // The counts change as options are ticked, before Done or Cancel is pressed.
        assertEquals(Arrays.asList("2  selected", "1  selected", "0  selected"), counts(filter));
        // Cancel reverts only the housing group: the query, the labels and the laundry count stay
        // as they were committed.
        housing.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals(query, FilterState.query);
        assertEquals(labels, FilterState.labels);
        assertEquals(Arrays.asList("0  selected", "1  selected", "0  selected"), counts(filter));
    }

    @Test
    public void submitBuildsSearchQueryAndSummaryAndResetClears() {
        storedSearch("apts / housing", "New York");
        launch();
        View filter = openFilter("housing");
        tick(filter, "Laundry", 0).findViewById(R.id.btn_done).performClick();
        // "has image" is a plain check box on the filter dialog itself.
        withText(filter, "has image").performClick();
        minPrice(filter).setText("500");
        filter.findViewById(R.id.rb_date).performClick();
        filter.findViewById(R.id.btn_submiit).performClick();
        idle();
        // The summary joins the items with " , "; trim removes the leading space.
        assertEquals("w/d in unit , has image , min price 500", text(R.id.tv_filter).trim());
        // The built query puts the sort first, then laundry, hasPic and min_price.
        assertEquals("?sort=date&laundry=01&hasPic=1&min_price=500", search().getArguments().getString("filterurl"));

        // Back returns to Home, and the reopened dialog still shows the submitted choices.
        activity.onBackPressed();
        idle();
        filter = openFilter("housing");
        assertTrue(((CheckBox) withText(filter, "has image")).isChecked());
        assertTrue(((CompoundButton) filter.findViewById(R.id.rb_date)).isChecked());
        assertEquals("500", minPrice(filter).getText().toString());
        // Reset clears the summary and labels without a submit.
        filter.findViewById(R.id.btn_reset).performClick();
        idle();
        assertEquals("", text(R.id.tv_filter));
        assertEquals("", FilterState.labels);
        filter = openFilter("housing");
        assertFalse(((CheckBox) withText(filter, "has image")).isChecked());
        assertFalse(((CompoundButton) filter.findViewById(R.id.rb_date)).isChecked());
        assertEquals("", minPrice(filter).getText().toString());
        filter.findViewById(R.id.btn_submiit).performClick();
        // Submitting the reset dialog leaves filterurl as an empty string, with no "?" at all.
        assertEquals("", search().getArguments().getString("filterurl"));
    }

    // A date sort submitted after a price sort replaces it
    @Test
    public void dateSortAfterAPriceSortReplacesIt() {
        storedSearch("apts / housing", "New York");
        launch();
        View filter = openFilter("housing");
        filter.findViewById(R.id.rb_price_up).performClick();
        filter.findViewById(R.id.btn_submiit).performClick();
        idle();
        filter = openFilter("housing");
        filter.findViewById(R.id.rb_date).performClick();
        filter.findViewById(R.id.btn_submiit).performClick();
        // Only sort=date remains; the earlier sort=priceasc is gone.
        assertEquals("?sort=date", search().getArguments().getString("filterurl"));
    }

    // Ticking an option whose position is part of a chosen one's (1 in 11) adds it
    @Test
    public void optionSelectionKeepsPositionsThatContainAnother() {
        launch();
        View housing = tick(openFilter("housing"), "Housing Type", 11, 1);
        assertEquals(",11,1", GalleryFragment.housingSelection);
        ((ListView) housing.findViewById(R.id.list_view)).getChildAt(1).findViewById(R.id.ly_main).performClick();
        assertEquals(",11", GalleryFragment.housingSelection);
    }

    @Test
    public void helpIconOpensHelpScreen() {
        launch();
        click(R.id.iv_help);
        // The help screen is a FavorateFragment registered under that class's TAG.
        Fragment help = activity.getSupportFragmentManager().findFragmentByTag(FavorateFragment.TAG);
        assertTrue(help instanceof FavorateFragment);
        assertTrue(help.isVisible());
        // The help text view must show some text.
        assertTrue(((TextView) help.getView().findViewById(R.id.tv_help)).getText().length() > 0);
    }
}
