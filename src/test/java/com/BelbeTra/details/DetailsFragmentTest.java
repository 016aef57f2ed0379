/*
 * Opens the New York housing results through GalleryFragment, taps a row into DetailsFragment, and
 * checks what the ad page yields: title, price, address, attributes, image pager, map, reply,
 * description toggle, share and back, plus the failure and missing-field cases. waitFor alternates
 * main-looper idling with real sleeps because the pages are fetched on other threads from the
 * local site. The static helpers are package-visible so other tests in this package can reuse
 * them.
 */
package com.BelbeTra.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.BelbeTra.MainActivity;
import com.BelbeTra.R;
import com.BelbeTra.SliderImageActivity;
import com.BelbeTra.TestSite;
import com.BelbeTra.model.CityItem;
import com.BelbeTra.util.AdModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DetailsFragmentTest {
    /**
     * URL of the first result row; the original-view, share and reply checks expect it unchanged.
     */
    static final String AD_2500 = "http://newyork.classifieds.example/apa/2500.html";
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSite.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // New York housing results, opened as Home's search opens them; newest first: 2500, 2501, ...
    static RecyclerView openResults(final MainActivity activity) throws Exception {
        ArrayList<CityItem> cities = new ArrayList<>(Arrays.asList(new CityItem("New York")));
        // New York is the only city and the category is "apts / housing"; the other arguments are
        // passed as they stand.
        activity.replaceFragment(GalleryFragment.newInstance(false, 0, true, "", "", "", cities, "apts / housing", "housing", "", ""), true, R.id.fragment_place);
        // Ready only once the list has rows and the progress bar is GONE, meaning the result page
        // was read and the loading state ended.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_gallery_item);
                return list != null && list.getAdapter().getItemCount() > 0
                        && activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
            }
        });
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_gallery_item);
        // Lays the list out at phone size so findViewHolderForAdapterPosition finds the tapped
        // row.
        layout(list, 1080, 1920);
        return list;
    }

    // Taps a row and waits until the details screen has read the ad's page.
    static DetailsFragment openRow(final MainActivity activity, RecyclerView list, int position) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = current(activity);
                // progress_bar1 going GONE marks the end of reading the ad page, whether it
                // succeeded or not.
                return f instanceof DetailsFragment && f.getView() != null
                        && f.getView().findViewById(R.id.progress_bar1).getVisibility() == View.GONE;
            }
        });
        return (DetailsFragment) current(activity);
    }

    static Fragment current(MainActivity activity) {
        // Idles first so pending fragment transactions are committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of idling plus 50 ms of real sleep, about 10 s, stopping as soon as
        // the condition holds; the final assertion fails the test with "timed out" otherwise.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultOpensDetailsReadFromTheAdPage() throws Exception {
        View v = openRow(activity, openResults(activity), 0).getView();
        assertEquals("Garden apartment in Queens", text(v, R.id.tv_title));
        assertEquals(View.VISIBLE, visibility(v, R.id.ly_hide_price));
        assertEquals("$2100", text(v, R.id.tv_price));
        assertEquals("88-10 Queens Blvd, Queens", text(v, R.id.tv_address));
        assertEquals("w/d in unit, cats are OK, 2BR / 1Ba", text(v, R.id.tv_addrgup));
        // The counter is one-based: page 1 of 3 on open, and setCurrentItem(2) shows "3".
        assertEquals("1 / 3", text(v, R.id.tv_current_page_count) + " / " + text(v, R.id.tv_total_page_count));
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals("3", text(v, R.id.tv_current_page_count));
        // This ad has a location and a reply link, so the map row and the reply icon show.
        assertEquals(View.VISIBLE, visibility(v, R.id.ly_hide_map));
        assertEquals(View.VISIBLE, visibility(v, R.id.iv_reply_to));
        assertTrue(text(v, R.id.tv_description).startsWith("Large two bedroom apartment"));

        // A long description gets More/Less; real text layout runs it past its 4 lines.
        TextView toggle = (TextView) v.findViewById(R.id.button_toggle);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        assertEquals("Less", toggle.getText().toString());
        // Two seconds of looper time let the expand animation finish before isExpanded is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((ExpandableTextView) v.findViewById(R.id.tv_description)).isExpanded());
        toggle.performClick();
        assertEquals("More", toggle.getText().toString());
    }

    @Test
    public void adWithoutPriceImagesMapOrReplyHidesThem() throws Exception {
        // Row 1 has no price, address, attributes, images, map or reply, so each of those rows is
        // hidden, the counter reads "0 / 0" and the no-image notice shows.
        View v = openRow(activity, openResults(activity), 1).getView();
        assertEquals("Room share, no fee", text(v, R.id.tv_title));
        assertEquals(View.GONE, visibility(v, R.id.ly_hide_price));
        assertEquals(View.GONE, visibility(v, R.id.ly_hide_address));
        assertEquals(View.GONE, visibility(v, R.id.ly_attribute));
        assertEquals(View.GONE, visibility(v, R.id.ly_hide_map));
        assertEquals(View.GONE, visibility(v, R.id.iv_reply_to));
        assertEquals(View.GONE, visibility(v, R.id.button_toggle));
        assertEquals("0 / 0", text(v, R.id.tv_current_page_count) + " / " + text(v, R.id.tv_total_page_count));
        assertEquals(View.VISIBLE, visibility(v, R.id.tv_no_img_found));
    }

    @Test
    public void adPageThatCannotBeReadShowsNoDetails() throws Exception {
        // A favourite whose ad has since gone from the site: its page answers 404.
        AdModel gone = new AdModel();
        gone.id = "http://newyork.classifieds.example/apa/9999.html";
        // Opened straight from the AdModel, as a favourite would be, instead of from a result row.
        activity.replaceFragment(DetailsFragment.newInstance(false, gone.id, gone), true, R.id.fragment_place);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        View v = current(activity).getView();
        // The error toast, a hidden progress bar and the no-details layout mark a failed read.
        assertEquals("Somthing went wrong\nPlease try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(v, R.id.progress_bar1));
        assertEquals(View.GONE, visibility(v, R.id.ly_all_details));
        assertEquals(View.VISIBLE, visibility(v, R.id.ly_no_detail_found));
        // With no details there is nothing to share
        v.findViewById(R.id.iv_share).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void originalShareMapAndBack() throws Exception {
        View v = openRow(activity, openResults(activity), 0).getView();
        ShadowActivity shadow = shadowOf(activity);

        // The original-view row opens the ad's URL with ACTION_VIEW.
        v.findViewById(R.id.ly_orignal_view).performClick();
        Intent original = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, original.getAction());
        assertEquals(AD_2500, original.getDataString());

        v.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose text is the title, a space, then the ad URL.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Garden apartment in Queens " + AD_2500, share.getStringExtra(Intent.EXTRA_TEXT));

        // The map opens at the link's point, with the longitude's sign kept.
        v.findViewById(R.id.iv_open_map).performClick();
        Intent map = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The check looks for "q=lat,lng(" in the map URI, so the negative longitude must keep its
        // minus sign.
        assertTrue(map.getDataString(), map.getDataString().contains("q=40.7282,-73.7949("));

        // Back is the activity's back; replaceFragment emptied the back stack, so details is its bottom.
        v.findViewById(R.id.iv_back).performClick();
        // The toast shows that this back press reached the activity's exit check instead of
        // popping a fragment.
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyOpensReplyScreenWhoseAddressStartsAMail() throws Exception {
        View v = openRow(activity, openResults(activity), 0).getView();
        v.findViewById(R.id.iv_reply_to).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reply screen is found by HelpFragment.TAG and shows the reply address and the ad
        // link.
        HelpFragment reply = (HelpFragment) activity.getSupportFragmentManager().findFragmentByTag(HelpFragment.TAG);
        View r = reply.getView();
        assertEquals("garden@reply.classifieds.example", text(r, R.id.tv_reply_address));
        assertEquals(AD_2500, text(r, R.id.tv_ad_link));

        // Tapping the address starts an ACTION_SENDTO mailto intent whose body contains the ad
        // link.
        r.findViewById(R.id.tv_reply_address).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:garden@reply.classifieds.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(AD_2500));
    }

    @Test
    public void tappingAnImageStartsTheSliderWithAllImages() throws Exception {
        View v = openRow(activity, openResults(activity), 0).getView();
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
        // Laying the pager out makes its pages into child views so the first one can be clicked.
        layout(pager, 1080, 660);
        pager.getChildAt(0).performClick();
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderImageActivity.class.getName(), slider.getComponent().getClassName());
        // The slider receives every image URL in page order under the "imagelist" extra, whichever
        // page was tapped.
        assertEquals(Arrays.asList("http://newyork.classifieds.example/images/2500_1.png",
                "http://newyork.classifieds.example/images/2500_2.png",
                "http://newyork.classifieds.example/images/2500_3.png"), slider.getStringArrayListExtra("imagelist"));
    }
}
