/*
 * Shows a full-screen pager of images from the URLs in the launching intent's "imagelist" string
 * list, with a strip of thumbnails; tapping a thumbnail jumps to its page. The adapter builds each
 * page and its thumbnail together when the pager asks for that page. Picasso loads each URL once
 * into a Target that fills both the zoomable page view and the thumbnail. A close button finishes
 * the activity.
 */
package com.BelbeTra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import junit.framework.Assert;

public class SliderImageActivity extends AppCompatActivity {

    ImageButton closeButton;
    ViewPager pager;
    LinearLayout thumbnails;
    ArrayList<String> imageUrls;
    private SliderImageActivity.GalleryPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slider_image);

        pager = (ViewPager) findViewById(R.id.pager);
        thumbnails = (LinearLayout) findViewById(R.id.thumbnails);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        imageUrls = new ArrayList<String>();

        // getStringArrayListExtra returns null when the extra is absent, and the assertion below
        // then throws and stops onCreate.
        if (getIntent() != null)
            imageUrls = getIntent().getStringArrayListExtra("imagelist");

        Assert.assertNotNull(imageUrls);

        adapter = new SliderImageActivity.GalleryPagerAdapter(SliderImageActivity.this);

        pager.setAdapter(adapter);
        // Up to six pages on each side of the current one stay built, and thumbnails exist only
        // for built pages; with 10 images, pages 0 to 6 are built at start, giving seven
        // thumbnails.
        pager.setOffscreenPageLimit(6);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("GalleryActivity", "Close clicked");
                finish();
            }
        });
    }

    class GalleryPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;

        public GalleryPagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Read on each call, so the count follows the list taken from the intent.
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.pager_gallery_item, container, false);
            container.addView(view);
            // Thumbnail side is the pager's bottom margin minus twice the strip's top padding; a
            // 120 px margin and 10 px padding give 100 x 100 thumbnails spaced 10 px apart.
            int padding = thumbnails.getPaddingTop();
            int size = ((FrameLayout.LayoutParams) pager.getLayoutParams()).bottomMargin - padding * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, 0, padding, 0);

            final ImageView thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setLayoutParams(params);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("GalleryActivity", "Thumbnail clicked");
                    pager.setCurrentItem(position);
                }
            });
            // A page made again after the pager dropped it takes back its own thumbnail's place.
            if (position < thumbnails.getChildCount()) thumbnails.removeViewAt(position);
            thumbnails.addView(thumbnail, position);

            final SubsamplingScaleImageView fullImage = (SubsamplingScaleImageView) view.findViewById(R.id.image);
            // Picasso holds a Target only weakly; the view keeps this one until it has loaded.
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // One download fills both views, so the page image and its thumbnail show the
                    // same bitmap.
                    fullImage.setImage(ImageSource.bitmap(bitmap));
                    thumbnail.setImageBitmap(bitmap);
                }

                // On failure both views stay empty and no retry is made.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            fullImage.setTag(target);
            Picasso.with(context).load(imageUrls.get(position)).into(target);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast needs pager_gallery_item's root to be a LinearLayout. Only the page leaves
            // the container; its thumbnail stays in the strip.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The same LinearLayout rule applies here; the inflated page view returned by
            // instantiateItem is its own key object.
            return view == (LinearLayout) object;
        }

    }
}
