/*
 * Shows one listing in full: it takes the ad URL and model from its arguments, reads the ad's page
 * on a background task, and then fills in the title, price, description, attributes, address,
 * image pager and a static map preview. onAttach must run before onCreate and onCreateView,
 * because it stores the context and the FragmentListener host that the click handlers use to open
 * the browser, the map, the share sheet, the reply screen and the favourites list. The map
 * location is parsed from the ad's map link by parseCoordinates. That method passes signed
 * coordinates or the raw link to loadMap, which also records what openMap will later open.
 */
package com.BelbeTra.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.blogc.android.views.ExpandableTextView;

import com.BelbeTra.R;
import com.BelbeTra.adapter.AdPagerAdapter;
import com.BelbeTra.listener.FragmentListener;
import com.BelbeTra.listeners.AdapterListeners;
import com.BelbeTra.favorite.FavoriteStore;
import com.BelbeTra.util.AdDetails;
import com.BelbeTra.util.AdModel;
import com.BelbeTra.util.AdParser;
import com.BelbeTra.util.MyApplication;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Must be built through newInstance, since onCreate reads its URL, model and favourite flag only
 * from the argument bundle under the keys that method writes.
 */
public class DetailsFragment extends Fragment {
    public static final String TAG = DetailsFragment.class.getName();
    AdModel adModel;
    FragmentListener listener;
    FavoriteStore favoriteStore;
    boolean isFavorite;
    /**
     * Static, so the map key rotation is shared by every instance of this fragment in the process
     * rather than restarting at zero per screen.
     */
    static int mapKeyIndex = 0;
    /**
     * Created in onCreate and handed to the pager adapter in onCreateView; LoadAdTask later adds
     * the parsed image URLs to this same list and notifies the adapter.
     */
    ArrayList<String> imageUrls;
    String mapUrl;
    String mapLink;
    Double latitude;
    Double longitude;
    Double parsedLatitude;
    Double parsedLongitude;
    /**
     * Built up by LoadAdTask from the ad's attributes, then shown with its trailing separator
     * removed.
     */
    String addressList = "";
    View rootView;
    Context context;
    /**
     * Written by LoadAdTask on its worker thread; it stays null until a page has been read, which
     * the share handler checks for.
     */
    AdDetails adDetails;
    private String adUrl;
    private ProgressBar progressBar;
    ViewPager viewPager;
    TextView priceView, titleView;
    TextView addressView;
    TextView bodyView;
    TextView daysView;
    TextView currentPageView;
    TextView totalPagesView;
    FrameLayout mapLayout;
    ImageView mapImage;
    ImageView openMapButton;
    ImageView shareButton;
    ImageView backButton;
    ImageView originalViewLayout;
    LinearLayout hideAddressLayout;
    LinearLayout hidePriceLayout;
    RelativeLayout hideMapLayout;
    RelativeLayout allDetailsLayout;
    RelativeLayout noDetailLayout;
    RelativeLayout attributeLayout;
    AdPagerAdapter adapter;
    TextView noImageView;
    ImageView favoriteButton;
    ImageView replyButton;
    TextView addressGroupView;
    ExpandableTextView descriptionView;
    Button toggleButton;



    /**
     * Looks up every view from rootView, so it must run right after inflation and before
     * LoadAdTask starts, whose onPreExecute touches progressBar.
     */
    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar1);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        priceView = (TextView) rootView.findViewById(R.id.tv_price);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        bodyView = (TextView) rootView.findViewById(R.id.tv_description);
        daysView = (TextView) rootView.findViewById(R.id.tv_days);
        currentPageView = (TextView) rootView.findViewById(R.id.tv_current_page_count);
        totalPagesView = (TextView) rootView.findViewById(R.id.tv_total_page_count);

        mapLayout = (FrameLayout) rootView.findViewById(R.id.map_layout);
        mapImage = (ImageView) rootView.findViewById(R.id.iv_map_images);
        openMapButton = (ImageView) rootView.findViewById(R.id.iv_open_map);
        originalViewLayout = (ImageView) rootView.findViewById(R.id.ly_orignal_view);
        hideAddressLayout = (LinearLayout) rootView.findViewById(R.id.ly_hide_address);
        hideMapLayout = (RelativeLayout) rootView.findViewById(R.id.ly_hide_map);
        hidePriceLayout = (LinearLayout) rootView.findViewById(R.id.ly_hide_price);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_share);
        noImageView = (TextView) rootView.findViewById(R.id.tv_no_img_found);
        favoriteButton = (ImageView) rootView.findViewById(R.id.iv_fevorate);
        addressGroupView = (TextView) rootView.findViewById(R.id.tv_addrgup);
        attributeLayout = (RelativeLayout) rootView.findViewById(R.id.ly_attribute);
        replyButton = (ImageView) rootView.findViewById(R.id.iv_reply_to);
        allDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.ly_all_details);
        noDetailLayout = (RelativeLayout) rootView.findViewById(R.id.ly_no_detail_found);
        // Resolves the same id as bodyView, so descriptionView and bodyView are one widget: text
        // set through bodyView is what the expand and collapse calls animate.
        descriptionView = (ExpandableTextView) rootView.findViewById(R.id.tv_description);
        toggleButton = (Button) rootView.findViewById(R.id.button_toggle);

        descriptionView.setAnimationDuration(1000L);
        descriptionView.setInterpolator(new OvershootInterpolator());
        descriptionView.setExpandInterpolator(new OvershootInterpolator());
        descriptionView.setCollapseInterpolator(new OvershootInterpolator());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indices are zero-based, while the counter shown to the user starts at 1.
                currentPageView.setText("" + (i + 1));

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DetailsFragment.
     */
    public static DetailsFragment newInstance(boolean isFavorite, String param1, AdModel adModel) {
        // The three keys written here must match the ones onCreate reads back.
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putSerializable("model", adModel);
        args.putBoolean("isdb", isFavorite);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Shows a static map preview, either for the given coordinates or,
     * when both are null, for the location part of the map link.
     *
     * @param latitude  double latitude
     * @param longitude double longitude
     */
    private void loadMap(Double latitude, Double longitude, String mapUrl) {
        String[] geoMapKeysArray = {"YOUR_MAPS_API_KEY_1", "YOUR_MAPS_API_KEY_2", "YOUR_MAPS_API_KEY_3", "YOUR_MAPS_API_KEY_4", "YOUR_MAPS_API_KEY_5"};

        // Three cases: both coordinates present draws a marker at them, both null falls back to
        // the raw link, and any mixed pair hides the map.
        if (latitude != null && longitude != null) {
            hideMapLayout.setVisibility(View.VISIBLE);
            // The key is picked by mapKeyIndex modulo 5, so successive requests cycle through the
            // five entries and then wrap back to the first.
            String urlsend = "https://maps.googleapis.com/maps/api/staticmap?center=" + "" + "&zoom=13&size=640x300" + "&maptype=roadmap&markers=color:red%7Clabel:S%7C" + latitude + "," + longitude + "&key=" + geoMapKeysArray[mapKeyIndex % 5];
            Picasso.with(context).load(urlsend).into(mapImage);
            this.latitude = latitude;
            this.longitude = longitude;


        } else if (latitude == null && longitude == null) {
            // Fallback for links whose numbers could not be read as coordinates: the text after
            // the first "=" is used directly as the marker location.
            String[] spilitLatLng = mapUrl.split("=");
            String lat = spilitLatLng[0];
            String long1 = spilitLatLng[1];

            hideMapLayout.setVisibility(View.VISIBLE);
            String urlsend = "https://maps.googleapis.com/maps/api/staticmap?center=" + "" + "&zoom=13&size=640x300" + "&maptype=roadmap&markers=color:red%7Clabel:S%7C" + long1 + "&key=" + geoMapKeysArray[mapKeyIndex % 5];
            // Kept so openMap can open the raw link when no coordinates were stored.
            mapLink = mapUrl;
            Picasso.with(context).load(urlsend).into(mapImage);

        } else {
            hideMapLayout.setVisibility(View.GONE);
        }

        // Rotate through the keys on every request
        mapKeyIndex++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated and its views bound before the task runs, because the task's pre-
        // and post-steps write to those views.
        rootView = inflater.inflate(R.layout.fragment_details, container, false);
        initViews();

        // AsyncTask posts onPostExecute to the main thread, so it runs only after onCreateView has
        // returned, by which time the adapter below is in place.
        new LoadAdTask().execute();
        // The adapter starts empty and shares imageUrls by reference, so the images appear once
        // LoadAdTask fills the list and calls notifyDataSetChanged.
        adapter = new AdPagerAdapter(context, imageUrls);
        viewPager.setAdapter(adapter);


        openMapButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // mapUrl is only set after the page is parsed, so a tap before then or on an ad
                // without a map does nothing.
                if (mapUrl != null && !mapUrl.equals("")) {
                    openMap();
                }
            }
        });


        // The icon starts from the model's own favourite flag, and the isFavorite argument below
        // then forces the active star when the screen was opened from the saved list.
        if (adModel.favorite) {
            favoriteButton.setImageResource(R.drawable.ico_review_star_active);
        } else {
            favoriteButton.setImageResource(R.drawable.ico_favorite);
        }


        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.ico_review_star_active);
        }
        favoriteButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                try {
                    MyApplication.getInstance().trackEvent("ad details", "add to favourite", "" + adModel.title);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                }

                favoriteStore = new FavoriteStore(context);
                // Opened from the saved list: removing the ad also swaps this screen for a freshly
                // loaded favourites list so the removed entry disappears.
                if (isFavorite) {
                    favoriteStore.removeFavorite(adModel);
                    List<AdModel> adList = favoriteStore.getFavorites();
                    listener.replaceFragment(FavorateListFragment.newInstance(adList), false, R.id.fragment_place);
                } else if (adModel.favorite) {
                    AdapterListeners.getInstance().notifyListeners("");
                    favoriteStore.removeFavorite(adModel);
                    favoriteButton.setImageResource(R.drawable.ico_favorite);
                    adModel.favorite = false;
                } else if (!adModel.favorite) {
                    favoriteButton.setImageResource(R.drawable.ico_review_star_active);
                    AdapterListeners.getInstance().notifyListeners("");
                    favoriteStore.addFavorite(adModel);
                    adModel.favorite = true;
                }
            }
        });


        toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                descriptionView.toggle();
            }
        });

        // setOnClickListener keeps only the last listener, so this handler replaces the plain
        // toggle set just above and is the one that runs.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Descriptions under four lines ignore the tap. After a collapse the label always
                // reads "More"; after an expand it reads "Less" unless the line count reported at
                // that moment is exactly 4.
                if (descriptionView.getLineCount() >= 4) {
                    if (descriptionView.isExpanded()) {
                        descriptionView.collapse();

                        if (descriptionView.getLineCount() == 4) {
                            toggleButton.setText("More");
                        } else {
                            toggleButton.setText("More");
                        }
                    } else {
                        descriptionView.expand();

                        if (descriptionView.getLineCount() == 4) {
                            toggleButton.setText("More");
                        } else {
                            toggleButton.setText("Less");
                        }
                    }
                }

            }
        });

        originalViewLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                try {
                    MyApplication.getInstance().trackEvent("view original ad ", "ad details", adUrl);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                }

                // Opens the ad's own page with whatever app handles the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(adUrl));
                context.startActivity(intent);

            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Nothing to share until the ad's page has been read.
                if (adDetails == null) return;

                try {
                    MyApplication.getInstance().trackEvent("ad details ", "share", "ad details");
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                }

                // The share subject is the app's label resource, resolved through the hosting
                // activity.
                int stringId = context.getApplicationInfo().labelRes;
                String versionName = "";
                try {
                    // Only used as the content type of the share analytics event; if the lookup
                    // fails it stays an empty string.
                    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (Exception e) {
                }

                String packageName = context.getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getActivity().getString(stringId));
                String title = adDetails.getTitle();
                String url = adUrl;
                // The shared text is the parsed title followed by the ad URL, for example "Bike
                // for sale " plus the URL.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, title + " " + url);
                try {
                    Answers.getInstance().logShare(
                            new ShareEvent().putMethod("Share")
                                    .putContentName(adDetails.getTitle())
                                    .putContentId(url)
                                    .putContentType(versionName)
                    );
                } catch (Exception e) {

                    MyApplication.getInstance().trackException(e);
                }

                startActivity(Intent.createChooser(sharingIntent, "Share link:"));
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        replyButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The reply address comes from the parsed page; tracking is skipped for a null or
                // empty address, but the reply screen is opened either way.
                String address = adDetails.getReplyAddress();

                if (address != null && !address.equals("")) {
                    try {
                        MyApplication.getInstance().trackEvent("reply ", "ad details", address);
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                    }
                }

                // The help screen receives both the reply address and the ad URL, and is placed in
                // the same fragment_place container.
                listener.addFragment(HelpFragment.newInstance(address, adUrl), true, R.id.fragment_place);

            }
        });


        return rootView;
    }


    public void openMap() {
        // Coordinates are stored only by the first branch of loadMap, so their presence means a
        // precise location is known; otherwise the raw map link saved by the fallback branch is
        // opened instead.
        if (longitude != null && latitude != null) {

            String mapUrl = "http://maps.google.com/maps?q=" + latitude + "," + longitude + "(CL Pro For Craigslist)&iwloc=A&hl=es";
            try {
                MyApplication.getInstance().trackEvent("Map", "open map ", "ad details");
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
            }

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)));


        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapLink)));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement FragmentListener, and attaching to any other context
        // fails at once with a RuntimeException.
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, adUrl and adModel stay null, and onCreateView reads adModel.favorite
        // right away.
        if (getArguments() != null) {
            adUrl = getArguments().getString("param1");
            adModel = (AdModel) getArguments().getSerializable("model");
            isFavorite = getArguments().getBoolean("isdb");
        }
        // Created before onCreateView so the adapter always receives a non-null list.
        imageUrls = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Pulls the first two unsigned numbers out of a map link and then restores each sign by
     * searching the text for a minus sign in front of that number.
     */
    public void parseCoordinates(String location) {
        List list = new ArrayList();
        // Matches digit runs with an optional fraction; minus signs and other characters are
        // skipped, so "q=40.7,-73.9" yields 40.7 and 73.9.
        Matcher matcher = Pattern.compile("((\\d)+(\\.(\\d)+)?)").matcher(location);
        while (matcher.find()) {
            list.add(Double.valueOf(matcher.group()));
        }
        // With fewer than two numbers, nothing is drawn here and the null check at the end
        // decides.
        if (list.size() >= 2) {
            parsedLatitude = (Double) list.get(0);
            parsedLongitude = (Double) list.get(1);

            String latToInt = String.valueOf(Double.valueOf(parsedLatitude).intValue());
            String lngToInt = String.valueOf(Double.valueOf(parsedLongitude).intValue());

            // Each integer part must have at least two digits: "40.7,-73.9" gives "40" and "73"
            // and is treated as coordinates, while "5.1,3.2" gives "5" and goes to the raw-link
            // fallback.
            if (latToInt.length() >= 2 && lngToInt.length() >= 2) {
                // The numbers were matched without their signs
                if (location.contains("-")) {
                    // The search relies on Double's string form matching the text, so
                    // "-40.7,-73.9" in the link makes both values negative. In the example above
                    // only "-73.9" is found, so loadMap gets 40.7 and -73.9.
                    if (location.contains("-" + parsedLatitude + ",-" + parsedLongitude)) {

                        loadMap(-parsedLatitude, -parsedLongitude, location);

                    } else if (location.contains("-" + parsedLatitude)) {

                        loadMap(-parsedLatitude, parsedLongitude, location);
                    } else if (location.contains("-" + parsedLongitude)) {

                        loadMap(parsedLatitude, -parsedLongitude, location);

                    } else {

                        loadMap(parsedLatitude, parsedLongitude, location);
                    }
                } else {

                    loadMap(parsedLatitude, parsedLongitude, location);
                }

            } else {
                loadMap(null, null, location);
            }
        }


        // Reached when no coordinates were ever parsed into the fields; loadMap with two nulls
        // then takes its raw-link branch.
        if (parsedLatitude == null && parsedLongitude == null) {
            loadMap(parsedLatitude, parsedLongitude, location);
            return;
        }

    }

    private class LoadAdTask extends AsyncTask<String, Void, AdDetails> {
        @Override
        protected AdDetails doInBackground(String... params) {
            try {
                // An empty or missing URL skips parsing, so the result stays whatever adDetails
                // already held, null on a first load.
                if (adUrl != null && !adUrl.equals("")) {
                    adDetails = AdParser.parse(adUrl);
                }
            } catch (Exception e) {
                // A toast cannot be made on this thread; onPostExecute shows it.
            }
            // When parsing throws, the exception is swallowed here and the null result leads
            // onPostExecute to show the error state.
            return adDetails;
        }

        @Override
        protected void onPostExecute(AdDetails adDetails) {
            // A page that could not be read (or no ad URL) leaves only "No details found".
            if (adDetails == null) {
                progressBar.setVisibility(View.GONE);
                allDetailsLayout.setVisibility(View.GONE);
                noDetailLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Somthing went wrong\nPlease try again later", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each attribute is placed in front of the existing text, so ["a", "b"] builds "b, a,
            // " and is shown as "b, a" once the trailing separator is stripped.
            if (adDetails.getAttributes() != null && adDetails.getAttributes().size() > 0) {
                attributeLayout.setVisibility(View.VISIBLE);
                for (String data : adDetails.getAttributes()) {
                    addressList = data + ", " + addressList;
                }
                String address = addressList.replaceAll(", $", "");
                addressGroupView.setText(address);
            } else {
                attributeLayout.setVisibility(View.GONE);
            }
            // A missing URL shows the empty state even when details were returned.
            if (adUrl == null || adUrl.equals("")) {
                noDetailLayout.setVisibility(View.VISIBLE);
                allDetailsLayout.setVisibility(View.GONE);
            } else {
                allDetailsLayout.setVisibility(View.VISIBLE);
                noDetailLayout.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            // Concatenating with "" turns a null price into the text "null", which is the case
            // that hides the price row.
            String price = "" + DetailsFragment.this.adDetails.getPrice();
            if (price.equals("null") || price == null) {
                hidePriceLayout.setVisibility(View.GONE);

            } else {
                hidePriceLayout.setVisibility(View.VISIBLE);
                priceView.setText(DetailsFragment.this.adDetails.getPrice());

            }

            titleView.setText(DetailsFragment.this.adDetails.getTitle());
            if (DetailsFragment.this.adDetails.getDescription() != null) {
                if (!DetailsFragment.this.adDetails.getDescription().equals("null")) {
                    // From API 24 the two-argument fromHtml with compact mode is used; older
                    // versions use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        bodyView.setText(Html.fromHtml(DetailsFragment.this.adDetails.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        bodyView.setText(Html.fromHtml(DetailsFragment.this.adDetails.getDescription()));
                    }

                }
            }
            // The reply button is hidden for a null address and for the literal text "null".
            if (DetailsFragment.this.adDetails.getReplyAddress() == null) {
                replyButton.setVisibility(View.GONE);
            } else if (DetailsFragment.this.adDetails.getReplyAddress().equals("null")) {
                replyButton.setVisibility(View.GONE);
            } else {
                replyButton.setVisibility(View.VISIBLE);
            }
            // As with the price, a null address becomes "null" and falls into the "N/A" case.
            String address = "" + DetailsFragment.this.adDetails.getAddress();
            if (address.equals("") || address == null) {
                hideAddressLayout.setVisibility(View.GONE);
                addressView.setText("N/A");
            } else if (address.equals("null")) {
                hideAddressLayout.setVisibility(View.GONE);
                addressView.setText("N/A");
            } else {
                hideAddressLayout.setVisibility(View.VISIBLE);
                addressView.setText("" + address);
            }
            // Filling the shared list and then notifying the adapter is what makes the pager show
            // the images.
            imageUrls.addAll(DetailsFragment.this.adDetails.images);
            currentPageView.setText("1");
            totalPagesView.setText("" + imageUrls.size());
            // With no images, the counter reads "0 / 0" and the no-image label is shown; with one
            // or more, the counter starts at 1.
            if (imageUrls.size() == 0) {
                currentPageView.setText("0");
                noImageView.setVisibility(View.VISIBLE);
            } else if (imageUrls.size() == 1) {
                noImageView.setVisibility(View.GONE);
                currentPageView.setText("1");
            }


            adapter.notifyDataSetChanged();
            mapUrl = DetailsFragment.this.adDetails.getMapUrl();
            // Any exception while parsing the map link is caught here and reported to Crashlytics
            // together with the link text, so the rest of the screen still shows.
            if (mapUrl != null && !mapUrl.equals("")) {
                try {
                    parseCoordinates(mapUrl);
                } catch (Exception e) {
                    try {
                        Crashlytics.setString("DetailsFragment:onPostExecute:mapUrl", mapUrl);
                    } catch (Exception error) {

                    }
                    Crashlytics.logException(e);
                }
            } else {
                hideMapLayout.setVisibility(View.GONE);
            }
            // The More/Less button only appears when the description text is longer than 190
            // characters.
            if (descriptionView.getText().length() <= 190) {
                toggleButton.setVisibility(View.GONE);
            } else {
                toggleButton.setVisibility(View.VISIBLE);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
