/*
 * Lists ads with a title, description, date, image, optional price and favourite star. Binding
 * reads the AdModel at the row position, and Picasso loads the image with the logo shown as a
 * placeholder. A tap opens a DetailsFragment for that ad through the FragmentListener in
 * fragment_place. In favoritesMode every row shows the active star, whatever the ad's own flag.
 */
package com.BelbeTra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BelbeTra.R;
import com.BelbeTra.listener.FragmentListener;
import com.BelbeTra.details.DetailsFragment;
import com.BelbeTra.util.AdModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 * Adapter for the main AdModel gallery
* */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {

    List<AdModel> items;
    Context context;
    FragmentListener listener;
    boolean favoritesMode;

    public GalleryAdapter(boolean favoritesMode, List<AdModel> items, Context context, FragmentListener listener) {
        this.items = items;
        this.context = context;
        this.favoritesMode = favoritesMode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GalleryHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(GalleryHolder holder, int position) {
        AdModel ad = items.get(position);
        // Concatenating with "" turns a null price into the text "null", which the check below
        // uses to hide the price row.
        String price = items.get(position).getPrice()+"";


        holder.titleView.setText(items.get(position).getTitle());
        holder.descriptionView.setText(items.get(position).getDescription());
        holder.dateView.setText(items.get(position).getDate());

        // The logo is shown until Picasso has loaded the image from the ad's URL.
        Picasso.with(context).load(items.get(position).getImageUrl()).placeholder(R.drawable.logo).into(holder.imageView);

        if(price.equals("null") || price==null) {
            holder.priceLayout.setVisibility(View.GONE);

        }else{
            // Visibility is set in both branches because holders are reused between ads that have
            // a price and ads that do not.
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.priceView.setText(items.get(position).getPrice());
        }




        // Non-favourites get a transparent colour as their image, so a recycled row does not keep
        // a star from an earlier ad.
        if(ad.favorite)
            holder.favoriteIcon.setImageResource(R.drawable.ico_review_star_active);
        else
            holder.favoriteIcon.setImageResource(R.color.transparent);

        // Runs after the per-ad choice and so overrides it.
        if(favoritesMode)
            holder.favoriteIcon.setImageResource(R.drawable.ico_review_star_active);

    }

    public GalleryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_layout, parent, false);
        GalleryHolder holder = new GalleryHolder(view);
        return holder;
    }

    class GalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView titleView,descriptionView,priceView,dateView;

        ImageView imageView;
        ImageView favoriteIcon;
        /**
         * Holds the id of the ad this row last opened.
         */
        String itemId="";
        LinearLayout priceLayout;

        public GalleryHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            descriptionView = (TextView) view.findViewById(R.id.tv_description);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            dateView = (TextView) view.findViewById(R.id.tv_date);

            imageView = (ImageView) view.findViewById(R.id.iv_postimage);
            priceLayout = (LinearLayout) view.findViewById(R.id.ly_price_hide);
            favoriteIcon = (ImageView) view.findViewById(R.id.iv_isfav);

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
            titleView.setTypeface(typeface);
            descriptionView.setTypeface(typeface);
            priceView.setTypeface(typeface);
            dateView.setTypeface(typeface);
            titleView.setTypeface(typeface);
        }

        @Override
        public void onClick(View view) {

            // The details screen opens in fragment_place for the clicked ad. It receives the ad's
            // id, the ad itself and the current favoritesMode. A row being removed has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            itemId = items.get(getAdapterPosition()).getId();

            listener.replaceFragment(DetailsFragment.newInstance(favoritesMode, itemId,items.get(getAdapterPosition())), true, R.id.fragment_place);

        }
    }

}
