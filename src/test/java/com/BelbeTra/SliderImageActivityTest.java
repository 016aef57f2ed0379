/*
 * Starts SliderImageActivity with a list of image URLs from the local site and checks the pager,
 * the thumbnail strip and the close button. The first test waits for the image downloads by
 * alternating looper idling with short real sleeps; the second swipes across 16 pages and back to
 * check that pages the pager drops and builds again never add or lose thumbnails.
 */
package com.BelbeTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Each test builds its own activity through start, so nothing is shared between tests apart from
 * the site proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderImageActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSite.start();
    }

    // Starts the slider with the first n images of an ad.
    private static SliderImageActivity start(int n) {
        // URLs run 2500_1.png up to 2500_n.png, so thumbnail i should match pager page i.
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            urls.add("http://newyork.classifieds.example/images/2500_" + i + ".png");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SliderImageActivity.class)
                .putStringArrayListExtra("imagelist", urls);
        // setup() runs create, start and resume before the views are read.
        return Robolectric.buildActivity(SliderImageActivity.class, intent).setup().get();
    }

    @Test
    public void showsEveryImageWithThumbnailsThatJumpToTheirImageAndCloseFinishes() throws Exception {
        SliderImageActivity activity = start(3);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        LinearLayout thumbnails = (LinearLayout) activity.findViewById(R.id.thumbnails);
        // One page and one thumbnail per URL.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, thumbnails.getChildCount());

        System.gc(); // a collection before the downloads land must not lose them
        // Each thumbnail gets its image once the download arrives (Picasso batches them by 200 ms).
        for (int i = 0; i < 100 && ((ImageView) thumbnails.getChildAt(2)).getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) thumbnails.getChildAt(i)).getDrawable());
            assertTrue(((SubsamplingScaleImageView) pager.getChildAt(i).findViewById(R.id.image)).hasImage());
        }

        // Tapping thumbnail 2 and then 1 checks that each jumps to its own page, in both
        // directions.
        thumbnails.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        thumbnails.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    // Pages the pager drops and makes again keep one thumbnail each, in order
    @Test
    public void swipingFarAndBackKeepsOneThumbnailPerImage() {
        // 16 pages with forward steps to 15 and back to 0 make the pager destroy and rebuild pages
        // on the way.
        SliderImageActivity activity = start(16);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        LinearLayout thumbnails = (LinearLayout) activity.findViewById(R.id.thumbnails);
        for (int i = 1; i < 16; i++) {
            // false moves at once without smooth scrolling, so no animation has to run.
            pager.setCurrentItem(i, false);
        }
        for (int i = 14; i >= 0; i--) {
            pager.setCurrentItem(i, false);
        }
        // Rebuilt pages must not add thumbnails: still one per image, and taps on the last and on
        // an early one still reach their own pages.
        assertEquals(16, thumbnails.getChildCount());
        thumbnails.getChildAt(15).performClick();
        assertEquals(15, pager.getCurrentItem());
        thumbnails.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
