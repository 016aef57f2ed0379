/*
 * Supplies a ViewPager with one center-cropped ImageView per URL in imageUrls, each loaded through
 * Picasso. instantiateItem adds the view to the container and returns the view itself as the page
 * key. destroyItem removes that same view, and isViewFromObject matches the two by identity. A tap
 * on any page starts SliderImageActivity with the whole URL list.
 */
package com.BelbeTra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.BelbeTra.SliderImageActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/*
 * Image pager of the details screen: one image per URL.
 * Tapping an image opens SliderImageActivity with all the images.
 * */
public class AdPagerAdapter extends PagerAdapter {

    Context context;
    // shared with DetailsFragment, which fills it and calls notifyDataSetChanged
    ArrayList<String> imageUrls;

    public AdPagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(imageUrls.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SliderImageActivity.class);
                // The whole list goes under "imagelist" and the tapped position is not sent, so
                // the slider gets every image.
                intent.putStringArrayListExtra("imagelist", imageUrls);
                context.startActivity(intent);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check is enough.
        return view == object;
    }
}
