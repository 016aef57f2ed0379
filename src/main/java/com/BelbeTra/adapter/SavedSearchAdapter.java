/*
 * Lists saved searches with an info button and a delete button, and reopens a search when its row
 * is tapped. A row tap logs an analytics event, asks the navigator for a GalleryFragment built
 * from the saved search, and copies the search's sort mode into HomeFragment.sortMode. The info
 * button shows the search summary in a dialog, one comma-separated part per paragraph. The delete
 * button asks for confirmation, then removes the search from SavedSearchStore and from the list.
 * setNavigator must be called before any row is tapped, because the click handler uses navigator
 * without a check.
 */
package com.BelbeTra.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BelbeTra.R;
import com.BelbeTra.listener.FragmentListener;
import com.BelbeTra.db.SavedSearchStore;
import com.BelbeTra.details.GalleryFragment;
import com.BelbeTra.details.HomeFragment;
import com.BelbeTra.model.CityItem;
import com.BelbeTra.model.SavedSearch;
import com.BelbeTra.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

/*
 * Adapter for showing list of saved searches
* */


public class SavedSearchAdapter extends RecyclerView.Adapter<SavedSearchAdapter.SavedSearchHolder> {

    ArrayList<SavedSearch> searches;
    Context context;
    /**
     * Created in createHolder. A holder always exists before a delete button can be tapped, so
     * this store exists by the time confirmDelete uses it.
     */
    SavedSearchStore searchRemover;
    SavedSearch lastSearch;
    FragmentListener navigator;
    /**
     * An empty list created in createHolder and passed on unchanged to
     * GalleryFragment.newInstance.
     */
    List<CityItem> results;

    public SavedSearchAdapter(Context context, ArrayList<SavedSearch> searches) {
        this.context = context;
        this.searches = searches;
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    @Override
    public SavedSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SavedSearchHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The click listeners are set again on every bind, so each captures the position this holder
     * currently shows. Every text except the city gets a leading space.
     */
    public void bindHolder(SavedSearchHolder holder, int position) {
        holder.countryView.setText(searches.get(position).city);
        holder.saveTimeView.setText(" " + searches.get(position).category);
        holder.lastCheckedView.setText(" " + searches.get(position).subcategory);
        holder.titleView.setText(" " + searches.get(position).name);


        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(position);
            }
        });
    }


    /**
     * Must be set before a row tap, since onClick calls navigator directly.
     */
    public void setNavigator(FragmentListener fragmentNavigator) {
        this.navigator = fragmentNavigator;
    }

    public SavedSearchHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.savesearch_layout, parent, false);
        SavedSearchHolder holder = new SavedSearchHolder(view);
        searchRemover = new SavedSearchStore(context);
        lastSearch = searches.get(viewType);
        results = new ArrayList<CityItem>();
        return holder;
    }

    public class SavedSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView countryView, saveTimeView, lastCheckedView,titleView;
        ImageView infoButton, deleteButton;

        public SavedSearchHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            countryView = (TextView) view.findViewById(R.id.tv_country);
            saveTimeView = (TextView) view.findViewById(R.id.tv_savetime);
            lastCheckedView = (TextView) view.findViewById(R.id.tv_last_checked);
            infoButton = (ImageView) view.findViewById(R.id.iv_info);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            titleView = (TextView) view.findViewById(R.id.tv_title);



            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            try {
                // The analytics call is wrapped so that a failure is reported through
                // trackException and does not stop the navigation below.
                MyApplication.getInstance().trackEvent("search","run search","Country -"+searches.get(getAdapterPosition()).city+"category - "+searches.get(getAdapterPosition()).category);

            }catch (Exception e){
                MyApplication.getInstance().trackException(e);
            }
            // The saved search is reopened in the gallery using its own url, subcategory,
            // category, city and summary, plus the row position.
            navigator.replaceFragment(GalleryFragment.newInstance(true,getAdapterPosition(),true,searches.get(getAdapterPosition()).url,"","",results,searches.get(getAdapterPosition()).subcategory,searches.get(getAdapterPosition()).category,searches.get(getAdapterPosition()).city,searches.get(getAdapterPosition()).summary), true, R.id.fragment_place);
            // HomeFragment.sortMode is static, so the saved sort mode becomes visible to every
            // HomeFragment.
            HomeFragment.sortMode = searches.get(getAdapterPosition()).sortMode;

        }
    }

    /*
    *  Show a dialog with the saved search details
    */

    public void showInfoDialog(final int position) {
        // The dialog uses the DialogAnimation style. Its window background is made transparent so
        // that only the layout's own shape is drawn.
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.info_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout yesLayout = (LinearLayout) dialog.findViewById(R.id.ly_yes);
        TextView tv_search_info = (TextView) dialog.findViewById(R.id.tv_search_info);

        String searchData = searches.get(position).summary;
        // replaceAll takes a regex, but "," matches a plain comma. A summary "a,b" is shown as
        // "a", a blank line, then "b".
        searchData = searchData.replaceAll(",", "\n\n");
        tv_search_info.setText(searchData);


        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before deleting the saved search at position. Choosing no only closes
     * the dialog.
     */
    public void confirmDelete(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.conform_delete_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout yesLayout = (RelativeLayout) dialog.findViewById(R.id.ly_yes);
        RelativeLayout noLayout = (RelativeLayout) dialog.findViewById(R.id.ly_no);

        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored search is deleted by its id before the item is removed from the list,
                // since removing it first would shift the list and make position point to another
                // search.
                searchRemover.deleteSearch(searches.get(position).id);
                searches.remove(position);
                // Rebinding every row refreshes the positions captured in the button listeners
                // after the list has shifted.
                SavedSearchAdapter.this.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
