/*
 * Shows a scrolling list of listings for one city and category, loads each page in a background
 * task, marks favourites, and hosts the filter, sort and save-search dialogs. Picking a city in
 * the spinner builds baseUrl through buildSearchUrl and starts a ListingLoader. Scrolling past a
 * full page calls loadNextPage with a growing offset, and submitting the filter dialog rebuilds
 * fullQuery and the sort suffix on baseUrl. Every loader appends to the listings list that the
 * adapter shows. Filter choices live in static fields of HomeFragment, FilterState and this class,
 * so they outlast any one instance.
 */
package com.BelbeTra.details;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.BelbeTra.R;
import com.BelbeTra.adapter.CitySpinnerAdapter;
import com.BelbeTra.adapter.FilterSpinnerAdapter;
import com.BelbeTra.adapter.GalleryAdapter;
import com.BelbeTra.favorite.FavoriteStore;
import com.BelbeTra.listener.FragmentListener;
import com.BelbeTra.listeners.AdapterListeners;
import com.BelbeTra.listeners.filter.OnFilterSelectedListener;
import com.BelbeTra.model.CityItem;
import com.BelbeTra.model.FilterEntry;
import com.BelbeTra.model.FilterItem;
import com.BelbeTra.model.SavedSearch;
import com.BelbeTra.pagination.EndlessScrollListener;
import com.BelbeTra.prefs.Preferences;
import com.BelbeTra.db.SavedSearchStore;
import com.BelbeTra.util.AdModel;
import com.BelbeTra.util.CategoryCodes;
import com.BelbeTra.util.CountryRepository;
import com.BelbeTra.util.FilterCatalog;
import com.BelbeTra.util.FilterCatalog.FilterGroup;
import com.BelbeTra.util.FilterDefinition;
import com.BelbeTra.util.FilterState;
import com.BelbeTra.util.ListingParser;
import com.BelbeTra.util.MyApplication;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class GalleryFragment extends Fragment
{
    public static String placeholderRange = "__,__";
    public static final String TAG = GalleryFragment.class.getName();
    /**
     * Per-group option selections, each a comma-led list of option indexes that toggleFilterValue
     * builds; for example ",0,3" means options 0 and 3. They are static, so they survive a new
     * instance of this fragment, and the save-search dialog copies all thirteen into savedSearch.
     * The clear button of an option dialog sets its own group's string back to "".
     */
    static String housingSelection = "";
    static String laundrySelection = "";
    static String parkingSelection = "";
    static String conditionSelection = "";
    static String cylindersSelection = "";
    static String driveSelection = "";
    static String fuelSelection = "";
    static String sizeSelection = "";
    static String paintSelection = "";
    static String transmissionSelection = "";
    static String autoTypeSelection = "";
    static String jobsSelection = "";
    static String employmentSelection = "";
    /**
     * Holds the URL passed to newInstance as initUrl. onCreateView reads it into initialUrl and
     * loads it at once when it is non-empty. Every finished load sets it back to "", so a later
     * onCreateView with no new newInstance call starts no initial load.
     */
    static String categoryParam = "";
    /**
     * One shared record for the next saved search. Submitting the filter dialog copies the typed
     * range and keyword values into it, and the save-search dialog fills the remaining fields and
     * hands it to the store. Fields that are not overwritten keep the values from earlier use.
     */
    static SavedSearch savedSearch = new SavedSearch();
    /**
     * Copy of categoryParam taken in onCreateView. A non-empty value means the fragment opened on
     * a ready-made URL, which also hides the save-search button.
     */
    protected String initialUrl;

    /**
     * Used as the spinner's only entry when the cities list is empty.
     */
    String countryName = "";
    /**
     * Label set passed in by the caller. When there are no cities, initViews makes it the active
     * FilterState.labels, so the matching checkboxes start checked.
     */
    String checkboxString = "";
    /**
     * Parameters from the typed range and keyword inputs, gathered during one submit and set back
     * to "" once fullQuery is built.
     */
    String pendingFilterQuery = "";
    /**
     * Checkbox parameters plus typed parameters from the last submit; this is the tail part of
     * fullQuery.
     */
    String selectedFilterQuery = "";
    /**
     * The filters combined on the last submit. loadNextPage and a city change append them to their
     * requests.
     */
    String fullQuery = "";
    /**
     * The most recent "&param=value" added by a checkbox; it is only a scratch value before being
     * appended.
     */
    String tempFilterQuery = "";
    /**
     * Parameters rebuilt from a saved search's stored option indexes, one "&key=value" per
     * selected option across every group shown. It grows as each group is restored and is copied
     * into FilterState.query. A tagged submit in saved-search mode empties it.
     */
    String preselectedQuery = "";
    /**
     * URL the list pages from: the city URL plus category code and query, possibly followed by one
     * sort suffix. buildSearchUrl replaces it, and both loadNextPage and the submit handler edit
     * its sort suffix in place.
     */
    String baseUrl;
    /**
     * Full URL of the most recent load, written by the loader's background thread. The save-search
     * dialog stores it as both url and searchUrl.
     */
    String searchUrl = "";
    /**
     * Extra URL part from the arguments, appended to every load. A tagged submit sets it to "", so
     * later loads use only baseUrl and fullQuery.
     */
    String filterUrl = "";
    String searchKeyword;
    String category;
    String priceDescQuery = "";
    String dateQuery = "";
    String priceAscQuery = "";
    /**
     * Paging counters for loadNextPage. Each call requests offset pageSize * pageNumber and then
     * increments pageNumber, so starting from 120 and 1 the first load-more asks for offset 120
     * and the next for 240. A city change or a new sort puts both back to 120 and 1.
     */
    int pageSize = 120;
    int pageNumber = 1;
    /**
     * Index into savedSearches of the search being reopened. It is read only when isDb is true,
     * and it must then be a valid index.
     */
    int adapterPosition;
    /**
     * True when the fragment reopens a stored search. It turns on restoring typed values, option
     * selections and labels from savedSearches.get(adapterPosition), and it stops the city spinner
     * from loading on selection.
     */
    boolean isDb;
    /**
     * When true, submitting the filter dialog reloads the list at once. When false, the new
     * filters reach only later page and city loads, through fullQuery.
     */
    boolean isTagged;
    View rootView;
    Context context;
    Dialog filterDialog;
    /**
     * The list the adapter shows. Loaders append to it in onPostExecute, so it holds every page
     * loaded since it was last cleared.
     */
    List<AdModel> listings;
    /**
     * Created in onCreate. Inside ListingLoader, that class's own field of the same name hides
     * this one.
     */
    List<AdModel> galleryItems;
    /**
     * Kept so onDestroyView can remove the same listener instance it registered.
     */
    AdapterListeners.EventListener favoritesListener;
    RadioGroup sortRadioGroup;
    RadioButton sortDateRadio;
    RadioButton sortPriceUpRadio;
    RadioButton sortPriceDownRadio;
    GalleryAdapter listingAdapter;
    RecyclerView recyclerView;
    ImageView filterButton;
    ImageView backButton;
    ImageView saveSearchButton;
    TextView noDataText;
    /**
     * Set each time the spinner reports a selection, and read by the save-search button. It stays
     * null until the first selection arrives.
     */
    CityItem selectedCity;
    FilterSpinnerAdapter filterAdapter;
    LinearLayoutManager layoutManager;
    FragmentListener listener;
    AdModel currentListing;
    RelativeLayout resetButton;
    /**
     * Created in onCreateView after the spinner listener, which calls reset on it when the city
     * changes.
     */
    private EndlessScrollListener scrollListener;
    ProgressBar progressBar;
    Spinner citySpinner;
    /**
     * Store of saved searches. savedSearches is its full list, read once in onCreateView and
     * indexed by adapterPosition.
     */
    SavedSearchStore savedSearchRepo;
    List<SavedSearch> savedSearches;
    private ArrayList<CityItem> cities;
    /**
     * Subcategory name from the arguments. buildSearchUrl turns it into a category code, and
     * initViews hides the ad banner when it matches a name in isKnownCategory.
     */
    private String subcategory;

    /**
     * Count labels shown beside each option group in the filter dialog. showFilterDialog creates
     * them only for the groups of the current category. The option dialog's selection and clear
     * handlers write to them, so a group's label must exist before its option dialog opens.
     */
    TextView housingCount;
    TextView laundryCount;
    TextView parkingCount;
    TextView conditionCount;
    TextView cylindersCount;
    TextView driveCount;
    TextView fuelCount;
    TextView sizeCount;
    TextView paintCount;
    TextView transmissionCount;
    TextView autoTypeCount;
    TextView jobsCount;
    TextView employmentCount;

    /**
     * Each holds the last input created for one definition type, the number in its name. The lists
     * in HomeFragment hold every input of that type by position.
     */
    EditText filterEdit4;
    EditText filterEdit5;
    EditText filterEdit6;
    EditText filterEdit7;
    EditText filterEdit8;
    EditText filterEdit20;
    EditText filterEdit21;
    EditText filterEdit22;
    EditText filterEdit29;

    // Splits a stored selection such as ",0,3" into its option indexes.
    public static String[] splitCsv(String v) {
        // Only a leading comma is dropped, since toggleFilterValue writes one before each index;
        // otherwise split would give an empty first element. For ",0,3" this yields ["0", "3"]. An
        // empty string gives a one-element array holding "", which showSelectedCount reports as
        // zero selected.
        v = v.replaceFirst("^,", "");
        return v.split(",");
    }

    /**
     * Puts every shared filter value back to its starting state: the query and label strings, sort
     * mode, all thirteen option lists, the per-group counts, the typed range and keyword values,
     * and the lists of input views. It touches static state only, so it needs no fragment
     * instance. It neither clears the loaded listings nor starts a load.
     */
    public static void resetFilters() {
        FilterState.query = "";
        HomeFragment.selectedQueryParams = "";
        HomeFragment.sortMode = 0;
        HomeFragment.housingFilters.clear();
        HomeFragment.laundryFilters.clear();
        HomeFragment.parkingFilters.clear();
        HomeFragment.conditionFilters.clear();
        HomeFragment.cylinderFilters.clear();
        HomeFragment.driveFilters.clear();
        HomeFragment.fuelFilters.clear();
        HomeFragment.sizeFilters.clear();
        HomeFragment.paintFilters.clear();
        HomeFragment.transmissionFilters.clear();
        HomeFragment.autoTypeFilters.clear();
        HomeFragment.jobsFilters.clear();
        HomeFragment.employmentFilters.clear();
        // HomeFragment.filterText must already exist, since its text is set directly.
        HomeFragment.filterText.setText("");
        FilterState.labels = "";
        // The option adapter's static checkedTotal is zeroed as well, matching what each selection
        // callback in showFilterOptions does.
        FilterSpinnerAdapter.checkedTotal = 0;

        for (int i = 0; i < HomeFragment.selectedCounts.length; i++) {
            HomeFragment.selectedCounts[i] = 0;
        }

        // One loop clears all nine arrays of typed values. Its bound comes from savedMinValues, so
        // the other eight arrays must be at least as long.
        for (int i = 0; i < HomeFragment.savedMinValues.length; ++i) {
            HomeFragment.savedMinValues[i] = "";
            HomeFragment.savedMaxValues[i] = "";
            HomeFragment.savedMinYears[i] = "";
            HomeFragment.savedMaxYears[i] = "";
            HomeFragment.savedMinMiles[i] = "";
            HomeFragment.savedMaxMiles[i] = "";
            HomeFragment.savedMinPrices[i] = "";
            HomeFragment.savedMaxPrices[i] = "";
            HomeFragment.savedKeywords[i] = "";
        }

        // The filter dialog fills these lists by definition position, and submit reads them back
        // the same way. Emptying them makes the next dialog fill them from index 0.
        HomeFragment.minValueInputs.clear();
        HomeFragment.maxValueInputs.clear();
        HomeFragment.minYearInputs.clear();
        HomeFragment.maxYearInputs.clear();
        HomeFragment.minMileInputs.clear();
        HomeFragment.maxMileInputs.clear();
        HomeFragment.minPriceInputs.clear();
        HomeFragment.maxPriceInputs.clear();
        HomeFragment.keywordInputs.clear();
    }


    /**
     * Finds the fragment's views in rootView, sets up the ad banner, back button and list layout,
     * and fills the city spinner. It needs rootView inflated and the arguments already read in
     * onCreate, because it iterates cities and tests subcategory.
     */
    private void initViews() {
        this.citySpinner = (Spinner) rootView.findViewById(R.id.spinner);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_gallery_item);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        noDataText = (TextView) rootView.findViewById(R.id.tv_no_data);
        filterButton = (ImageView) rootView.findViewById(R.id.iv_filter);
        saveSearchButton = (ImageView) rootView.findViewById(R.id.iv_save_search);
        // The banner is looked up through getActivity(), not rootView. The layout that getActivity() searches must
        // contain R.id.adView.
        AdView ads = (AdView) getActivity().findViewById(R.id.adView);
        // The banner is hidden for a subcategory found by isKnownCategory and shown for any other
        // one. subcategory must be non-null here.
        if (this.isKnownCategory(subcategory)) {
            ads.setVisibility(View.GONE);
        }
        else {
            ads.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Back goes through the activity, so the activity's own back handling decides
                // which screen follows.
                getActivity().onBackPressed();
            }
        });

        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // Spinner entries keep the order of cities as passed in.
        ArrayList<String> cityNames = new ArrayList<>();
        Iterator<CityItem> cit = this.cities.iterator();

        while(cit.hasNext()) {
            CityItem element = cit.next();
            cityNames.add(element.name);
        }

        // With no cities the spinner holds only the country name. The caller's label set then
        // becomes FilterState.labels, so the filter dialog opens with those boxes checked.
        if (this.cities.size() == 0) {
            cityNames.add(0, this.countryName);
            FilterState.labels = this.checkboxString;
        }

        // Setting the adapter gives the spinner its entries. The load for a city starts from the
        // selection listener added in onCreateView, not from here.
        CitySpinnerAdapter spinnerAdapter = new CitySpinnerAdapter(this.context, cityNames);
        this.citySpinner.setAdapter(spinnerAdapter);
        // The groups for "all" are the defaults. showFilterDialog shows them alone for most
        // categories and appends them to the housing, for sale and jobs groups.
        HomeFragment.defaultFilterGroups = FilterCatalog.getGroups("all");
    }

    /**
     * Builds the fragment with its arguments in a Bundle; the keys here must match the ones
     * onCreate reads. The cities list is stored as Serializable, so the list passed in must be
     * serializable. initUrl is written both to the arguments and to the static categoryParam.
     * onCreateView reads the static, so the URL belongs to the instance created most recently.
     */
    public static GalleryFragment newInstance(boolean isDb, int adPosition, boolean isTagged, String initUrl, String url, String keyword, List<CityItem> cities, String subcategory, String category, String countryName, String checkboxString) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString("searchkeyword", keyword);
        args.putString("param1", initUrl);
        categoryParam = initUrl;
        args.putSerializable("param2", (Serializable)cities);
        args.putString("subcategory", subcategory);
        args.putString("filterurl", url);
        args.putString("category", category);
        args.putBoolean("tagtrue", isTagged);
        args.putString("countryName", countryName);
        args.putString("checkboxString", checkboxString);
        args.putInt("adapterposition", adPosition);
        args.putBoolean("isdb", isDb);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Matches the argument exactly and case-sensitively against a fixed list of names. The
     * argument must be non-null, because equals is called on it.
     */
    private boolean isKnownCategory(String categoryName) {
        return categoryName.equals("all") ||
                categoryName.equals("casual encounters") ||
                categoryName.equals("men seeking men") ||
                categoryName.equals("men seeking women") ||
                categoryName.equals("misc romance") ||
                categoryName.equals("missed connections") ||
                categoryName.equals("rants and raves") ||
                categoryName.equals("strictly platonic") ||
                categoryName.equals("women seeking men") ||
                categoryName.equals("women seeking women");
    }

    /**
     * Builds the dialog from this.context, which onAttach sets. onCreate shows it through
     * isNetworkAvailable when no network is connected.
     */
    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("No internet Connection");
        builder.setMessage("No Internet connection.Make Sure Wi-Fi or Cellular data is turned on,then try again.");
        builder.setPositiveButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * After the loop, count equals filterArray.length. A first element of "" means nothing was
     * stored, so the label reads 0 and 0 is returned; otherwise the label and the result are the
     * number of entries. For ["0", "3"] the label becomes "2  selected" and 2 is returned. The
     * array must hold at least one element, which splitCsv's result always does.
     */
    public int showSelectedCount(final String[] filterArray, final TextView filterName) {
        int selected = 0;

        int count;
        for (count = 0; count < filterArray.length; ++count) {
        }

        if (filterArray[0].equals("")) {
            filterName.setText("0" + "  selected");
        } else {
            filterName.setText(count + "  selected");
            selected = count;
        }

        return selected;
    }

    /**
     * Inflates the layout, reads the saved searches, builds the views, and then wires up loading:
     * an immediate load when categoryParam is set, a load on each city pick, paging on scroll, and
     * the filter and save buttons. The ListingLoader may start before listingAdapter is created
     * further down, because execute runs onPreExecute at once on this thread. That is why
     * onPreExecute checks the adapter for null, while onPostExecute runs later, after this method
     * has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        // The store uses the context set in onAttach. savedSearches is its list as of now, and
        // later dialogs index it with adapterPosition.
        this.savedSearchRepo = new SavedSearchStore(this.context);
        this.savedSearches = this.savedSearchRepo.getAll();
        this.initViews();
        // In saved-search mode, the two stored slots of each kind of typed value are copied into
        // HomeFragment's arrays, which the filter dialog uses to prefill its inputs. Only indexes
        // 0 and 1 are stored per kind, so a group with more than two inputs of one type gets no
        // saved value past the second.
        if (this.isDb) {
            HomeFragment.savedMinValues[0] = this.savedSearches.get(this.adapterPosition).minValue0;
            HomeFragment.savedMinValues[1] = this.savedSearches.get(this.adapterPosition).minValue1;
            HomeFragment.savedMaxValues[0] = this.savedSearches.get(this.adapterPosition).maxValue0;
            HomeFragment.savedMaxValues[1] = this.savedSearches.get(this.adapterPosition).maxValue1;
            HomeFragment.savedMinYears[0] = this.savedSearches.get(this.adapterPosition).minYear0;
            HomeFragment.savedMinYears[1] = this.savedSearches.get(this.adapterPosition).minYear1;
            HomeFragment.savedMaxYears[0] = this.savedSearches.get(this.adapterPosition).maxYear0;
            HomeFragment.savedMaxYears[1] = this.savedSearches.get(this.adapterPosition).maxYear1;
            HomeFragment.savedMinMiles[0] = this.savedSearches.get(this.adapterPosition).minMile0;
            HomeFragment.savedMinMiles[1] = this.savedSearches.get(this.adapterPosition).minMile1;
            HomeFragment.savedMaxMiles[0] = this.savedSearches.get(this.adapterPosition).maxMile0;
            HomeFragment.savedMaxMiles[1] = this.savedSearches.get(this.adapterPosition).maxMile1;
            HomeFragment.savedMinPrices[0] = this.savedSearches.get(this.adapterPosition).minPrice0;
            HomeFragment.savedMinPrices[1] = this.savedSearches.get(this.adapterPosition).minPrice1;
            HomeFragment.savedMaxPrices[0] = this.savedSearches.get(this.adapterPosition).maxPrice0;
            HomeFragment.savedMaxPrices[1] = this.savedSearches.get(this.adapterPosition).maxPrice1;
            HomeFragment.savedKeywords[0] = this.savedSearches.get(this.adapterPosition).keyword0;
            HomeFragment.savedKeywords[1] = this.savedSearches.get(this.adapterPosition).keyword1;
        }

        // The URL comes from the static field, not from the arguments; see categoryParam.
        this.initialUrl = categoryParam;
        if (!this.initialUrl.equals("")) {
            // The list is emptied first because loaders append to it.
            this.listings.clear();

            this.baseUrl = this.initialUrl;
            new ListingLoader(this.initialUrl).execute();
            // A fragment opened on a ready-made URL offers no save-search button.
            this.saveSearchButton.setVisibility(View.GONE);
        }
        else {
            this.saveSearchButton.setVisibility(View.VISIBLE);
        }

        this.citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The row view can be null when a selection is reported; nothing is loaded then.
                if (v != null) {
                    TextView tv = (TextView) v.findViewById(R.id.tv_citylistview);
                    String cityName = tv.getText().toString();

                    // The spinner row text "ZCrich" is shown and looked up as "zürich". Every
                    // other name is used as displayed.
                    if (cityName != null && cityName.equals("ZCrich")) {
                        tv.setText("z\u00fcrich");
                        cityName = "z\u00fcrich";
                    }

                    // A new CityItem is made for each selection with only its name set;
                    // buildSearchUrl reads no other field.
                    selectedCity = new CityItem();
                    selectedCity.name = cityName;
                    if (selectedCity.name != null && !selectedCity.name.equals("")) {
                        // buildSearchUrl also stores the result in baseUrl, which loadNextPage
                        // pages from.
                        String cityUrl = buildSearchUrl(selectedCity);

                        // Emptied before the request because the loader appends. The redraws below
                        // show the empty list at once.
                        listings.clear();
                        // Loads only outside saved-search mode and only when the city URL is
                        // non-empty.
                        if (!isDb & ((cityUrl != null) & (cityUrl.length() > 0))) {
                            String sortedUrl = cityUrl;
                            // With a keyword the URL already carries "?query=...", so the date
                            // sort is joined with "&", for example cityUrl + code +
                            // "?query=bike&sort=date". Without a keyword no sort is added here.
                            if (!searchKeyword.equals("")) {
                                sortedUrl = cityUrl + "&sort=date";
                            }

                            // fullQuery carries the filters from the last submit into the new
                            // city's first page.
                            new ListingLoader(sortedUrl + fullQuery).execute();
                            listingAdapter.notifyDataSetChanged();
                        }

                        if(listingAdapter!=null) {
                            listingAdapter.notifyDataSetChanged();

                        }

                        // Paging restarts for the new city: the scroll listener's state is reset,
                        // and the next load-more asks for offset 120 again.
                        scrollListener.reset();
                        pageSize = 120;
                        pageNumber = 1;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        // onLoadMore receives the item count. Nothing is fetched until the list holds at least 120
        // rows, the size of one page, so a short first page never triggers a request.
        this.scrollListener = new EndlessScrollListener(this.layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (totalItemsCount > 119) {
                    loadNextPage(page);
                }

            }
        };
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // The adapter is given the listings list itself. The loader adds rows to that same list,
        // and notifyDataSetChanged() makes the additions appear. Clearing listings before a new
        // search is what empties the grid.
        this.listingAdapter = new GalleryAdapter(false, this.listings, this.context, this.listener);
        this.recyclerView.setAdapter(this.listingAdapter);
        this.filterButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Outside saved-search mode, the category is read again from the stored preference
                // "CATEGORY" (default "") each time the dialog opens, replacing the argument
                // value. A saved search keeps the category it was opened with.
                if (!isDb) {
                    category = Preferences.getString(context, "CATEGORY", "");
                    showFilterDialog(category);
                }
                else {
                    showFilterDialog(category);
                }

            }
        });
        this.saveSearchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only a non-empty city name opens the save dialog, and the dialog shows that
                // name.
                if (!selectedCity.name.equals("") && selectedCity.name != null) {
                    showSaveSearchDialog(selectedCity.name);
                }

            }
        });
        return this.rootView;
    }

    /**
     * Builds the page URL for a city, stores it in baseUrl and also returns it. The city name is
     * lowercased and looked up through CountryRepository. A non-null subcategory adds its category
     * code and, when there is a keyword, "?query=" and the keyword; for example a code C and
     * keyword "bike" give cityUrl + C + "?query=bike". An empty subcategory leaves the code as "",
     * while a null one yields the bare city URL with no keyword. searchKeyword must be non-null
     * when subcategory is.
     */
    public String buildSearchUrl(CityItem selectedCity) {
        String code = "";
        if (this.subcategory != null && !this.subcategory.equals("")) {
            code = CategoryCodes.getCode(this.subcategory);
            if (code != null) {
                Log.d("TAG", code);
            } else {
                Log.d("TAG", "code is null for subcategory=" + this.subcategory);
            }
        }

        if (this.subcategory != null) {
            String selection = selectedCity.name;
            selection = selection.toLowerCase();
            if (selection != null) {
                if (this.searchKeyword.equals("")) {
                    this.baseUrl = CountryRepository.getCityUrl(selection) + code;
                } else {
                    this.baseUrl = CountryRepository.getCityUrl(selection) + code + "?query=" + this.searchKeyword;
                }
            }
        }
        else {
            String selection = selectedCity.name;
            selection = selection.toLowerCase();
            if (selection != null) {
                this.baseUrl = CountryRepository.getCityUrl(selection);
            }
        }

        return this.baseUrl;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof FragmentListener) {
            this.listener = (FragmentListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.cities = (ArrayList)arguments.getSerializable("param2");
            this.subcategory = arguments.getString("subcategory");
            this.searchKeyword = arguments.getString("searchkeyword");
            this.filterUrl = arguments.getString("filterurl");
            this.category = arguments.getString("category");
            this.isTagged = arguments.getBoolean("tagtrue");
            this.countryName = arguments.getString("countryName");
            this.checkboxString = arguments.getString("checkboxString");
            this.adapterPosition = arguments.getInt("adapterposition");
            this.isDb = arguments.getBoolean("isdb");
        }

        this.isNetworkAvailable();
        this.galleryItems = new ArrayList<>();
        this.listings = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdapterListeners.getInstance().addListener(favoritesListener = new AdapterListeners.EventListener() {
            public void onEvent(String message) {
                Log.d("TAG", message);
                listingAdapter.notifyDataSetChanged();
            }
        });
    }

    // The listener added with this view goes with it.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdapterListeners.getInstance().removeListener(favoritesListener);
    }

    /**
     * Opens a small dialog listing one group's options, with id as its title. Each toggle comes
     * back through onFilterSelected with a count, the option's key and its position, and is stored
     * by group index: housing_type 0, laundry 1, parking 2, condition 3, auto_cylinders 4,
     * auto_drivetrain 5, auto_fuel_type 6, auto_size 7, auto_paint 8, auto_transmission 9,
     * auto_bodytype 10, the three job flags 11, employment_type 12. These indexes pick the slot in
     * HomeFragment.selectedIds and selectedCounts, so they must stay in step with the count labels
     * and the saved-search fields.
     */
    public void showFilterOptions(final ArrayList<FilterItem> list, final String id, String safeQuery) {
        final Dialog dialog = new Dialog(this.getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.check_box_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView filterName = (TextView) dialog.findViewById(R.id.tv_type);
        Button done = (Button) dialog.findViewById(R.id.btn_done);
        Button clear = (Button) dialog.findViewById(R.id.btn_cancel);
        ListView checkBoxList = (ListView) dialog.findViewById(R.id.list_view);
        filterAdapter = new FilterSpinnerAdapter(context, isDb, list, new OnFilterSelectedListener() {

            @Override
            public void onFilterSelected(int count, String filterCategory, int position) {
                Log.d("count", "" + count);
                if (filterCategory.equals("housing_type")) {
                    // The adapter's count is added to the stored total, so it acts as a change: a
                    // stored 2 and a count of 1 give "3  selected". toggleFilterValue records the
                    // position in this group's index list, and checkedTotal is zeroed after each
                    // callback. Every other branch does the same with its own slot and label.
                    housingSelection = toggleFilterValue(0, position);
                    HomeFragment.selectedCounts[0] = HomeFragment.selectedCounts[0] + count;
                    housingCount.setText(HomeFragment.selectedCounts[0] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("laundry")) {
                    laundrySelection = toggleFilterValue(1, position);
                    HomeFragment.selectedCounts[1] = HomeFragment.selectedCounts[1] + count;
                    laundryCount.setText(HomeFragment.selectedCounts[1] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("parking")) {
                    parkingSelection = toggleFilterValue(2, position);
                    HomeFragment.selectedCounts[2] = HomeFragment.selectedCounts[2] + count;
                    parkingCount.setText(HomeFragment.selectedCounts[2] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("condition")) {
                    conditionSelection = toggleFilterValue(3, position);
                    HomeFragment.selectedCounts[3] = HomeFragment.selectedCounts[3] + count;
                    conditionCount.setText(HomeFragment.selectedCounts[3] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("auto_cylinders")) {
                    cylindersSelection = toggleFilterValue(4, position);
                    HomeFragment.selectedCounts[4] = HomeFragment.selectedCounts[4] + count;
                    cylindersCount.setText(HomeFragment.selectedCounts[4] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("auto_drivetrain")) {
                    driveSelection = toggleFilterValue(5, position);
                    HomeFragment.selectedCounts[5] = HomeFragment.selectedCounts[5] + count;
                    driveCount.setText(HomeFragment.selectedCounts[5] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("auto_fuel_type")) {
                    fuelSelection = toggleFilterValue(6, position);
                    HomeFragment.selectedCounts[6] = HomeFragment.selectedCounts[6] + count;
                    fuelCount.setText(HomeFragment.selectedCounts[6] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("auto_size")) {
                    sizeSelection = toggleFilterValue(7, position);
                    HomeFragment.selectedCounts[7] = HomeFragment.selectedCounts[7] + count;
                    sizeCount.setText(HomeFragment.selectedCounts[7] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("auto_paint")) {
                    paintSelection = toggleFilterValue(8, position);
                    HomeFragment.selectedCounts[8] = HomeFragment.selectedCounts[8] + count;
                    paintCount.setText(HomeFragment.selectedCounts[8] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("auto_transmission")) {
                    transmissionSelection = toggleFilterValue(9, position);
                    HomeFragment.selectedCounts[9] = HomeFragment.selectedCounts[9] + count;
                    transmissionCount.setText(HomeFragment.selectedCounts[9] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("auto_bodytype")) {
                    autoTypeSelection = toggleFilterValue(10, position);
                    HomeFragment.selectedCounts[10] = HomeFragment.selectedCounts[10] + count;
                    autoTypeCount.setText(HomeFragment.selectedCounts[10] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("is_internship") || filterCategory.equals("is_nonprofit") || filterCategory.equals("is_telecommuting")) {
                    jobsSelection = toggleFilterValue(11, position);
                    HomeFragment.selectedCounts[11] = HomeFragment.selectedCounts[11] + count;
                    jobsCount.setText(HomeFragment.selectedCounts[11] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
                else if (filterCategory.equals("employment_type")) {
                    employmentSelection = toggleFilterValue(12, position);
                    HomeFragment.selectedCounts[12] = HomeFragment.selectedCounts[12] + count;
                    employmentCount.setText(HomeFragment.selectedCounts[12] + "  selected");
                    FilterSpinnerAdapter.checkedTotal = 0;
                }
            }
        });
        checkBoxList.setAdapter(this.filterAdapter);
        filterName.setText(id);
        dialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Done only closes the dialog, because each selection was already stored when its option
        // was toggled.
        done.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clear matches the dialog title against each group's title. For every option in that
        // group it drops the selected flag, removes "&key=value" from FilterState.query and " ,
        // label" from FilterState.labels, then empties the group's index list and shows 0
        // selected. HomeFragment.selectedQueryParams is not edited here.
        clear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String eachFilterQuery;
                int i1;
                String filterLabel;
                if (id.equals("Housing Type")) {
                    for(i1 = 0; i1 < HomeFragment.housingFilters.size(); ++i1) {
                        filterLabel = HomeFragment.housingFilters.get(i1).label;
                        HomeFragment.housingFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.housingFilters.get(i1).key + "=" + HomeFragment.housingFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            // For example, labels " , A , B" become " , B" when A is cleared. Each
                            // group below repeats these steps with its own list, slot and label.
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    housingSelection = "";
                    HomeFragment.selectedCounts[0] = 0;
                    housingCount.setText("0" + "  selected");
                }
                else if (id.equals("Laundry")) {
                    for(i1 = 0; i1 < HomeFragment.laundryFilters.size(); ++i1) {
                        filterLabel = HomeFragment.laundryFilters.get(i1).label;
                        HomeFragment.laundryFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.laundryFilters.get(i1).key + "=" + HomeFragment.laundryFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    laundrySelection = "";
                    HomeFragment.selectedCounts[1] = 0;
                    laundryCount.setText("0" + "  selected");
                }
                else if (id.equals("Parking")) {
                    for(i1 = 0; i1 < HomeFragment.parkingFilters.size(); ++i1) {
                        filterLabel = HomeFragment.parkingFilters.get(i1).label;
                        HomeFragment.parkingFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.parkingFilters.get(i1).key + "=" + HomeFragment.parkingFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    parkingSelection = "";
                    HomeFragment.selectedCounts[2] = 0;
                    parkingCount.setText("0" + "  selected");
                }
                else if (id.equals("Condition")) {
                    for(i1 = 0; i1 < HomeFragment.conditionFilters.size(); ++i1) {
                        filterLabel = HomeFragment.conditionFilters.get(i1).label;
                        HomeFragment.conditionFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.conditionFilters.get(i1).key + "=" + HomeFragment.conditionFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    conditionSelection = "";
                    HomeFragment.selectedCounts[3] = 0;
                    conditionCount.setText("0" + "  selected");
                }
                else if (id.equals("Cylinders")) {
                    for(i1 = 0; i1 < HomeFragment.cylinderFilters.size(); ++i1) {
                        filterLabel = HomeFragment.cylinderFilters.get(i1).label;
                        HomeFragment.cylinderFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.cylinderFilters.get(i1).key + "=" + HomeFragment.cylinderFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    cylindersSelection = "";
                    HomeFragment.selectedCounts[4] = 0;
                    cylindersCount.setText("0" + "  selected");
                }
                else if (id.equals("Drive")) {
                    for(i1 = 0; i1 < HomeFragment.driveFilters.size(); ++i1) {
                        filterLabel = HomeFragment.driveFilters.get(i1).label;
                        HomeFragment.driveFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.driveFilters.get(i1).key + "=" + HomeFragment.driveFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    driveSelection = "";
                    HomeFragment.selectedCounts[5] = 0;
                    driveCount.setText("0" + "  selected");
                }
                else if (id.equals("Fuel")) {
                    for(i1 = 0; i1 < HomeFragment.fuelFilters.size(); ++i1) {
                        filterLabel = HomeFragment.fuelFilters.get(i1).label;
                        HomeFragment.fuelFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.fuelFilters.get(i1).key + "=" + HomeFragment.fuelFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    fuelSelection = "";
                    HomeFragment.selectedCounts[6] = 0;
                    fuelCount.setText("0" + "  selected");
                }
                else if (id.equals("Size")) {
                    for(i1 = 0; i1 < HomeFragment.sizeFilters.size(); ++i1) {
                        filterLabel = HomeFragment.sizeFilters.get(i1).label;
                        HomeFragment.sizeFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.sizeFilters.get(i1).key + "=" + HomeFragment.sizeFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    sizeSelection = "";
                    HomeFragment.selectedCounts[7] = 0;
                    sizeCount.setText(HomeFragment.selectedCounts[7] + "  selected");
                }

                // This test starts a new if chain, but the titles differ, so at most one branch
                // runs.
                if (id.equals("Paint Color")) {
                    for(i1 = 0; i1 < HomeFragment.paintFilters.size(); ++i1) {
                        filterLabel = HomeFragment.paintFilters.get(i1).label;
                        HomeFragment.paintFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.paintFilters.get(i1).key + "=" + HomeFragment.paintFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    paintSelection = "";
                    HomeFragment.selectedCounts[8] = 0;
                    paintCount.setText(HomeFragment.selectedCounts[8] + "  selected");
                }
                else if (id.equals("Transmission")) {
                    for(i1 = 0; i1 < HomeFragment.transmissionFilters.size(); ++i1) {
                        filterLabel = HomeFragment.transmissionFilters.get(i1).label;
                        HomeFragment.transmissionFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.transmissionFilters.get(i1).key + "=" + HomeFragment.transmissionFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    transmissionSelection = "";
                    HomeFragment.selectedCounts[9] = 0;
                    transmissionCount.setText(HomeFragment.selectedCounts[9] + "  selected");
                }
                else if (id.equals("Auto Type")) {
                    for(i1 = 0; i1 < HomeFragment.autoTypeFilters.size(); ++i1) {
                        filterLabel = HomeFragment.autoTypeFilters.get(i1).label;
                        HomeFragment.autoTypeFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.autoTypeFilters.get(i1).key + "=" + HomeFragment.autoTypeFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    autoTypeSelection = "";
                    HomeFragment.selectedCounts[10] = 0;
                    autoTypeCount.setText(HomeFragment.selectedCounts[10] + "  selected");
                }
                else if (id.equals("jobs")) {
                    for(i1 = 0; i1 < HomeFragment.jobsFilters.size(); ++i1) {
                        filterLabel = HomeFragment.jobsFilters.get(i1).label;
                        HomeFragment.jobsFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.jobsFilters.get(i1).key + "=" + HomeFragment.jobsFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    jobsSelection = "";
                    HomeFragment.selectedCounts[11] = 0;
                    jobsCount.setText(HomeFragment.selectedCounts[11] + "  selected");
                }
                else if (id.equals("Employment Type")) {
                    for(i1 = 0; i1 < HomeFragment.employmentFilters.size(); ++i1) {
                        filterLabel = HomeFragment.employmentFilters.get(i1).label;
                        HomeFragment.employmentFilters.get(i1).selected = false;
                        eachFilterQuery = "&" + HomeFragment.employmentFilters.get(i1).key + "=" + HomeFragment.employmentFilters.get(i1).value;
                        if (FilterState.query.contains(eachFilterQuery)) {
                            FilterState.query = FilterState.query.replace(eachFilterQuery, "");
                        }

                        if (FilterState.labels.contains(filterLabel)) {
                            FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                        }
                    }

                    employmentSelection = "";
                    HomeFragment.selectedCounts[12] = 0;
                    employmentCount.setText(HomeFragment.selectedCounts[12] + "  selected");
                }

                // The dialog closes after clearing. The list is not reloaded until a later submit
                // or load.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * "connectivity" is the value of Context.CONNECTIVITY_SERVICE. With no active network, or one
     * that is not connected, it shows the no-internet dialog and returns false. It only reports
     * the state and does not stop any later load.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager)this.context.getSystemService("connectivity")).getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (isConnected) {
            Log.d("Network", "Connected");
        } else {
            this.showNoInternetDialog();
            Log.d("Network", "Not Connected");
        }

        return isConnected;
    }

    // Adds the option index to the group's stored selection, or removes it if already present.
    public String toggleFilterValue(int parentIndex, int childIndex) {
        // Appending "," to the stored string lets every index, including the last, be found as
        // ",n,". Adding 5 to ",0,3" gives ",0,3,5". Removing 3 uses the pattern ",3(?=,|$)", which
        // deletes ",3" only where a comma or the end follows, so ",30" is left alone. parentIndex
        // must lie within HomeFragment.selectedIds. The result is also returned, so the caller can
        // store it in its static selection string.
        if (!(HomeFragment.selectedIds[parentIndex] + ",").contains("," + childIndex + ",")) {
            HomeFragment.selectedIds[parentIndex] = HomeFragment.selectedIds[parentIndex] + "," + childIndex;
        } else {
            HomeFragment.selectedIds[parentIndex] = HomeFragment.selectedIds[parentIndex].replaceAll("," + childIndex + "(?=,|$)", "");
        }

        return HomeFragment.selectedIds[parentIndex];
    }

    /**
     * Asks for a name and stores the current search under it. Save fills the static savedSearch
     * with the city, category, subcategory, last loaded URL, current summary, sort mode and the
     * thirteen group selections, serializes it with Gson, and hands both to the store. The typed
     * range values were already put into savedSearch by the last filter submit.
     */
    public void showSaveSearchDialog(final String city) {
        final Dialog dialog = new Dialog(this.getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.save_search_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView cityName = (TextView) dialog.findViewById(R.id.tv_city_name);
        TextView save = (TextView) dialog.findViewById(R.id.tv_save_search);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        final EditText searchNameEdit = (EditText) dialog.findViewById(R.id.ed_search_name);
        cityName.setText(city);
        save.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    // The analytics call is wrapped, so a failure is reported through
                    // trackException and saving still goes on.
                    MyApplication.getInstance().trackEvent("search", "save search", "city -" + selectedCity.name + "category - " + category);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                }
                FilterState.hideKeyboard(view, context);
                String searchName = searchNameEdit.getText().toString().trim();
                // searchUrl is the URL of the most recent load, with any sort, offset and filters
                // it carried. It is stored twice, as url and as searchUrl.
                savedSearch.url = searchUrl;
                savedSearch.city = selectedCity.name;
                savedSearch.category = category;
                savedSearch.subcategory = subcategory;
                savedSearch.searchUrl = searchUrl;
                savedSearch.summary = HomeFragment.selectedSummary;
                // A blank name falls back to the city name.
                if (searchName.equals("")) {
                    savedSearch.name = selectedCity.name;
                } else {
                    savedSearch.name = searchName;
                }

                savedSearch.sortMode = HomeFragment.sortMode;
                savedSearch.housingSelection = housingSelection;
                savedSearch.laundrySelection = laundrySelection;
                savedSearch.parkingSelection = parkingSelection;
                savedSearch.conditionSelection = conditionSelection;
                savedSearch.cylindersSelection = cylindersSelection;
                savedSearch.driveSelection = driveSelection;
                savedSearch.fuelSelection = fuelSelection;
                savedSearch.sizeSelection = sizeSelection;
                savedSearch.paintSelection = paintSelection;
                savedSearch.transmissionSelection = transmissionSelection;
                savedSearch.autoTypeSelection = autoTypeSelection;
                savedSearch.jobsSelection = jobsSelection;
                savedSearch.employmentSelection = employmentSelection;
                // The JSON is built from the whole object after every field above is set, so this
                // step must come last.
                String savedSearchJson = new com.google.gson.GsonBuilder().create().toJson(savedSearch);
                savedSearchRepo.save(savedSearch, savedSearchJson);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Cancel hides the keyboard and discards the typed name.
                FilterState.hideKeyboard(view, context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Requests the next page of results, keeping the active sort order in the URL.
    public void loadNextPage(int page) {
        // offset uses pageNumber before the increment. With pageSize 120, the first call asks for
        // 120 and leaves pageNumber at 2; the next asks for 240.
        int offset = this.pageSize * this.pageNumber++;
        String nextPageUrl;
        // The sort suffix is found by its text: date first, then pricedsc, then priceasc. For a
        // sort, "?sort=X" is cut from baseUrl, the request becomes baseUrl + "?s=" + offset +
        // "&sort=X" + fullQuery, and "?sort=X" is put back on baseUrl for the next page. With
        // baseUrl "U?sort=date" and offset 240, the request is "U?s=240&sort=date" followed by the
        // filters.
        if (!this.baseUrl.contains("?sort=date") && !this.baseUrl.contains("&sort=date")) {
            if (!this.baseUrl.contains("?sort=pricedsc") && !this.baseUrl.contains("&sort=pricedsc")) {
                if (!this.baseUrl.contains("?sort=priceasc") && !this.baseUrl.contains("&sort=priceasc")) {
                    // Unsorted pages carry the offset and the filters, for example base +
                    // "?s=120" + fullQuery on the first load-more.
                    nextPageUrl = this.baseUrl + "?s=" + offset + this.fullQuery;
                    new ListingLoader(nextPageUrl).execute();
                } else {
                    this.baseUrl = this.baseUrl.replace("?sort=priceasc", "");
                    nextPageUrl = this.baseUrl + "?s=" + offset + "&sort=priceasc" + this.fullQuery;
                    this.baseUrl += "?sort=priceasc";
                    new ListingLoader(nextPageUrl).execute();
                }
            } else {
                this.baseUrl = this.baseUrl.replace("?sort=pricedsc", "");
                nextPageUrl = this.baseUrl + "?s=" + offset + "&sort=pricedsc" + this.fullQuery;
                this.baseUrl += "?sort=pricedsc";
                new ListingLoader(nextPageUrl).execute();
            }
        } else {
            this.baseUrl = this.baseUrl.replace("?sort=date", "");
            nextPageUrl = this.baseUrl + "?s=" + offset + "&sort=date" + this.fullQuery;
            this.baseUrl += "?sort=date";
            new ListingLoader(nextPageUrl).execute();
        }

        // This redraw happens before the page arrives; onPostExecute appends the rows and redraws
        // again.
        this.listingAdapter.notifyDataSetChanged();
    }

    /**
     * Builds and shows the full-screen filter dialog for a category. It restores the sort radios,
     * creates inputs and checkboxes from the category's filter groups, fills the shared option
     * lists, and adds a row per option group that opens showFilterOptions. Submit turns all inputs
     * into fullQuery and a sort suffix on baseUrl, and reset clears all shared filter state. Every
     * view is rebuilt on each call. The only views kept between openings are those left in
     * HomeFragment's input lists, and it must run before showFilterOptions, because it creates the
     * count labels and option lists that dialog uses.
     */
    public void showFilterDialog(String category) {
        try {
            // A tracking failure is reported and does not stop the dialog.
            MyApplication.getInstance().trackEvent("filter ", "action filter applied", "filter");
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }

        // A reopened saved search takes its stored summary as the label set, so each checkbox
        // whose label appears in that summary starts checked.
        if (this.isDb) {
            FilterState.labels = this.savedSearches.get(this.adapterPosition).summary;
        }

        final List<FilterEntry> groupedFilters = new ArrayList<>();
        // Theme_Light makes the dialog fill the window.
        this.filterDialog = new Dialog(this.getActivity(), android.R.style.Theme_Light);
        this.filterDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Window features must be requested before setContentView, or the platform throws.
        this.filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.filterDialog.setContentView(R.layout.filter_layout);
        this.filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView submit = (TextView) this.filterDialog.findViewById(R.id.btn_submiit);
        ImageView dismiss = (ImageView) this.filterDialog.findViewById(R.id.iv_dismis);
        this.resetButton = (RelativeLayout) this.filterDialog.findViewById(R.id.btn_reset);
        LinearLayout checkBoxLayout = (LinearLayout) this.filterDialog.findViewById(R.id.checkbox_container);
        this.sortRadioGroup = (RadioGroup) this.filterDialog.findViewById(R.id.radioGroup);
        this.sortDateRadio = (RadioButton) this.filterDialog.findViewById(R.id.rb_date);
        this.sortPriceUpRadio = (RadioButton) this.filterDialog.findViewById(R.id.rb_price_up);
        this.sortPriceDownRadio = (RadioButton) this.filterDialog.findViewById(R.id.rb_price_down);
        // sortMode 1 checks date, 2 price ascending and 3 price descending. 0, as set by
        // resetFilters, leaves all three unchecked.
        if (HomeFragment.sortMode == 1) {
            this.sortDateRadio.setChecked(true);
        } else if (HomeFragment.sortMode == 2) {
            this.sortPriceUpRadio.setChecked(true);
        } else if (HomeFragment.sortMode == 3) {
            this.sortPriceDownRadio.setChecked(true);
        }

        // The radios are read only when submit is pressed; checking one changes nothing by itself.
        this.sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        // Nine horizontal rows come first in the container, one for each typed-input type, in the
        // order 4, 5, 6, 7, 8, 20, 21, 22, 29. Every input of a type goes into that type's row,
        // where the 0.5 weight puts a pair side by side.
        LinearLayout layout0 = new LinearLayout(this.context);
        layout0.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.addView(layout0);
        LinearLayout layout1 = new LinearLayout(this.context);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.addView(layout1);
        LinearLayout layout2 = new LinearLayout(this.context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.addView(layout2);
        LinearLayout layout3 = new LinearLayout(this.context);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.addView(layout3);
        LinearLayout layout4 = new LinearLayout(this.context);
        layout4.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.addView(layout4);
        LinearLayout layout5 = new LinearLayout(this.context);
        layout5.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.addView(layout5);
        LinearLayout layout6 = new LinearLayout(this.context);
        layout6.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.addView(layout6);
        LinearLayout layout7 = new LinearLayout(this.context);
        layout7.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.addView(layout7);
        LinearLayout layout8 = new LinearLayout(this.context);
        layout8.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.addView(layout8);
        // Checkboxes of types 1 to 3 go into this vertical box, which follows the nine rows. Types
        // 10 to 14 are added straight to the outer container, after everything already in it.
        final LinearLayout checkBoxLl = new LinearLayout(this.context);
        checkBoxLl.setOrientation(LinearLayout.VERTICAL);
        checkBoxLayout.addView(checkBoxLl);
        if (category != null) {
            // Categories other than housing, for sale and jobs use the default groups alone, as
            // the same list object. Those three categories get their own groups with the defaults
            // appended, unless every default group is already in the list, which stops them from
            // being added twice.
            if (!category.equals("housing") && !category.equals("for sale") && !category.equals("jobs")) {
                HomeFragment.selectedFilterGroups = HomeFragment.defaultFilterGroups;
            } else {
                HomeFragment.selectedFilterGroups = FilterCatalog.getGroups(category);
                if (HomeFragment.selectedFilterGroups.containsAll(HomeFragment.defaultFilterGroups)) {
                    Log.v("yes", "yes");
                } else {
                    HomeFragment.selectedFilterGroups.addAll(HomeFragment.defaultFilterGroups);
                }
            }

            Iterator<FilterGroup> groupIterator = HomeFragment.selectedFilterGroups.iterator();

            while(groupIterator.hasNext()) {
                FilterGroup items = groupIterator.next();

                Vector<FilterDefinition> defs = items.definitions;

                // j is the position of a definition within its group, and it is also the index
                // used for the input lists and saved-value arrays. For example, a group with two
                // type 4 definitions at j 0 and 1 fills minValueInputs[0] and [1] and reads
                // savedMinValues[0] and [1]. Saved searches keep only those two slots.
                for (int j = 0; j < defs.size(); ++j) {
                    final String label = defs.get(j).getLabel();
                    final FilterItem filterItem = new FilterItem();
                    final FilterEntry filterEntry = new FilterEntry();
                    filterEntry.label = label;
                    filterEntry.param = defs.get(j).getParam();
                    filterEntry.value = defs.get(j).getValue();
                    filterItem.label = label;
                    filterItem.key = defs.get(j).getParam();
                    filterItem.value = defs.get(j).getValue();
                    // Type 1 becomes a checkbox whose parameter is "param=value". It starts
                    // checked when its label occurs anywhere in FilterState.labels.
                    if (defs.get(j).getType() == 1) {
                        final AppCompatCheckBox checkBox = new AppCompatCheckBox(this.context);
                        checkBox.setText(defs.get(j).getLabel());
                        final String param = defs.get(j).getParam() + "=" + defs.get(j).getValue();
                        final String filterLabel = defs.get(j).getLabel();
                        checkBox.setPadding(30, 50, 0, 50);
                        if (FilterState.labels.contains(filterLabel)) {
                            checkBox.setChecked(true);
                        }

                        // In saved-search mode, a box that starts checked adds its parameter now,
                        // since no click will add it.
                        if (this.isDb && checkBox.isChecked()) {
                            this.tempFilterQuery = "&" + param;
                            HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + this.tempFilterQuery;
                        }

                        // A click that checks the box appends "&param" to
                        // HomeFragment.selectedQueryParams; a click that unchecks it removes every
                        // "&param". The label is toggled separately in FilterState.labels as " ,
                        // label", based on whether the label is present rather than on the box's
                        // state.
                        checkBox.setOnClickListener(new OnClickListener() {
                            public void onClick(View v1) {
                                if (checkBox.isChecked()) {
                                    tempFilterQuery = "&" + param;
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + tempFilterQuery;
                                } else {
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams.replace("&" + param, "");
                                    Log.d("TAG", HomeFragment.selectedQueryParams);
                                }

                                if (!FilterState.labels.contains(filterLabel)) {
                                    FilterState.labels = FilterState.labels + " , " + filterLabel;
                                } else {
                                    FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                                }

                            }
                        });
                        checkBox.setTextSize(16.0F);
                        checkBoxLl.addView(checkBox);
                    }

                    // Type 2 is built and handled like type 1, with a smaller top padding.
                    if (defs.get(j).getType() == 2) {
                        final AppCompatCheckBox subCheckBox = new AppCompatCheckBox(this.context);
                        subCheckBox.setText(defs.get(j).getLabel());
                        final String param = defs.get(j).getParam() + "=" + defs.get(j).getValue();
                        final String filterLabel = defs.get(j).getLabel();
                        subCheckBox.setPadding(30, 10, 0, 50);
                        if (FilterState.labels.contains(filterLabel)) {
                            subCheckBox.setChecked(true);
                        }

                        if (this.isDb && subCheckBox.isChecked()) {
                            this.tempFilterQuery = "&" + param;
                            HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + this.tempFilterQuery;
                        }

                        subCheckBox.setOnClickListener(new OnClickListener() {
                            public void onClick(View v1) {
                                if (subCheckBox.isChecked()) {
                                    tempFilterQuery = "&" + param;
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + tempFilterQuery;
                                } else {
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams.replace("&" + param, "");
                                    Log.d("TAG", HomeFragment.selectedQueryParams);
                                }

                                if (!FilterState.labels.contains(filterLabel)) {
                                    FilterState.labels = FilterState.labels + " , " + filterLabel;
                                } else {
                                    FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                                }

                            }
                        });
                        subCheckBox.setTextSize(16.0F);
                        checkBoxLl.addView(subCheckBox);
                    }

                    // Type 3 behaves the same as type 2.
                    if (defs.get(j).getType() == 3) {
                        final AppCompatCheckBox subCheckBox = new AppCompatCheckBox(this.context);
                        subCheckBox.setText(defs.get(j).getLabel());
                        subCheckBox.setPadding(30, 10, 0, 50);
                        final String param = defs.get(j).getParam() + "=" + defs.get(j).getValue();
                        final String filterLabel = defs.get(j).getLabel();
                        if (FilterState.labels.contains(filterLabel)) {
                            subCheckBox.setChecked(true);
                        }

                        if (this.isDb && subCheckBox.isChecked()) {
                            this.tempFilterQuery = "&" + param;
                            HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + this.tempFilterQuery;
                        }

                        subCheckBox.setOnClickListener(new OnClickListener() {
                            public void onClick(View v1) {
                                if (subCheckBox.isChecked()) {
                                    tempFilterQuery = "&" + param;
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + tempFilterQuery;
                                } else {
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams.replace("&" + param, "");
                                    Log.d("TAG", HomeFragment.selectedQueryParams);
                                }

                                if (!FilterState.labels.contains(filterLabel)) {
                                    FilterState.labels = FilterState.labels + " , " + filterLabel;
                                } else {
                                    FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                                }

                            }
                        });
                        subCheckBox.setTextSize(16.0F);
                        checkBoxLl.addView(subCheckBox);
                    }

                    // Type 4 inputs are added to minValueInputs and prefilled from
                    // savedMinValues[j]. If the list still holds views from an earlier opening
                    // that was never submitted, set(j) puts the new view at index j, where submit
                    // reads it. For example, reopening with two stale views adds the first new one
                    // at index 2 and then also places it at index 0. On a fresh list, set only
                    // writes the same view back. The input's id is its position j.
                    if (defs.get(j).getType() == 4) {
                        this.filterEdit4 = new EditText(this.context);
                        this.filterEdit4.setHint(label);
                        HomeFragment.minValueInputs.add(this.filterEdit4);
                        this.filterEdit4.setTextSize(16.0F);
                        this.filterEdit4.setPadding(30, 50, 0, 50);
                        if (HomeFragment.minValueInputs.size() >= 2) {
                            HomeFragment.minValueInputs.set(j, this.filterEdit4);
                        }

                        HomeFragment.minValueInputs.get(j).setText(HomeFragment.savedMinValues[j]);
                        this.filterEdit4.setId(j);
                        // The weight of 0.5 lets two inputs in one row share its width equally.
                        this.filterEdit4.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5F));
                        layout0.addView(this.filterEdit4);
                    }

                    // Type 5 follows the same pattern with maxValueInputs, savedMaxValues and the
                    // second row.
                    if (defs.get(j).getType() == 5) {
                        this.filterEdit5 = new EditText(this.context);
                        this.filterEdit5.setHint(label);
                        HomeFragment.maxValueInputs.add(this.filterEdit5);
                        this.filterEdit5.setTextSize(16.0F);
                        this.filterEdit5.setPadding(30, 50, 0, 50);
                        if (HomeFragment.maxValueInputs.size() >= 2) {
                            HomeFragment.maxValueInputs.set(j, this.filterEdit5);
                        }

                        HomeFragment.maxValueInputs.get(j).setText(HomeFragment.savedMaxValues[j]);
                        this.filterEdit5.setId(j);
                        this.filterEdit5.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5F));
                        layout1.addView(this.filterEdit5);
                    }

                    // Type 6 uses minYearInputs, savedMinYears and the third row.
                    if (defs.get(j).getType() == 6) {
                        this.filterEdit6 = new EditText(this.context);
                        this.filterEdit6.setHint(label);
                        HomeFragment.minYearInputs.add(this.filterEdit6);
                        this.filterEdit6.setTextSize(16.0F);
                        this.filterEdit6.setPadding(30, 50, 0, 50);
                        if (HomeFragment.minYearInputs.size() >= 2) {
                            HomeFragment.minYearInputs.set(j, this.filterEdit6);
                        }

                        HomeFragment.minYearInputs.get(j).setText(HomeFragment.savedMinYears[j]);
                        this.filterEdit6.setId(j);
                        this.filterEdit6.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5F));
                        layout2.addView(this.filterEdit6);
                    }

                    // Type 7 uses maxYearInputs, savedMaxYears and the fourth row.
                    if (defs.get(j).getType() == 7) {
                        this.filterEdit7 = new EditText(this.context);
                        this.filterEdit7.setHint(label);
                        HomeFragment.maxYearInputs.add(this.filterEdit7);
                        this.filterEdit7.setTextSize(16.0F);
                        this.filterEdit7.setPadding(30, 50, 0, 50);
                        if (HomeFragment.maxYearInputs.size() >= 2) {
                            HomeFragment.maxYearInputs.set(j, this.filterEdit7);
                        }

                        HomeFragment.maxYearInputs.get(j).setText(HomeFragment.savedMaxYears[j]);
                        this.filterEdit7.setId(j);
                        this.filterEdit7.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5F));
                        layout3.addView(this.filterEdit7);
                    }

                    // Type 8 uses minMileInputs, savedMinMiles and the fifth row.
                    if (defs.get(j).getType() == 8) {
                        this.filterEdit8 = new EditText(this.context);
                        this.filterEdit8.setHint(label);
                        HomeFragment.minMileInputs.add(this.filterEdit8);
                        this.filterEdit8.setTextSize(16.0F);
                        this.filterEdit8.setPadding(30, 50, 0, 50);
                        if (HomeFragment.minMileInputs.size() >= 2) {
                            HomeFragment.minMileInputs.set(j, this.filterEdit8);
                        }

                        HomeFragment.minMileInputs.get(j).setText(HomeFragment.savedMinMiles[j]);
                        this.filterEdit8.setId(j);
                        this.filterEdit8.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5F));
                        layout4.addView(this.filterEdit8);
                    }

                    // Type 20 uses maxMileInputs, savedMaxMiles and the sixth row.
                    if (defs.get(j).getType() == 20) {
                        this.filterEdit20 = new EditText(this.context);
                        this.filterEdit20.setHint(label);
                        HomeFragment.maxMileInputs.add(this.filterEdit20);
                        this.filterEdit20.setTextSize(16.0F);
                        this.filterEdit20.setPadding(30, 50, 0, 50);
                        if (HomeFragment.maxMileInputs.size() >= 2) {
                            HomeFragment.maxMileInputs.set(j, this.filterEdit20);
                        }

                        HomeFragment.maxMileInputs.get(j).setText(HomeFragment.savedMaxMiles[j]);
                        this.filterEdit20.setId(j);
                        this.filterEdit20.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5F));
                        layout5.addView(this.filterEdit20);
                    }

                    // Type 21 uses minPriceInputs, savedMinPrices and the seventh row.
                    if (defs.get(j).getType() == 21) {
                        this.filterEdit21 = new EditText(this.context);
                        this.filterEdit21.setHint(label);
                        HomeFragment.minPriceInputs.add(this.filterEdit21);
                        this.filterEdit21.setTextSize(16.0F);
                        this.filterEdit21.setPadding(30, 50, 0, 50);
                        if (HomeFragment.minPriceInputs.size() >= 2) {
                            HomeFragment.minPriceInputs.set(j, this.filterEdit21);
                        }

                        HomeFragment.minPriceInputs.get(j).setText(HomeFragment.savedMinPrices[j]);
                        this.filterEdit21.setId(j);
                        this.filterEdit21.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5F));
                        layout6.addView(this.filterEdit21);
                    }

                    // Type 22 uses maxPriceInputs, savedMaxPrices and the eighth row.
                    if (defs.get(j).getType() == 22) {
                        this.filterEdit22 = new EditText(this.context);
                        this.filterEdit22.setHint(label);
                        HomeFragment.maxPriceInputs.add(this.filterEdit22);
                        this.filterEdit22.setTextSize(16.0F);
                        this.filterEdit22.setPadding(30, 50, 0, 50);
                        if (HomeFragment.maxPriceInputs.size() >= 2) {
                            HomeFragment.maxPriceInputs.set(j, this.filterEdit22);
                        }

                        HomeFragment.maxPriceInputs.get(j).setText(HomeFragment.savedMaxPrices[j]);
                        this.filterEdit22.setId(j);
                        this.filterEdit22.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5F));
                        layout7.addView(this.filterEdit22);
                    }

                    // Type 29 uses keywordInputs, savedKeywords and the ninth row.
                    if (defs.get(j).getType() == 29) {
                        this.filterEdit29 = new EditText(this.context);
                        this.filterEdit29.setHint(label);
                        HomeFragment.keywordInputs.add(this.filterEdit29);
                        this.filterEdit29.setTextSize(16.0F);
                        this.filterEdit29.setPadding(30, 50, 0, 50);
                        if (HomeFragment.keywordInputs.size() >= 2) {
                            HomeFragment.keywordInputs.set(j, this.filterEdit29);
                        }

                        HomeFragment.keywordInputs.get(j).setText(HomeFragment.savedKeywords[j]);
                        this.filterEdit29.setId(j);
                        this.filterEdit29.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5F));
                        layout8.addView(this.filterEdit29);
                    }

                    // Types 10 to 14 are checkboxes that behave like type 1. They are added to the
                    // outer container, so they follow the nine rows and the box holding types 1 to
                    // 3.
                    if (defs.get(j).getType() == 10) {
                        final AppCompatCheckBox subCheckBox = new AppCompatCheckBox(this.context);
                        subCheckBox.setText(defs.get(j).getLabel());
                        final String param = defs.get(j).getParam() + "=" + defs.get(j).getValue();
                        final String filterLabel = defs.get(j).getLabel();
                        subCheckBox.setPadding(30, 10, 0, 50);
                        if (FilterState.labels.contains(filterLabel)) {
                            subCheckBox.setChecked(true);
                        }

                        if (this.isDb && subCheckBox.isChecked()) {
                            this.tempFilterQuery = "&" + param;
                            HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + this.tempFilterQuery;
                        }

                        subCheckBox.setOnClickListener(new OnClickListener() {
                            public void onClick(View v1) {
                                if (subCheckBox.isChecked()) {
                                    tempFilterQuery = "&" + param;
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + tempFilterQuery;
                                } else {
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams.replace("&" + param, "");
                                    Log.d("TAG", HomeFragment.selectedQueryParams);
                                }

                                if (!FilterState.labels.contains(filterLabel)) {
                                    FilterState.labels = FilterState.labels + " , " + filterLabel;
                                } else {
                                    FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                                }

                            }
                        });
                        subCheckBox.setTextSize(16.0F);
                        checkBoxLayout.addView(subCheckBox);
                    }

                    // Type 11 is handled the same way as type 10.
                    if (defs.get(j).getType() == 11) {
                        final AppCompatCheckBox subCheckBox = new AppCompatCheckBox(this.context);
                        subCheckBox.setText(defs.get(j).getLabel());
                        final String filterLabel = defs.get(j).getLabel();
                        subCheckBox.setPadding(30, 10, 0, 50);
                        final String param = defs.get(j).getParam() + "=" + defs.get(j).getValue();
                        if (FilterState.labels.contains(filterLabel)) {
                            subCheckBox.setChecked(true);
                        }

                        if (this.isDb && subCheckBox.isChecked()) {
                            this.tempFilterQuery = "&" + param;
                            HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + this.tempFilterQuery;
                        }

                        subCheckBox.setOnClickListener(new OnClickListener() {
                            public void onClick(View v1) {
                                if (subCheckBox.isChecked()) {
                                    tempFilterQuery = "&" + param;
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + tempFilterQuery;
                                } else {
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams.replace("&" + param, "");
                                    Log.d("TAG", HomeFragment.selectedQueryParams);
                                }

                                if (!FilterState.labels.contains(filterLabel)) {
                                    FilterState.labels = FilterState.labels + " , " + filterLabel;
                                } else {
                                    FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                                }

                            }
                        });
                        subCheckBox.setTextSize(16.0F);
                        checkBoxLayout.addView(subCheckBox);
                    }

                    // Type 12 is handled the same way as type 10.
                    if (defs.get(j).getType() == 12) {
                        final AppCompatCheckBox subCheckBox = new AppCompatCheckBox(this.context);
                        subCheckBox.setText(defs.get(j).getLabel());
                        final String param = defs.get(j).getParam() + "=" + defs.get(j).getValue();
                        final String filterLabel = defs.get(j).getLabel();
                        subCheckBox.setPadding(30, 10, 0, 50);
                        if (FilterState.labels.contains(filterLabel)) {
                            subCheckBox.setChecked(true);
                        }

                        if (this.isDb && subCheckBox.isChecked()) {
                            this.tempFilterQuery = "&" + param;
                            HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + this.tempFilterQuery;
                        }

                        subCheckBox.setOnClickListener(new OnClickListener() {
                            public void onClick(View v1) {
                                if (subCheckBox.isChecked()) {
                                    tempFilterQuery = "&" + param;
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + tempFilterQuery;
                                } else {
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams.replace("&" + param, "");
                                    Log.d("TAG", HomeFragment.selectedQueryParams);
                                }

                                if (!FilterState.labels.contains(filterLabel)) {
                                    FilterState.labels = FilterState.labels + " , " + filterLabel;
                                } else {
                                    FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                                }

                            }
                        });
                        subCheckBox.setTextSize(16.0F);
                        checkBoxLayout.addView(subCheckBox);
                    }

                    // Type 13 is handled the same way as type 10.
                    if (defs.get(j).getType() == 13) {
                        final AppCompatCheckBox subCheckBox = new AppCompatCheckBox(this.context);
                        subCheckBox.setText(defs.get(j).getLabel());
                        final String param = defs.get(j).getParam() + "=" + defs.get(j).getValue();
                        final String filterLabel = defs.get(j).getLabel();
                        subCheckBox.setPadding(30, 10, 0, 50);
                        if (FilterState.labels.contains(filterLabel)) {
                            subCheckBox.setChecked(true);
                        }

                        if (this.isDb && subCheckBox.isChecked()) {
                            this.tempFilterQuery = "&" + param;
                            HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + this.tempFilterQuery;
                        }

                        subCheckBox.setOnClickListener(new OnClickListener() {
                            public void onClick(View v1) {
                                if (subCheckBox.isChecked()) {
                                    tempFilterQuery = "&" + param;
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + tempFilterQuery;
                                } else {
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams.replace("&" + param, "");
                                    Log.d("TAG", HomeFragment.selectedQueryParams);
                                }

                                if (!FilterState.labels.contains(filterLabel)) {
                                    FilterState.labels = FilterState.labels + " , " + filterLabel;
                                } else {
                                    FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                                }

                            }
                        });
                        subCheckBox.setTextSize(16.0F);
                        checkBoxLayout.addView(subCheckBox);
                    }

                    // Type 14 is handled the same way as type 10.
                    if (defs.get(j).getType() == 14) {
                        final AppCompatCheckBox subCheckBox = new AppCompatCheckBox(this.context);
                        subCheckBox.setText(defs.get(j).getLabel());
                        final String param = defs.get(j).getParam() + "=" + defs.get(j).getValue();
                        final String filterLabel = defs.get(j).getLabel();
                        subCheckBox.setPadding(30, 10, 0, 50);
                        if (FilterState.labels.contains(filterLabel)) {
                            subCheckBox.setChecked(true);
                        }

                        if (this.isDb && subCheckBox.isChecked()) {
                            this.tempFilterQuery = "&" + param;
                            HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + this.tempFilterQuery;
                        }

                        subCheckBox.setOnClickListener(new OnClickListener() {
                            public void onClick(View v1) {
                                if (subCheckBox.isChecked()) {
                                    tempFilterQuery = "&" + param;
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams + tempFilterQuery;
                                } else {
                                    HomeFragment.selectedQueryParams = HomeFragment.selectedQueryParams.replace("&" + param, "");
                                    Log.d("TAG", HomeFragment.selectedQueryParams);
                                }

                                if (!FilterState.labels.contains(filterLabel)) {
                                    FilterState.labels = FilterState.labels + " , " + filterLabel;
                                } else {
                                    FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
                                }

                            }
                        });
                        subCheckBox.setTextSize(16.0F);
                        checkBoxLayout.addView(subCheckBox);
                    }



                    // Type 9 definitions are only gathered into groupedFilters here.
                    if (defs.get(j).getType() == 9) {
                        groupedFilters.add(filterEntry);
                    }

                    // Types 15 to 19, 23 to 28, 30 and 31 fill the option lists that the group
                    // rows open. These lists are cleared only by resetFilters and by a
                    // saved-search submit, so each has a fixed size cap (12 for housing), and
                    // reopening the dialog does not grow a list past it. A list's positions are
                    // what toggleFilterValue stores and what the restore loops below read back.
                    if (defs.get(j).getType() == 15 && HomeFragment.housingFilters.size() < 12) {
                        HomeFragment.housingFilters.add(filterItem);
                    }

                    // The remaining caps are laundry 5, parking 7, condition 6, cylinders 6, drive
                    // 3, fuel 5, size 4, paint 12, transmission 3, auto type 13, jobs 3 and
                    // employment 4.
                    if (defs.get(j).getType() == 16 && HomeFragment.laundryFilters.size() < 5) {
                        HomeFragment.laundryFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 17 && HomeFragment.parkingFilters.size() < 7) {
                        HomeFragment.parkingFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 18 && HomeFragment.conditionFilters.size() < 6) {
                        HomeFragment.conditionFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 19 && HomeFragment.cylinderFilters.size() < 6) {
                        HomeFragment.cylinderFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 23 && HomeFragment.driveFilters.size() < 3) {
                        HomeFragment.driveFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 24 && HomeFragment.fuelFilters.size() < 5) {
                        HomeFragment.fuelFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 25 && HomeFragment.sizeFilters.size() < 4) {
                        HomeFragment.sizeFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 26 && HomeFragment.paintFilters.size() < 12) {
                        HomeFragment.paintFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 27 && HomeFragment.transmissionFilters.size() < 3) {
                        HomeFragment.transmissionFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 28 && HomeFragment.autoTypeFilters.size() < 13) {
                        HomeFragment.autoTypeFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 30 && HomeFragment.jobsFilters.size() < 3) {
                        HomeFragment.jobsFilters.add(filterItem);
                    }

                    if (defs.get(j).getType() == 31 && HomeFragment.employmentFilters.size() < 4) {
                        HomeFragment.employmentFilters.add(filterItem);
                    }
                }
            }
        }

        LinearLayout h1;
        ImageView image;
        String[] splitIds;
        // Housing shows three group rows: Housing Type, Laundry and Parking. Each row is a
        // bordered box with the group title and an arrow, followed by a label with the group's
        // count. Clicking the row opens showFilterOptions with the group's list and a title that
        // the clear handler there must match.
        if (category.equals("housing")) {
            h1 = new LinearLayout(this.context);
            h1.setOrientation(LinearLayout.HORIZONTAL);
            h1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h1.setPadding(20, 70, 0, 0);
            checkBoxLayout.addView(h1);
            final LinearLayout l1 = new LinearLayout(this.context);
            l1.setOrientation(LinearLayout.HORIZONTAL);
            l1.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            l1.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            // Only the bordered box is hidden while the list is empty; the row and its count label
            // stay.
            if (HomeFragment.housingFilters.size() == 0) {
                l1.setVisibility(View.GONE);
            }

            h1.addView(l1);
            TextView housingType = new TextView(this.context);
            housingType.setText("Housing Type");
            housingType.setTextSize(16.0F);
            housingType.setTextColor(this.getResources().getColor(R.color.black));
            housingType.setGravity(4);
            housingType.setPadding(20, 0, 0, 0);
            housingType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l1.addView(housingType);
            image = new ImageView(this.context);
            image.setBackgroundResource(R.drawable.ico_next_arrow);
            image.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l1.addView(image);
            this.housingCount = new TextView(this.context);
            // The label starts from the shared count, so counts made in an earlier opening still
            // show.
            this.housingCount.setText(HomeFragment.selectedCounts[0] + "  selected");
            this.housingCount.setTextSize(16.0F);
            this.housingCount.setGravity(4);
            this.housingCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.housingCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h1.addView(this.housingCount);
            // In saved-search mode the stored index list is restored. For ",0,2" the label shows 2
            // selected, options 0 and 2 are marked selected, and "&key=value" for each is appended
            // to preselectedQuery, which then becomes FilterState.query.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).housingSelection);
                HomeFragment.selectedCounts[0] = this.showSelectedCount(splitIds, this.housingCount);
                // Only a non-empty stored string is walked. Each entry is parsed with
                // Integer.parseInt and used as a position in the group's list, so it must be a
                // valid position there.
                if (!this.savedSearches.get(this.adapterPosition).housingSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.housingFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.housingFilters.get(pos).key + "=" + HomeFragment.housingFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.housingFilters, "Housing Type", savedSearches.get(adapterPosition).housingSelection);
                    }
                    else {
                        showFilterOptions(HomeFragment.housingFilters, "Housing Type", "");
                    }

                }
            });
            final LinearLayout h2 = new LinearLayout(this.context);
            h2.setOrientation(LinearLayout.HORIZONTAL);
            h2.setPadding(20, 70, 0, 0);
            h2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            checkBoxLayout.addView(h2);
            final LinearLayout l2 = new LinearLayout(this.context);
            l2.setOrientation(LinearLayout.HORIZONTAL);
            l2.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l2.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            if (HomeFragment.laundryFilters.size() == 0) {
                l2.setVisibility(View.GONE);
            }

            h2.addView(l2);
            TextView laundryType = new TextView(this.context);
            laundryType.setText("Laundry");
            laundryType.setTextSize(16.0F);
            laundryType.setTextColor(this.getResources().getColor(R.color.black));
            laundryType.setGravity(4);
            laundryType.setPadding(20, 0, 0, 0);
            laundryType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l2.addView(laundryType);
            ImageView image2 = new ImageView(this.context);
            image2.setBackgroundResource(R.drawable.ico_next_arrow);
            image2.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l2.addView(image2);
            this.laundryCount = new TextView(this.context);
            this.laundryCount.setTextSize(16.0F);
            this.laundryCount.setText(HomeFragment.selectedCounts[1] + "  selected");
            this.laundryCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.laundryCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h2.addView(this.laundryCount);
            // Laundry is restored the same way, and its parameters follow the housing ones in
            // preselectedQuery.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).laundrySelection);
                HomeFragment.selectedCounts[1] = this.showSelectedCount(splitIds, this.laundryCount);
                if (!this.savedSearches.get(this.adapterPosition).laundrySelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.laundryFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.laundryFilters.get(pos).key + "=" + HomeFragment.laundryFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.laundryFilters, "Laundry", savedSearches.get(adapterPosition).laundrySelection);
                    }
                    else {
                        showFilterOptions(HomeFragment.laundryFilters, "Laundry", "");
                    }

                }
            });
            final LinearLayout h3 = new LinearLayout(this.context);
            h3.setOrientation(LinearLayout.HORIZONTAL);
            h3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h3.setPadding(20, 70, 0, 70);
            checkBoxLayout.addView(h3);
            final LinearLayout l3 = new LinearLayout(this.context);
            l3.setOrientation(LinearLayout.HORIZONTAL);
            l3.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l3.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            if (HomeFragment.parkingFilters.size() == 0) {
                l3.setVisibility(View.GONE);
            }

            h3.addView(l3);
            TextView parkingType = new TextView(this.context);
            parkingType.setText("Parking");
            parkingType.setTextColor(this.getResources().getColor(R.color.black));
            parkingType.setTextSize(16.0F);
            parkingType.setPadding(20, 0, 0, 0);
            parkingType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l3.addView(parkingType);
            ImageView image3 = new ImageView(this.context);
            image3.setBackgroundResource(R.drawable.ico_next_arrow);
            image3.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l3.addView(image3);
            this.parkingCount = new TextView(this.context);
            this.parkingCount.setTextSize(16.0F);
            this.parkingCount.setText(HomeFragment.selectedCounts[2] + "  selected");
            this.parkingCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.parkingCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h3.addView(this.parkingCount);
            // Parking's restore sits in a try block. Any exception ends the restore for this group
            // without a message, leaving whatever was done before it.
            if (this.isDb) {
                try {
                    splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).parkingSelection);
                    HomeFragment.selectedCounts[2] = this.showSelectedCount(splitIds, this.parkingCount);
                    if (!this.savedSearches.get(this.adapterPosition).parkingSelection.equals("")) {
                        for(int i1 = 0; i1 < splitIds.length; ++i1) {
                            int pos = Integer.parseInt(splitIds[i1]);
                            HomeFragment.parkingFilters.get(pos).selected = true;
                            preselectedQuery += "&" + HomeFragment.parkingFilters.get(pos).key + "=" + HomeFragment.parkingFilters.get(pos).value;
                        }

                        FilterState.query = preselectedQuery;
                    }
                } catch (Exception e) {
                }
            }

            h3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.parkingFilters, "Parking", savedSearches.get(adapterPosition).parkingSelection);
                    }
                    else {
                        showFilterOptions(HomeFragment.parkingFilters, "Parking", "");
                    }

                }
            });
        }

        LinearLayout h4;

        // For sale shows eight group rows: Condition, Cylinders, Drive, Fuel, Size, Paint Color,
        // Transmission and Auto Type. They are built like the housing rows but are never hidden.
        // The variables h4 and h5 are reused for later rows; each listener is already set on its
        // own row object, so reassigning them does not affect the rows already built.
        if (category.equals("for sale")) {
            h4 = new LinearLayout(this.context);
            h4.setOrientation(LinearLayout.HORIZONTAL);
            h4.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h4.setPadding(20, 70, 0, 0);
            checkBoxLayout.addView(h4);
            final LinearLayout l4 = new LinearLayout(this.context);
            l4.setOrientation(LinearLayout.HORIZONTAL);
            l4.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l4.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h4.addView(l4);
            TextView conditionType = new TextView(this.context);
            conditionType.setText("Condition");
            conditionType.setTextSize(16.0F);
            conditionType.setTextColor(this.getResources().getColor(R.color.black));
            conditionType.setPadding(20, 0, 0, 0);
            conditionType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l4.addView(conditionType);
            ImageView image4 = new ImageView(this.context);
            image4.setBackgroundResource(R.drawable.ico_next_arrow);
            image4.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l4.addView(image4);
            this.conditionCount = new TextView(this.context);
            this.conditionCount.setTextSize(16.0F);
            this.conditionCount.setText(HomeFragment.selectedCounts[3] + "  selected");
            this.conditionCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.conditionCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h4.addView(this.conditionCount);
            // Condition is restored like housing, using slot 3 and conditionFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).conditionSelection);
                HomeFragment.selectedCounts[3] = this.showSelectedCount(splitIds, this.conditionCount);
                if (!this.savedSearches.get(this.adapterPosition).conditionSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.conditionFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.conditionFilters.get(pos).key + "=" + HomeFragment.conditionFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h4.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.conditionFilters, "Condition", savedSearches.get(adapterPosition).conditionSelection);
                    }
                    else {
                        showFilterOptions(HomeFragment.conditionFilters, "Condition", "");
                    }

                }
            });
            LinearLayout h5 = new LinearLayout(this.context);
            h5.setOrientation(LinearLayout.HORIZONTAL);
            h5.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h5.setPadding(20, 70, 0, 0);
            checkBoxLayout.addView(h5);
            final LinearLayout l5 = new LinearLayout(this.context);
            l5.setOrientation(LinearLayout.HORIZONTAL);
            l5.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l5.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h5.addView(l5);
            TextView cylindersType = new TextView(this.context);
            cylindersType.setText("Cylinders");
            cylindersType.setTextColor(this.getResources().getColor(R.color.black));
            cylindersType.setTextSize(16.0F);
            cylindersType.setPadding(20, 0, 0, 0);
            cylindersType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l5.addView(cylindersType);
            ImageView image5 = new ImageView(this.context);
            image5.setBackgroundResource(R.drawable.ico_next_arrow);
            image5.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l5.addView(image5);
            this.cylindersCount = new TextView(this.context);
            this.cylindersCount.setTextSize(16.0F);
            this.cylindersCount.setText(HomeFragment.selectedCounts[4] + "  selected");
            this.cylindersCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.cylindersCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h5.addView(this.cylindersCount);
            // Cylinders is restored like housing, using slot 4 and cylinderFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).cylindersSelection);
                HomeFragment.selectedCounts[4] = this.showSelectedCount(splitIds, this.cylindersCount);
                if (!this.savedSearches.get(this.adapterPosition).cylindersSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.cylinderFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.cylinderFilters.get(pos).key + "=" + HomeFragment.cylinderFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h5.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.cylinderFilters, "Cylinders", savedSearches.get(adapterPosition).cylindersSelection);                    }
                    else {
                        showFilterOptions(HomeFragment.cylinderFilters, "Cylinders", "");                    }

                }
            });
            h4 = new LinearLayout(this.context);
            h4.setOrientation(LinearLayout.HORIZONTAL);
            h4.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h4.setPadding(20, 70, 0, 0);
            checkBoxLayout.addView(h4);
            final LinearLayout l6 = new LinearLayout(this.context);
            l6.setOrientation(LinearLayout.HORIZONTAL);
            l6.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l6.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h4.addView(l6);
            TextView driveType = new TextView(this.context);
            driveType.setText("Drive");
            driveType.setTextSize(16.0F);
            driveType.setTextColor(this.getResources().getColor(R.color.black));
            driveType.setPadding(20, 0, 0, 0);
            driveType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l6.addView(driveType);
            ImageView image6 = new ImageView(this.context);
            image6.setBackgroundResource(R.drawable.ico_next_arrow);
            image6.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l6.addView(image6);
            this.driveCount = new TextView(this.context);
            this.driveCount.setTextSize(16.0F);
            this.driveCount.setText(HomeFragment.selectedCounts[5] + "  selected");
            this.driveCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.driveCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h4.addView(this.driveCount);
            // Drive is restored like housing, using slot 5 and driveFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).driveSelection);
                HomeFragment.selectedCounts[5] = this.showSelectedCount(splitIds, this.driveCount);
                if (!this.savedSearches.get(this.adapterPosition).driveSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.driveFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.driveFilters.get(pos).key + "=" + HomeFragment.driveFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h4.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.driveFilters, "Drive", savedSearches.get(adapterPosition).driveSelection);                    }
                    else {
                        showFilterOptions(HomeFragment.driveFilters, "Drive", "");                    }

                }
            });
            h5 = new LinearLayout(this.context);
            h5.setOrientation(LinearLayout.HORIZONTAL);
            h5.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h5.setPadding(20, 70, 0, 0);
            checkBoxLayout.addView(h5);
            final LinearLayout l7 = new LinearLayout(this.context);
            l7.setOrientation(LinearLayout.HORIZONTAL);
            l7.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l7.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h5.addView(l7);
            TextView fuelType = new TextView(this.context);
            fuelType.setText("Fuel");
            fuelType.setTextSize(16.0F);
            fuelType.setTextColor(this.getResources().getColor(R.color.black));
            fuelType.setPadding(20, 0, 0, 0);
            fuelType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l7.addView(fuelType);
            ImageView image7 = new ImageView(this.context);
            image7.setBackgroundResource(R.drawable.ico_next_arrow);
            image7.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l7.addView(image7);
            this.fuelCount = new TextView(this.context);
            this.fuelCount.setTextSize(16.0F);
            this.fuelCount.setText(HomeFragment.selectedCounts[6] + "  selected");
            this.fuelCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.fuelCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h5.addView(this.fuelCount);
            // Fuel is restored like housing, using slot 6 and fuelFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).fuelSelection);
                HomeFragment.selectedCounts[6] = this.showSelectedCount(splitIds, this.fuelCount);
                if (!this.savedSearches.get(this.adapterPosition).fuelSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.fuelFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.fuelFilters.get(pos).key + "=" + HomeFragment.fuelFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h5.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.fuelFilters, "Fuel", savedSearches.get(adapterPosition).fuelSelection);                    }
                    else {
                        showFilterOptions(HomeFragment.fuelFilters, "Fuel", "");                    }

                }
            });
            LinearLayout h6 = new LinearLayout(this.context);
            h6.setOrientation(LinearLayout.HORIZONTAL);
            h6.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h6.setPadding(20, 70, 0, 0);
            checkBoxLayout.addView(h6);
            final LinearLayout l8 = new LinearLayout(this.context);
            l8.setOrientation(LinearLayout.HORIZONTAL);
            l8.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l8.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h6.addView(l8);
            TextView sizeType = new TextView(this.context);
            sizeType.setText("Size");
            sizeType.setTextSize(16.0F);
            sizeType.setTextColor(this.getResources().getColor(R.color.black));
            sizeType.setPadding(20, 0, 0, 0);
            sizeType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l8.addView(sizeType);
            ImageView image8 = new ImageView(this.context);
            image8.setBackgroundResource(R.drawable.ico_next_arrow);
            image8.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l8.addView(image8);
            this.sizeCount = new TextView(this.context);
            this.sizeCount.setTextSize(16.0F);
            this.sizeCount.setText(HomeFragment.selectedCounts[7] + "  selected");
            this.sizeCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.sizeCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h6.addView(this.sizeCount);
            // Size is restored like housing, using slot 7 and sizeFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).sizeSelection);
                HomeFragment.selectedCounts[7] = this.showSelectedCount(splitIds, this.sizeCount);
                if (!this.savedSearches.get(this.adapterPosition).sizeSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.sizeFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.sizeFilters.get(pos).key + "=" + HomeFragment.sizeFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h6.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.sizeFilters, "Size", savedSearches.get(adapterPosition).sizeSelection);                    }
                    else {
                        showFilterOptions(HomeFragment.sizeFilters, "Size", "");                    }

                }
            });
            LinearLayout h7 = new LinearLayout(this.context);
            h7.setOrientation(LinearLayout.HORIZONTAL);
            h7.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h7.setPadding(20, 70, 0, 0);
            checkBoxLayout.addView(h7);
            final LinearLayout l9 = new LinearLayout(this.context);
            l9.setOrientation(LinearLayout.HORIZONTAL);
            l9.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l9.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h7.addView(l9);
            TextView paintType = new TextView(this.context);
            paintType.setText("Paint Color");
            paintType.setTextSize(16.0F);
            paintType.setTextColor(this.getResources().getColor(R.color.black));
            paintType.setPadding(20, 0, 0, 0);
            paintType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l9.addView(paintType);
            ImageView image9 = new ImageView(this.context);
            image9.setBackgroundResource(R.drawable.ico_next_arrow);
            image9.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l9.addView(image9);
            this.paintCount = new TextView(this.context);
            this.paintCount.setTextSize(16.0F);
            this.paintCount.setText(HomeFragment.selectedCounts[8] + "  selected");
            this.paintCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.paintCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h7.addView(this.paintCount);
            // Paint is restored like housing, using slot 8 and paintFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).paintSelection);
                HomeFragment.selectedCounts[8] = this.showSelectedCount(splitIds, this.paintCount);
                if (!this.savedSearches.get(this.adapterPosition).paintSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.paintFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.paintFilters.get(pos).key + "=" + HomeFragment.paintFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h7.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.paintFilters, "Paint Color", savedSearches.get(adapterPosition).paintSelection);                    }
                    else {
                        showFilterOptions(HomeFragment.paintFilters, "Paint Color", "");                    }

                }
            });
            LinearLayout h8 = new LinearLayout(this.context);
            h8.setOrientation(LinearLayout.HORIZONTAL);
            h8.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h8.setPadding(20, 70, 0, 0);
            checkBoxLayout.addView(h8);
            final LinearLayout l10 = new LinearLayout(this.context);
            l10.setOrientation(LinearLayout.HORIZONTAL);
            l10.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l10.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h8.addView(l10);
            TextView transmissionType = new TextView(this.context);
            transmissionType.setText("Transmission");
            transmissionType.setTextSize(16.0F);
            transmissionType.setTextColor(this.getResources().getColor(R.color.black));
            transmissionType.setPadding(20, 0, 0, 0);
            transmissionType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l10.addView(transmissionType);
            ImageView image10 = new ImageView(this.context);
            image10.setBackgroundResource(R.drawable.ico_next_arrow);
            image10.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l10.addView(image10);
            this.transmissionCount = new TextView(this.context);
            this.transmissionCount.setTextSize(16.0F);
            this.transmissionCount.setText(HomeFragment.selectedCounts[9] + "  selected");
            this.transmissionCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.transmissionCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h8.addView(this.transmissionCount);
            // Transmission is restored like housing, using slot 9 and transmissionFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).transmissionSelection);
                HomeFragment.selectedCounts[9] = this.showSelectedCount(splitIds, this.transmissionCount);
                if (!this.savedSearches.get(this.adapterPosition).transmissionSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.transmissionFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.transmissionFilters.get(pos).key + "=" + HomeFragment.transmissionFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h8.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.transmissionFilters, "Transmission", savedSearches.get(adapterPosition).transmissionSelection);                    }
                    else {
                        showFilterOptions(HomeFragment.transmissionFilters, "Transmission", "");                    }

                }
            });
            LinearLayout h9 = new LinearLayout(this.context);
            h9.setOrientation(LinearLayout.HORIZONTAL);
            h9.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h9.setPadding(20, 70, 0, 70);
            checkBoxLayout.addView(h9);
            final LinearLayout l11 = new LinearLayout(this.context);
            l11.setOrientation(LinearLayout.HORIZONTAL);
            l11.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l11.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h9.addView(l11);
            TextView autoTypes = new TextView(this.context);
            autoTypes.setText("Auto Type");
            autoTypes.setTextSize(16.0F);
            autoTypes.setTextColor(this.getResources().getColor(R.color.black));
            autoTypes.setPadding(20, 0, 0, 0);
            autoTypes.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l11.addView(autoTypes);
            ImageView image11 = new ImageView(this.context);
            image11.setBackgroundResource(R.drawable.ico_next_arrow);
            image11.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l11.addView(image11);
            this.autoTypeCount = new TextView(this.context);
            this.autoTypeCount.setTextSize(16.0F);
            this.autoTypeCount.setText(HomeFragment.selectedCounts[10] + "  selected");
            this.autoTypeCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.autoTypeCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h9.addView(this.autoTypeCount);
            // Auto type is restored like housing, using slot 10 and autoTypeFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).autoTypeSelection);
                HomeFragment.selectedCounts[10] = this.showSelectedCount(splitIds, this.autoTypeCount);
                if (!this.savedSearches.get(this.adapterPosition).autoTypeSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.autoTypeFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.autoTypeFilters.get(pos).key + "=" + HomeFragment.autoTypeFilters.get(pos).value;
                        // FilterState.query is also set on each pass here; after the loop it holds
                        // the same full value.
                        FilterState.query = preselectedQuery;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h9.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.autoTypeFilters, "Auto Type", savedSearches.get(adapterPosition).autoTypeSelection);                    }
                    else {
                        showFilterOptions(HomeFragment.autoTypeFilters, "Auto Type", "");                    }

                }
            });
        }

        // Jobs shows two rows: the job flags (slot 11, opened under the title "jobs") and
        // Employment Type (slot 12).
        if (category.equals("jobs")) {
            h4 = new LinearLayout(this.context);
            h4.setOrientation(LinearLayout.HORIZONTAL);
            h4.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h4.setPadding(20, 70, 0, 0);
            checkBoxLayout.addView(h4);
            final LinearLayout l4 = new LinearLayout(this.context);
            l4.setOrientation(LinearLayout.HORIZONTAL);
            l4.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l4.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h4.addView(l4);
            TextView jobsType = new TextView(this.context);
            jobsType.setText("Jobs");
            jobsType.setTextSize(16.0F);
            jobsType.setTextColor(this.getResources().getColor(R.color.black));
            jobsType.setPadding(20, 0, 0, 0);
            jobsType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l4.addView(jobsType);
            ImageView image4 = new ImageView(this.context);
            image4.setBackgroundResource(R.drawable.ico_next_arrow);
            image4.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l4.addView(image4);
            this.jobsCount = new TextView(this.context);
            this.jobsCount.setTextSize(16.0F);
            this.jobsCount.setText(HomeFragment.selectedCounts[11] + "  selected");
            this.jobsCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.jobsCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h4.addView(this.jobsCount);
            // The job flags are restored like housing, using slot 11 and jobsFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).jobsSelection);
                HomeFragment.selectedCounts[11] = this.showSelectedCount(splitIds, this.jobsCount);
                if (!this.savedSearches.get(this.adapterPosition).jobsSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.jobsFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.jobsFilters.get(pos).key + "=" + HomeFragment.jobsFilters.get(pos).value;
                        FilterState.query = preselectedQuery;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h4.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.jobsFilters, "jobs", savedSearches.get(adapterPosition).jobsSelection);                    }
                    else {
                        showFilterOptions(HomeFragment.jobsFilters, "jobs", "");                    }

                }
            });
            LinearLayout h9 = new LinearLayout(this.context);
            h9.setOrientation(LinearLayout.HORIZONTAL);
            h9.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            h9.setPadding(20, 70, 0, 70);
            checkBoxLayout.addView(h9);
            final LinearLayout l11 = new LinearLayout(this.context);
            l11.setOrientation(LinearLayout.HORIZONTAL);
            l11.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_grey_border));
            l11.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._160sdp), LayoutParams.WRAP_CONTENT));
            h9.addView(l11);
            TextView employmentType = new TextView(this.context);
            employmentType.setText("Employment Type");
            employmentType.setTextSize(16.0F);
            employmentType.setTextColor(this.getResources().getColor(R.color.black));
            employmentType.setPadding(20, 0, 0, 0);
            employmentType.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            l11.addView(employmentType);
            ImageView image9 = new ImageView(this.context);
            image9.setBackgroundResource(R.drawable.ico_next_arrow);
            image9.setLayoutParams(new LayoutParams((int)this.getResources().getDimension(R.dimen._20sdp), (int)this.getResources().getDimension(R.dimen._20sdp)));
            l11.addView(image9);
            this.employmentCount = new TextView(this.context);
            this.employmentCount.setTextSize(16.0F);
            this.employmentCount.setText(HomeFragment.selectedCounts[12] + "  selected");
            this.employmentCount.setPadding((int)this.getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
            this.employmentCount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
            h9.addView(this.employmentCount);
            // Employment type is restored like housing, using slot 12 and employmentFilters.
            if (this.isDb) {
                splitIds = splitCsv(this.savedSearches.get(this.adapterPosition).employmentSelection);
                HomeFragment.selectedCounts[12] = this.showSelectedCount(splitIds, this.employmentCount);
                if (!this.savedSearches.get(this.adapterPosition).employmentSelection.equals("")) {
                    for(int i1 = 0; i1 < splitIds.length; ++i1) {
                        int pos = Integer.parseInt(splitIds[i1]);
                        HomeFragment.employmentFilters.get(pos).selected = true;
                        preselectedQuery += "&" + HomeFragment.employmentFilters.get(pos).key + "=" + HomeFragment.employmentFilters.get(pos).value;
                    }

                    FilterState.query = preselectedQuery;
                }
            }

            h9.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (isDb) {
                        showFilterOptions(HomeFragment.employmentFilters, "Employment Type", savedSearches.get(adapterPosition).employmentSelection);                    }
                    else {
                        showFilterOptions(HomeFragment.employmentFilters, "Employment Type", "");                    }

                }
            });
        }

        // Submit turns every typed input into a query parameter and label text, and combines these
        // with the checkbox and option-dialog parameters into fullQuery. It then applies the
        // chosen sort to baseUrl, reloads when tagged, and copies the first two typed values of
        // each kind into savedSearch.
        submit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                FilterState.hideKeyboard(v, context);
                HomeFragment.selectedLabels = "";
                // The same groups that built the dialog are walked again, so j lines up with the
                // positions used when the inputs were added.
                Iterator<FilterGroup> groupIterator = HomeFragment.selectedFilterGroups.iterator();

                while(groupIterator.hasNext()) {
                    FilterGroup items = groupIterator.next();
                    Vector<FilterDefinition> defs = items.definitions;

                    for (int j = 0; j < defs.size(); ++j) {
                        String label = defs.get(j).getLabel();
                        FilterItem filterItem = new FilterItem();
                        filterItem.label = label;
                        filterItem.key = defs.get(j).getParam();
                        filterItem.value = defs.get(j).getValue();
                        String filterLabel;
                        String param;
                        // A type 4 value is read from minValueInputs at j and stored in
                        // savedMinValues[j], even when empty. A non-empty value adds
                        // "&param=value" and " , label value"; with param p, label L and typed
                        // 500, that is "&p=500" and " , L 500". The other typed types below do the
                        // same with their own lists and arrays.
                        if (defs.get(j).getType() == 4) {
                            filterLabel = HomeFragment.minValueInputs.get(j).getText().toString().trim();
                            HomeFragment.savedMinValues[j] = filterLabel;
                            param = defs.get(j).getParam() + "=" + filterLabel;
                            String summary = defs.get(j).getLabel() + " " + filterLabel;
                            Log.d("TAG",param);
                            if (!filterLabel.equals("")) {
                                pendingFilterQuery = pendingFilterQuery + "&" + param;
                                HomeFragment.selectedLabels = HomeFragment.selectedLabels + " , " + summary;
                            }
                        }

                        if (defs.get(j).getType() == 5) {
                            filterLabel = HomeFragment.maxValueInputs.get(j).getText().toString().trim();
                            HomeFragment.savedMaxValues[j] = filterLabel;
                            param = defs.get(j).getParam() + "=" + filterLabel;
                            if (!filterLabel.equals("")) {
                                String summary = defs.get(j).getLabel() + " " + filterLabel;
                                pendingFilterQuery = pendingFilterQuery + "&" + param;
                                HomeFragment.selectedLabels = HomeFragment.selectedLabels + " , " + summary;
                            }
                        }

                        if (defs.get(j).getType() == 6) {
                            filterLabel = HomeFragment.minYearInputs.get(j).getText().toString().trim();
                            HomeFragment.savedMinYears[j] = filterLabel;
                            param = defs.get(j).getParam() + "=" + filterLabel;
                            if (!filterLabel.equals("")) {
                                String summary = defs.get(j).getLabel() + " " + filterLabel;
                                pendingFilterQuery = pendingFilterQuery + "&" + param;
                                HomeFragment.selectedLabels = HomeFragment.selectedLabels + " , " + summary;
                            }
                        }

                        if (defs.get(j).getType() == 7) {
                            filterLabel = HomeFragment.maxYearInputs.get(j).getText().toString().trim();
                            HomeFragment.savedMaxYears[j] = filterLabel;
                            param = defs.get(j).getParam() + "=" + filterLabel;
                            if (!filterLabel.equals("")) {
                                String summary = defs.get(j).getLabel() + " " + filterLabel;
                                pendingFilterQuery = pendingFilterQuery + "&" + param;
                                HomeFragment.selectedLabels = HomeFragment.selectedLabels + " , " + summary;
                            }
                        }

                        if (defs.get(j).getType() == 8) {
                            filterLabel = HomeFragment.minMileInputs.get(j).getText().toString().trim();
                            HomeFragment.savedMinMiles[j] = filterLabel;
                            param = defs.get(j).getParam() + "=" + filterLabel;
                            if (!filterLabel.equals("")) {
                                String summary = defs.get(j).getLabel() + " " + filterLabel;
                                pendingFilterQuery = pendingFilterQuery + "&" + param;
                                HomeFragment.selectedLabels = HomeFragment.selectedLabels + " , " + summary;
                            }
                        }

                        // Only type 20 checks that its list is non-empty before reading.
                        if (defs.get(j).getType() == 20 && HomeFragment.maxMileInputs.size() > 0) {
                            filterLabel = HomeFragment.maxMileInputs.get(j).getText().toString().trim();
                            HomeFragment.savedMaxMiles[j] = filterLabel;
                            param = defs.get(j).getParam() + "=" + filterLabel;
                            if (!filterLabel.equals("")) {
                                String summary = defs.get(j).getLabel() + " " + filterLabel;
                                pendingFilterQuery = pendingFilterQuery + "&" + param;
                                HomeFragment.selectedLabels = HomeFragment.selectedLabels + " , " + summary;
                            }
                        }

                        if (defs.get(j).getType() == 21) {
                            filterLabel = HomeFragment.minPriceInputs.get(j).getText().toString().trim();
                            HomeFragment.savedMinPrices[j] = filterLabel;
                            param = defs.get(j).getParam() + "=" + filterLabel;
                            if (!filterLabel.equals("")) {
                                String summary = defs.get(j).getLabel() + " " + filterLabel;
                                pendingFilterQuery = pendingFilterQuery + "&" + param;
                                HomeFragment.selectedLabels = HomeFragment.selectedLabels + " , " + summary;
                            }
                        }

                        if (defs.get(j).getType() == 22) {
                            filterLabel = HomeFragment.maxPriceInputs.get(j).getText().toString().trim();
                            HomeFragment.savedMaxPrices[j] = filterLabel;
                            param = defs.get(j).getParam() + "=" + filterLabel;
                            if (!filterLabel.equals("")) {
                                String summary = defs.get(j).getLabel() + " " + filterLabel;
                                pendingFilterQuery = pendingFilterQuery + "&" + param;
                                HomeFragment.selectedLabels = HomeFragment.selectedLabels + " , " + summary;
                            }
                        }

                        if (defs.get(j).getType() == 29) {
                            filterLabel = HomeFragment.keywordInputs.get(j).getText().toString().trim();
                            HomeFragment.savedKeywords[j] = filterLabel;
                            param = defs.get(j).getParam() + "=" + filterLabel;
                            if (!filterLabel.equals("")) {
                                String summary = defs.get(j).getLabel() + " " + filterLabel;
                                pendingFilterQuery = pendingFilterQuery + "&" + param;
                                HomeFragment.selectedLabels = HomeFragment.selectedLabels + " , " + summary;
                            }
                        }
                    }
                }

                // The input lists are emptied after reading, so the next opening fills them from
                // index 0 and set(j) has no old view to replace.
                HomeFragment.minValueInputs.clear();
                HomeFragment.maxValueInputs.clear();
                HomeFragment.minYearInputs.clear();
                HomeFragment.maxYearInputs.clear();
                HomeFragment.minMileInputs.clear();
                HomeFragment.maxMileInputs.clear();
                HomeFragment.minPriceInputs.clear();
                HomeFragment.maxPriceInputs.clear();
                HomeFragment.keywordInputs.clear();
                // fullQuery is the option-dialog parameters, then the checkbox parameters, then
                // the typed ones. For example, FilterState.query "&a=1", selectedQueryParams
                // "&b=2" and typed "&c=3" give "&a=1&b=2&c=3". pendingFilterQuery is emptied so
                // the next submit starts fresh.
                selectedFilterQuery = HomeFragment.selectedQueryParams + pendingFilterQuery;
                fullQuery = FilterState.query + selectedFilterQuery;
                pendingFilterQuery = "";
                // Each label piece begins with " , ", and substring(2) drops the first two
                // characters, so " , A , B 5" shows as " A , B 5". An empty summary is left as it
                // is.
                HomeFragment.selectedSummary = FilterState.labels + HomeFragment.selectedLabels;
                if (!HomeFragment.selectedSummary.equals("")) {
                    HomeFragment.selectedSummary = HomeFragment.selectedSummary.substring(2);
                }

                // The summary is written to HomeFragment.filterText, so that view must exist.
                HomeFragment.filterText.setText(HomeFragment.selectedSummary);
                // Choosing a sort empties the list and restarts paging but loads nothing by
                // itself; the reload below happens only when isTagged is true. With no radio
                // checked, baseUrl and the list stay as they were.
                if (sortDateRadio.isChecked()) {
                    HomeFragment.sortMode = 1;
                    listings.clear();
                    // The date sort takes the place of a price sort, in either form.
                    baseUrl = baseUrl.replace("?sort=priceasc", "").replace("&sort=priceasc", "")
                            .replace("?sort=pricedsc", "").replace("&sort=pricedsc", "");
                    // Without a keyword, the sort opens the query with "?". With a keyword,
                    // baseUrl already holds "?query=", so the sort is joined with "&". The
                    // contains checks stop the suffix from being added twice.
                    if (searchKeyword.equals("")) {
                        listingAdapter.notifyDataSetChanged();
                        if (!baseUrl.contains("?sort=date")) {
                            baseUrl = baseUrl + "?sort=date";
                        }
                    } else {
                        listingAdapter.notifyDataSetChanged();
                        if (!baseUrl.contains("&sort=date")) {
                            baseUrl = baseUrl + "&sort=date";
                        }
                    }

                    dateQuery = "";
                    priceDescQuery = "";
                    pageSize = 120;
                    pageNumber = 1;
                } else if (sortPriceUpRadio.isChecked()) {
                    HomeFragment.sortMode = 2;
                    listings.clear();
                    if (searchKeyword.equals("")) {
                        listingAdapter.notifyDataSetChanged();
                        if (baseUrl.contains("?sort=pricedsc")) {
                            baseUrl = baseUrl.replace("?sort=pricedsc", "");
                        } else if (baseUrl.contains("&sort=pricedsc")) {
                            baseUrl = baseUrl.replace("&sort=pricedsc", "");
                        }

                        if (!baseUrl.contains("?sort=priceasc")) {
                            baseUrl = baseUrl + "?sort=priceasc";
                        }

                        if (baseUrl.contains("?sort=date")) {
                            baseUrl = baseUrl.replace("?sort=date", "");
                        }
                    } else {
                        listingAdapter.notifyDataSetChanged();
                        if (baseUrl.contains("?sort=pricedsc")) {
                            baseUrl = baseUrl.replace("?sort=pricedsc", "");
                        } else if (baseUrl.contains("&sort=pricedsc")) {
                            baseUrl = baseUrl.replace("&sort=pricedsc", "");
                        }

                        if (!baseUrl.contains("&sort=priceasc")) {
                            baseUrl = baseUrl + "&sort=priceasc";
                        }

                        // With a keyword, both forms of the date suffix are removed.
                        if (baseUrl.contains("sort=date")) {
                            baseUrl = baseUrl.replace("?sort=date", "").replace("&sort=date", "");
                        }
                    }

                    priceDescQuery = "";
                    priceAscQuery = "";
                    pageSize = 120;
                    pageNumber = 1;
                } else if (sortPriceDownRadio.isChecked()) {
                    HomeFragment.sortMode = 3;
                    listings.clear();
                    if (searchKeyword.equals("")) {
                        listingAdapter.notifyDataSetChanged();
                        if (baseUrl.contains("?sort=priceasc")) {
                            baseUrl = baseUrl.replace("?sort=priceasc", "");
                        } else if (baseUrl.contains("&sort=priceasc")) {
                            baseUrl = baseUrl.replace("&sort=priceasc", "");
                        }

                        if (!baseUrl.contains("?sort=pricedsc")) {
                            baseUrl = baseUrl + "?sort=pricedsc";
                        }

                        if (baseUrl.contains("?sort=date")) {
                            baseUrl = baseUrl.replace("?sort=date", "");
                        }
                    } else {
                        listingAdapter.notifyDataSetChanged();
                        if (baseUrl.contains("?sort=priceasc")) {
                            baseUrl = baseUrl.replace("?sort=priceasc", "");
                        } else if (baseUrl.contains("&sort=priceasc")) {
                            baseUrl = baseUrl.replace("&sort=priceasc", "");
                        }

                        if (!baseUrl.contains("&sort=pricedsc")) {
                            baseUrl = baseUrl + "&sort=pricedsc";
                        }

                        if (baseUrl.contains("sort=date")) {
                            baseUrl = baseUrl.replace("?sort=date", "").replace("&sort=date", "");
                        }
                    }

                    priceAscQuery = "";
                    dateQuery = "";
                    pageSize = 120;
                    pageNumber = 1;
                }

                // A tagged fragment empties the list and reloads at once from baseUrl plus
                // fullQuery. filterUrl is cleared first, so neither this load nor any later one
                // carries it. In saved-search mode, FilterState.query and preselectedQuery are
                // emptied after fullQuery has taken their value, so a later opening restores
                // afresh from the stored search.
                if (isTagged) {
                    listings.clear();
                    listingAdapter.notifyDataSetChanged();
                    filterUrl = "";
                    String filteredUrl = baseUrl + fullQuery;
                    if (isDb) {
                        FilterState.query = "";
                        preselectedQuery = "";
                    }

                    new ListingLoader(filteredUrl).execute();
                }

                // In saved-search mode the option lists are emptied, so the next opening rebuilds
                // them and the stored indexes are restored against fresh positions.
                if (isDb) {
                    HomeFragment.housingFilters.clear();
                    HomeFragment.laundryFilters.clear();
                    HomeFragment.parkingFilters.clear();
                    HomeFragment.conditionFilters.clear();
                    HomeFragment.cylinderFilters.clear();
                    HomeFragment.driveFilters.clear();
                    HomeFragment.fuelFilters.clear();
                    HomeFragment.sizeFilters.clear();
                    HomeFragment.paintFilters.clear();
                    HomeFragment.transmissionFilters.clear();
                    HomeFragment.autoTypeFilters.clear();
                    HomeFragment.jobsFilters.clear();
                    HomeFragment.employmentFilters.clear();
                }

                // Only slots 0 and 1 of each kind are kept for saving; the save-search dialog
                // persists them with the rest.
                savedSearch.minValue0 = HomeFragment.savedMinValues[0];
                savedSearch.minValue1 = HomeFragment.savedMinValues[1];
                savedSearch.maxValue0 = HomeFragment.savedMaxValues[0];
                savedSearch.maxValue1 = HomeFragment.savedMaxValues[1];
                savedSearch.minYear0 = HomeFragment.savedMinYears[0];
                savedSearch.minYear1 = HomeFragment.savedMinYears[1];
                savedSearch.maxYear0 = HomeFragment.savedMaxYears[0];
                savedSearch.maxYear1 = HomeFragment.savedMaxYears[1];
                savedSearch.minMile0 = HomeFragment.savedMinMiles[0];
                savedSearch.minMile1 = HomeFragment.savedMinMiles[1];
                savedSearch.maxMile0 = HomeFragment.savedMaxMiles[0];
                savedSearch.maxMile1 = HomeFragment.savedMaxMiles[1];
                savedSearch.minPrice0 = HomeFragment.savedMinPrices[0];
                savedSearch.minPrice1 = HomeFragment.savedMinPrices[1];
                savedSearch.maxPrice0 = HomeFragment.savedMaxPrices[0];
                savedSearch.maxPrice1 = HomeFragment.savedMaxPrices[1];
                savedSearch.keyword0 = HomeFragment.savedKeywords[0];
                savedSearch.keyword1 = HomeFragment.savedKeywords[1];
                // The dialog closes last, after every shared value above is updated.
                filterDialog.dismiss();
            }
        });
        // Reset clears this fragment's query strings and all shared filter state, then closes the
        // dialog. baseUrl, its sort suffix and the loaded rows stay as they were.
        resetButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                selectedFilterQuery = "";
                fullQuery = "";
                pendingFilterQuery = "";
                resetFilters();
                filterDialog.dismiss();
            }
        });
        this.filterDialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // The close icon dismisses the dialog without applying anything. Inputs built in this
        // opening remain in HomeFragment's lists until a submit or reset clears them.
        dismiss.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                filterDialog.dismiss();
            }
        });
        this.filterDialog.show();
    }

    /**
     * Loads one page from the given URL plus filterUrl. Rows are appended to listings once the
     * page is read, so pages accumulate. Callers clear listings before starting a new search.
     */
    private class ListingLoader extends AsyncTask<String, Void, String> {
        /**
         * Request URL as given; filterUrl is appended to it in doInBackground.
         */
        String url;
        // Each load fills its own rows; onPostExecute hands them to listings on the main thread.
        List<AdModel> galleryItems = new ArrayList<>();

        public ListingLoader(String url) {
            this.url = url;
        }

        /**
         * Runs on the thread that called execute, before the background work. onCreateView can
         * call execute before the adapter exists, hence the null check. It shows the progress bar
         * and puts the list back in place of the no-data label.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            galleryItems.clear();
            if (listingAdapter != null) {
                listingAdapter.notifyDataSetChanged();
            }

            noDataText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on a worker thread. It fetches and parses the page, then copies the results into
         * this task's galleryItems with favourites marked. It also writes the fragment's
         * currentListing and searchUrl from this thread. The rows reach the UI through
         * galleryItems in onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                galleryItems.clear();
                currentListing = new AdModel();
                // filterUrl from the arguments is appended to every request until a tagged submit
                // clears it. The step below first turns "U?query=x?s=120&sort=date" into
                // "U&query=x&s=120&sort=date", then into "U?query=x&s=120&sort=date".
                searchUrl = this.url + filterUrl;
                // The first "?" or "&" opens the query string and the rest join pairs: filters
                // without a sort start with "&", and a keyword's page or sort is added with "?".
                searchUrl = searchUrl.replace('?', '&').replaceFirst("&", "?");
                // The URL, and then the parsed count, are attached to crash reports under the same
                // key name.
                Crashlytics.setString("GalleryFragment.doInBackground", searchUrl);
                // ListingParser does the network read and the parsing; any exception it throws
                // lands in the catch below.
                LinkedHashMap<String, AdModel> parsed = ListingParser.parse(searchUrl);
                Crashlytics.setInt("GalleryFragment.doInBackground", parsed.size());
                // Listings whose key is in the favourites store are marked favorite. The parse
                // result is a LinkedHashMap, so iterating it keeps the page order in the grid.
                HashMap<String, Integer> favoriteIdsMap = new FavoriteStore(context).getFavoriteIds();
                Iterator<String> keyIterator = parsed.keySet().iterator();

                while(keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // A key found in the favourites map marks that parsed listing as favorite
                    // before it is added; other listings are added unchanged.
                    if (favoriteIdsMap.containsKey(key)) {
                        AdModel favoriteEntry = parsed.get(key);
                        favoriteEntry.favorite = true;
                        galleryItems.add(favoriteEntry);
                    } else {
                        galleryItems.add(parsed.get(key));
                    }
                }
            } catch (Exception e) {
                // Toasts can only be shown from the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Rows added before a failure stay in galleryItems and are still shown. The return
            // value is always null and is not used for the rows.
            return null;
        }

        /**
         * Runs on the main thread once the background work ends. Clearing categoryParam means a
         * later onCreateView without a new newInstance call will not reload the initial URL. Rows
         * are appended, so earlier pages stay. The no-data label shows only when the whole list is
         * empty, not just this page.
         */
        @Override
        protected void onPostExecute(String itemsArray) {
            categoryParam = "";
            listings.addAll(galleryItems);
            if (listings.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            listingAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }


}
