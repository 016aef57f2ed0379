/*
 * Runs the home screen, where the user picks cities, a category with a subcategory, a keyword and
 * filters, and then opens GalleryFragment with a query built from them. Each choice goes through a
 * dialog. showCountryDialog edits selectedCities, showCategoryDialog stores the category in
 * preferences and resets filters when a subcategory is tapped, and showFilterDialog builds its
 * inputs from FilterCatalog groups and composes searchQuery on submit. Filter choices live in
 * static fields here and in FilterState and GalleryFragment, so they outlast the dialogs, and some
 * outlast a rebuilt view, until resetFilters() clears them. search() copies the cities into
 * cityStore and hands searchQuery, the keyword and both category names to GalleryFragment through
 * replaceFragment. onAttach has to run before onCreate, and onCreate before onCreateView, because
 * each step uses fields the one before it set.
 */
package com.BelbeTra.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BelbeTra.R;
import com.BelbeTra.adapter.CityAdapter;
import com.BelbeTra.adapter.CountryAdapter;
import com.BelbeTra.adapter.FilterSpinnerAdapter;
import com.BelbeTra.adapter.SelectableStringAdapter;
import com.BelbeTra.adapter.SelectedCityAdapter;
import com.BelbeTra.adapter.SubcategoryAdapter;
import com.BelbeTra.db.CityStore;
import com.BelbeTra.listeners.AdapterListeners;
import com.BelbeTra.listeners.filter.OnFilterSelectedListener;
import com.BelbeTra.model.CategoryItem;
import com.BelbeTra.model.CityItem;
import com.BelbeTra.model.CountryItem;
import com.BelbeTra.model.FilterEntry;
import com.BelbeTra.model.FilterItem;
import com.BelbeTra.prefs.Preferences;
import com.BelbeTra.util.CategoryCodes;
import com.BelbeTra.util.CountryRepository;
import com.BelbeTra.util.FilterCatalog;
import com.BelbeTra.util.FilterDefinition;
import com.BelbeTra.util.FilterState;
import com.BelbeTra.util.MyApplication;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HomeFragment extends Fragment {
  /**
   * Last keyword input built by showFilterDialog. All keyword inputs of the open dialog are kept
   * in keywordInputs, by position.
   */
  EditText keywordEdit;
  /**
   * Subcategories of the category tapped last in showCategoryDialog. A new list replaces this one
   * on each category tap.
   */
  List<CategoryItem> subcategories;
  /**
   * Picked subcategory. initViews() reads it back from the SUBCATNAME preference, which search()
   * writes only when it opens the gallery. search() needs it non-empty before it navigates.
   */
  String subcategoryName;
  /**
   * Scratch value holding the last "&param=value" that a checkbox appended to selectedQueryParams.
   */
  String tempParam = "";
  /**
   * Holds the query parts from the checkbox filters, each "&param=value". It is static, so it
   * survives the dialog and the view, and is cleared only by resetFilters().
   */
  static String selectedQueryParams = "";
  /**
   * Text-input params from the last submit, as "&param=text" pieces. showFilterDialog empties it
   * on each opening, so a submit rebuilds it from the current inputs alone.
   */
  String filterParams = "";
  /**
   * Readable counterpart of filterParams, built from " , label text" pieces. It is also emptied
   * each time the filter dialog opens.
   */
  static String selectedLabels = "";
  /**
   * FilterState.labels joined with selectedLabels, with the first two characters cut off. The
   * submit handler shows it in filterText.
   */
  static String selectedSummary= "";
  /**
   * Checkbox params followed by text-input params, as the submit handler joins them.
   */
  String fullFilterQuery = "";
  /**
   * Sort part, FilterState.query and fullFilterQuery, joined. search() passes it to
   * GalleryFragment, and resetFilters() empties it.
   */
  String searchQuery = "";
  LinearLayout searchLayout;
  SelectableStringAdapter categoryAdapter;
  SubcategoryAdapter subcategoryAdapter;

  RecyclerView countryList;
  RecyclerView cityList;
  RecyclerView myCitiesList;
  CountryAdapter countryAdapter;
  CityAdapter cityAdapter;
  SelectedCityAdapter myCitiesAdapter;
  /**
   * Countries for the country dialog, reloaded from CountryRepository each time the dialog opens.
   */
  List<CountryItem> countries;
  /**
   * Cities of the tapped country. The country listener clears and refills this same list object,
   * which was passed to cityAdapter, and then calls notifyDataSetChanged() on that adapter.
   */
  List<CityItem> cities;
  List<CityItem> myCities;
  int selectedAreaId;
  List<String> categoryNames;
  /**
   * Cities chosen in the country dialog, kept to one entry per name by the city listener. It is
   * created once in onCreate. initViews() refills it from cityStore, and the dialog edits it in
   * place.
   */
  List<CityItem> selectedCities;
  /**
   * Top-level category. The CATEGORY preference holds it, and search() and the filter row reload
   * it from there before use.
   */
  String categoryName;
  String keyword;

  private Context context;
  RelativeLayout areaLayout;
  RelativeLayout categoryLayout;
  RelativeLayout filterLayout, browseAllLayout;
  /**
   * Adult content notice, made visible in place of adView for the subcategories listed in
   * isAdultCategory().
   */
  RelativeLayout adultContentLayout;
  /**
   * Static, so resetFilters() and the submit handler write to the view that initViews() found
   * last. It shows the filter summary, or the hint "Filtering" after a reset.
   */
  static TextView filterText;
  ImageView mainDialogIcon;
  TextView areaText;
  TextView categoryText;

  /**
   * Count labels of the option-group rows. showFilterDialog creates new ones on each opening, and
   * the showOptionDialog callbacks update them. Only the rows of the current category have a
   * label, and only those rows can open the option dialog.
   */
  TextView housingLabel;
  TextView laundryLabel;
  TextView parkingLabel;
  TextView conditionLabel;
  TextView cylinderLabel;
  TextView driveLabel;
  TextView fuelLabel;
  TextView sizeLabel;
  TextView paintLabel;
  TextView transmissionLabel;
  TextView autoTypeLabel;
  TextView jobsLabel;
  TextView employmentLabel;

  /**
   * The open filter dialog. The submit, reset and dismiss handlers close it through this field.
   */
  Dialog filterDialog;
  /**
   * Each of these fields holds the last input of its kind that showFilterDialog built. The input
   * lists below hold every input by its position in the group.
   */
  EditText minValueEdit;
  EditText maxValueEdit;
  EditText minYearEdit;
  EditText maxYearEdit;
  EditText minMileEdit;
  EditText maxMileEdit;
  EditText minPriceEdit;
  EditText maxPriceEdit;
  EditText searchKeywordEdit;


  /**
   * Option lists, one for each of the thirteen option groups. showFilterDialog fills them from
   * catalog definitions by type, and showOptionDialog shows them. initViews() creates new lists
   * and resetFilters() empties them, and each list is capped so a reopened dialog doesn't grow it.
   */
  static ArrayList<FilterItem> housingFilters;
  static ArrayList<FilterItem> laundryFilters;
  static ArrayList<FilterItem> parkingFilters;
  static ArrayList<FilterItem> conditionFilters;
  static ArrayList<FilterItem> cylinderFilters;
  static ArrayList<FilterItem> driveFilters;
  static ArrayList<FilterItem> fuelFilters;
  static ArrayList<FilterItem> sizeFilters;
  static ArrayList<FilterItem> paintFilters;
  static ArrayList<FilterItem> transmissionFilters;
  static ArrayList<FilterItem> autoTypeFilters;
  static ArrayList<FilterItem> jobsFilters;
  static ArrayList<FilterItem> employmentFilters;
  /**
   * Groups the open filter dialog was built from. The submit handler walks this same vector, so
   * the position i of a definition matches the one its input was stored under.
   */
  public static Vector<FilterCatalog.FilterGroup> selectedFilterGroups;
  /**
   * Groups of the "all" catalog entry, loaded by initViews(). Categories other than housing, for
   * sale and jobs show only these groups, and for those three they are appended to the category's
   * own groups.
   */
  public static Vector<FilterCatalog.FilterGroup> defaultFilterGroups;
  /**
   * Each array has two slots. At most two inputs of one kind share a row in the filter dialog. The
   * slot index is the definition's position inside its filter group, so these definitions have to
   * sit at position 0 or 1 of that group. Submit writes the slots and copies both into
   * GalleryFragment.savedSearch, and the next dialog pre-fills its inputs from them.
   */
  public static String[] savedMinValues, savedMaxValues,
          savedMinYears, savedMaxYears,
          savedMinMiles, savedMaxMiles,
          savedMinPrices, savedMaxPrices,
          savedKeywords;
  /**
   * Text inputs of the open dialog, one list per kind. The submit handler reads them with get(i),
   * where i is the definition's position in its group, and then clears them. get(i) must therefore
   * return the input built for definition i.
   */
  public static List<EditText> minValueInputs,
          maxValueInputs,
          minYearInputs,
          maxYearInputs,
          minMileInputs,
          maxMileInputs,
          minPriceInputs,
          maxPriceInputs,
          keywordInputs;

  /**
   * Sort buttons of the filter dialog. They are looked up again on every opening and pre-checked
   * from sortMode.
   */
  RadioGroup sortGroup;
  RadioButton dateSortButton;
  RadioButton priceUpButton;
  RadioButton priceDownButton;
  /**
   * Sort chosen at the last submit: 0 none, 1 date, 2 "priceasc", 3 "pricedsc". showFilterDialog
   * reads it to check the matching button, and resetFilters() sets it back to 0.
   */
  public static int sortMode;
  /**
   * Sort query part, kept between dialog openings so a submit can swap one sort for another. After
   * a submit with a button checked it holds the single "?sort=..." part of that button. With no
   * button checked it keeps its old value.
   */
  String sortParam = "";

  /**
   * City store built in onCreate from the stored context. search() clears it and refills it from
   * selectedCities, initViews() reads it back, and removing a city in the country dialog deletes
   * that city from it at once.
   */
  CityStore cityStore;
  View rootView;

  /**
   * Holds the per-group count shown as "N  selected" on the option-group rows, indexed like
   * selectedIds. It is created once in onCreate, not in initViews(), so the counts outlive a
   * rebuilt view until resetFilters() zeroes them.
   */
  static int[] selectedCounts;
  /**
   * Comma-led id lists, one per option group, indexed as in showOptionDialog: 0 housing type, 1
   * laundry, 2 parking, 3 condition, 4 cylinders, 5 drive, 6 fuel, 7 size, 8 paint, 9
   * transmission, 10 auto type, 11 jobs, 12 employment type. The slots start as null until
   * initViews() empties them. toggleSelection() edits them.
   */
  static String[] selectedIds = new String[13];
  /**
   * Passed as is to GalleryFragment.newInstance by search().
   */
  boolean includeSubcategories = true;
  /**
   * Banner from the activity's layout. It is hidden while the notice is shown.
   */
  AdView adView;
  RelativeLayout resetButton;
  ImageView helpIcon;

  /**
   * Gathers the area, category and keyword, and opens GalleryFragment with searchQuery when cities
   * and a subcategory are both set. The checks for an empty area or category run after that step
   * and only show a toast. At most one message appears, and the area is checked first.
   */
  private void search() {
    FilterState.hideKeyboard(rootView, context);
    String town = areaText.getText().toString().trim();
    // Read from preferences and not from the field, so a category chosen before the fragment was
    // recreated is still found.
    categoryName =  Preferences.getString(context, "CATEGORY","");
    keyword = searchKeywordEdit.getText().toString().trim();
    // The keyword is escaped for a query string and its spaces become '+', e.g. "red bike & co"
    // becomes "red+bike+%26+co".
    keyword = Uri.encode(keyword, " ");
    if(keyword.contains(" ")){
      keyword = keyword.replaceAll(" ", "+");

    }
    Log.d("TAG", keyword);
    // The store is rebuilt on every search. It ends up holding the current picks, or nothing when
    // the checks below stop navigation.
    cityStore.clear();
    // Navigation needs a non-null city list with at least one city and a non-empty subcategory.
    // initViews() yields an empty subcategory when SUBCATNAME has never been saved.
    if (selectedCities != null && subcategoryName != null) {
      if (selectedCities.size() != 0 && !subcategoryName.equals("")) {
        for (CityItem city: selectedCities) {
          cityStore.add(city);
        }
        // Passes selectedAreaId, includeSubcategories, searchQuery, the encoded keyword, the city
        // list and both category names. If a GalleryFragment entry is already on the back stack,
        // replaceFragment pops back to it and this new instance is not added.
        replaceFragment(GalleryFragment.newInstance(false, selectedAreaId, includeSubcategories, "", searchQuery, keyword, selectedCities, subcategoryName, categoryName,"","" ), true, R.id.fragment_place);
        // Saved here so initViews() can restore the subcategory label when the view is rebuilt.
        Preferences.putString(context,"SUBCATNAME", subcategoryName);
      }
    }
    // The area text is the comma-joined city names set by initViews() or by the country dialog's
    // dismiss handler. These toasts don't return early, so the tracking call below still runs.
    if (town.equals("")) {
      Toast.makeText(context, "Please select search area", Toast.LENGTH_SHORT).show();
    }else
      if (categoryName.equals("")) {
        Toast.makeText(context, "Please select category", Toast.LENGTH_SHORT).show();
      }
    // Tracking errors are caught and passed to trackException, so they don't end the tap handler
    // with an exception.
    try {
      MyApplication.getInstance().trackEvent("city and category ", "search", "Cities - " + town + " & Category - " + categoryName);
    }catch (Exception exception){
      MyApplication.getInstance().trackException(exception);
    }

  }
  /**
   * Looks up the views and restores the state needed before any tap: the selected cities from
   * cityStore, the subcategory from preferences, fresh filter and input lists, and empty selection
   * ids. selectedCities and cityStore must already exist, so onCreate must have run.
   */
  private void initViews() {
    searchLayout = (LinearLayout) rootView.findViewById(R.id.ly_search);
    areaLayout = (RelativeLayout) rootView.findViewById(R.id.ly_search_area);
    areaText = (TextView) rootView.findViewById(R.id.tv_search_area);
    areaText.setSelected(true);
    mainDialogIcon = (ImageView) rootView.findViewById(R.id.iv_main_dialog);
    categoryLayout = (RelativeLayout) rootView.findViewById(R.id.ly_select_category);
    categoryText = (TextView) rootView.findViewById(R.id.tv_select_category);
    browseAllLayout = (RelativeLayout) rootView.findViewById(R.id.ly_browse_all);
    searchKeywordEdit = (EditText) rootView.findViewById(R.id.ed_search_keyword);
    filterText = (TextView) rootView.findViewById(R.id.tv_filter);
    filterText.setSelected(true);
    filterLayout = (RelativeLayout) rootView.findViewById(R.id.ly_filter);
    adultContentLayout = (RelativeLayout) rootView.findViewById(R.id.ly_adult_content);
    helpIcon = (ImageView) rootView.findViewById(R.id.iv_help);
    // The banner is part of the activity's layout and not of rootView, so it is looked up through
    // getActivity().
    adView = (AdView) getActivity().findViewById(R.id.adView);


    // Opens the filter dialog only when a category is stored. The analytics event is sent on every
    // tap, even when no dialog opens.
    filterLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        categoryName = Preferences.getString(context, "CATEGORY", "");
        if(!categoryName.equals("") && categoryName != null){
          showFilterDialog(categoryName);
        }
        try {
          MyApplication.getInstance().trackEvent("filter ", "action filter applied", "filter");
        }catch (Exception exception){
          MyApplication.getInstance().trackException(exception);
        }
      }
    });

    // Cleared before refilling, because the list lives as long as the fragment instance, and a
    // rebuilt view would otherwise add the stored cities a second time.
    selectedCities.clear();
    selectedCities.addAll(cityStore.getAll());

    // Joins the names with commas and drops the trailing one, e.g. "Paris" and "Lyon" give
    // "Paris,Lyon," and then "Paris,Lyon". With no cities the text keeps whatever the layout set.
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < selectedCities.size(); i++ ){
      builder.append(selectedCities.get(i).name).append(",");
    }
    String string = builder.toString();

    if (string != null && string.length() > 0 && string.charAt(string.length() - 1)== ',') {
      string = string.substring(0, string.length() - 1);

      areaText.setText(string);
    }
    // Restores the subcategory that search() saved, so the label and the ad check in onCreateView
    // match the last search.
    subcategoryName = Preferences.getString(context,"SUBCATNAME","");
    categoryText.setText(subcategoryName);
    // New option lists on each view build, so options collected under an earlier view are dropped.
    // selectedCounts is created in onCreate and is not touched here.
    housingFilters = new ArrayList<>();
    laundryFilters = new ArrayList<>();
    parkingFilters = new ArrayList<>();
    conditionFilters = new ArrayList<>();
    cylinderFilters = new ArrayList<>();
    driveFilters = new ArrayList<>();
    fuelFilters = new ArrayList<>();
    sizeFilters = new ArrayList<>();
    paintFilters = new ArrayList<>();
    transmissionFilters = new ArrayList<>();
    autoTypeFilters = new ArrayList<>();
    jobsFilters = new ArrayList<>();
    employmentFilters = new ArrayList<>();

    // New input lists, so get(i) in the next dialog starts from empty lists.
    minValueInputs  = new ArrayList<EditText>();
    maxValueInputs  = new ArrayList<EditText>();
    minYearInputs   = new ArrayList<EditText>();
    maxYearInputs   = new ArrayList<EditText>();
    minMileInputs  = new ArrayList<EditText>();
    maxMileInputs  = new ArrayList<EditText>();
    minPriceInputs  = new ArrayList<EditText>();
    maxPriceInputs   = new ArrayList<EditText>();

    keywordInputs = new ArrayList<EditText>();

    // Two slots per array, as the javadoc on these fields describes. Each slot stays null until
    // resetFilters() or a submit writes it.
    savedMinValues = new String[2];
    savedMaxValues = new String[2];
    savedMinYears = new String[2];
    savedMaxYears = new String[2];
    savedMinMiles = new String[2];
    savedMaxMiles = new String[2];
    savedMinPrices = new String[2];
    savedMaxPrices = new String[2];
    savedKeywords = new String[2];
    // Loaded here because showFilterDialog either shows this vector alone or appends it to the
    // category's groups, so the dialog relies on initViews() having run.
    defaultFilterGroups =  FilterCatalog.getGroups("all");

    // Each slot is set to "" so toggleSelection() starts from an empty string. A null slot would
    // turn toggling id 5 into "null,5" instead of ",5".
    for (int i = 0; i < selectedIds.length; i++) {
      selectedIds[i] = "";
    }

  }

  /**
   * Clears the filter state: query strings, labels, sort mode, option lists, counts, saved input
   * text and input lists. initViews() must have created the lists and onCreate
   * must have created selectedCounts, or this throws NullPointerException. It runs when a new
   * subcategory is picked and from the filter dialog's reset button.
   */
  private void resetFilters(){
    selectedQueryParams = "";
    // The summary is cleared and the hint "Filtering" shows in its place.
    filterText.setText("");
    filterText.setHint("Filtering");
    fullFilterQuery = "";
    searchQuery = "";
    filterParams = "";
    sortParam = "";
    // With sortMode 0 no sort button is pre-checked when the dialog next opens. sortParam is
    // emptied above, so the next submit starts the sort part from nothing.
    sortMode = 0;

    // The lists are emptied and not recreated. The caps in showFilterDialog then let the next
    // opening fill them again from the catalog.
    housingFilters.clear();
    laundryFilters.clear();
    parkingFilters.clear();
    conditionFilters.clear();
    cylinderFilters.clear();
    driveFilters.clear();
    fuelFilters.clear();
    sizeFilters.clear();
    paintFilters.clear();
    transmissionFilters.clear();
    autoTypeFilters.clear();
    jobsFilters.clear();
    employmentFilters.clear();

    // The shared FilterState text is cleared as well, so every box opens unchecked next time,
    // because boxes restore their state from FilterState.labels.
    FilterState.query = "";
    FilterState.labels = "";
    // The adapter's static checked total goes back to 0, as it does after every handled change in
    // showOptionDialog.
    FilterSpinnerAdapter.checkedTotal = 0;
    // The counts drop to 0, so option-group rows built later read "0  selected".
    for (int i = 0; i <selectedCounts.length; i++ ){
      selectedCounts[i] = 0; }
    // savedMinValues.length, which is two, bounds the loop for all nine arrays. initViews()
    // creates each of them with two slots.
    for (int i = 0; i <savedMinValues.length; i++ ){
      savedMinValues[i] = "";
      savedMaxValues[i] = "";
      savedMinYears[i] = "";
      savedMaxYears[i] = "";
      savedMinMiles[i] = "";
      savedMaxMiles[i] = "";
      savedMinPrices[i] = "";
      savedMaxPrices[i] = "";
      savedKeywords[i] =  "";

    }
    // The input lists are cleared so the next dialog rebuilds them from position 0.
    minValueInputs.clear();
    maxValueInputs.clear();
    minYearInputs.clear();
    maxYearInputs.clear();
    minMileInputs.clear();
    maxMileInputs.clear();
    minPriceInputs.clear();
    maxPriceInputs.clear();
    keywordInputs.clear();

  }
  // Subcategories that show the adult content notice instead of the ad banner
  private boolean isAdultCategory(String categoryName){
    boolean isAdult = false;
    // Exact, case-sensitive match on the name. "all" is on the list, so picking it also hides the
    // banner.
    isAdult = categoryName.equals("all") || categoryName.equals("casual encounters")
            || categoryName.equals("men seeking men") || categoryName.equals("men seeking women")
            || categoryName.equals("misc romance") || categoryName.equals("missed connections")
            || categoryName.equals("rants and raves") || categoryName.equals("strictly platonic")
            || categoryName.equals("women seeking men") || categoryName.equals("women seeking women");
    return isAdult;
  }
  /**
   * Shows the top categories. Tapping one stores it and fills the subcategory list beside it, and
   * tapping a subcategory sets the label, resets the filters and switches between the adult notice
   * and the banner. The dialog stays open after a pick and closes from its cancel icon.
   */
  public void showCategoryDialog() {

    final Dialog dialog = new Dialog(getActivity());
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    dialog.setContentView(R.layout.custom_dialog_allcategory);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    ImageView dismissIcon = (ImageView) dialog.findViewById(R.id.iv_cancel);
    RecyclerView categoryList = (RecyclerView) dialog.findViewById(R.id.recycler_view_category);
    final RecyclerView subcategoryList = (RecyclerView) dialog.findViewById(R.id.recycler_view_subcategory);
    // The category names come from CategoryCodes and are kept in the categoryNames field that the
    // adapter is built on.
    categoryNames =  CategoryCodes.getCategories();
    categoryAdapter = new SelectableStringAdapter(categoryNames,  context, new AdapterListeners.CategoryListener() {
      @Override
      public void onCategorySelected(String categoryName) {
        // Stored under CATEGORY at once, even before a subcategory is picked. search() and the
        // filter row read it from there.
        Preferences.putString(context, "CATEGORY", categoryName);
        HomeFragment.this.categoryName = categoryName;
        // A new SubcategoryAdapter is set on each category tap, so the right-hand list shows the
        // subcategories of the latest category tapped.
        subcategories = CategoryCodes.getSubcategories(categoryName);
        subcategoryAdapter = new SubcategoryAdapter(subcategories, context, new AdapterListeners.SubcategoryListener() {
          @Override
          public void onSubcategorySelected(String itemName) {
            // The subcategory is kept in the field and the label only. search() saves it as
            // SUBCATNAME when it opens the gallery.
            subcategoryName = itemName;
            categoryText.setText(subcategoryName);
            // Filters are reset on every subcategory tap, including a tap on the subcategory
            // already chosen.
            resetFilters();
            // Same visibility switch that onCreateView applies when the view is built.
            if (isAdultCategory(itemName)) {
              adultContentLayout.setVisibility(View.VISIBLE);
              adView.setVisibility(View.GONE);
            }else {
              adultContentLayout.setVisibility(View.GONE);
              adView.setVisibility(View.VISIBLE);

            }



          }
        });
        subcategoryList.setAdapter(subcategoryAdapter);
        subcategoryAdapter.notifyDataSetChanged();
      }
    });
    categoryList.setAdapter(categoryAdapter);

    dismissIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    dialog.show();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // initViews() runs before the listeners below are set, because it assigns the views they are
    // attached to.
    rootView =  inflater.inflate(R.layout.fragment_home, container, false);
    initViews();
    mainDialogIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


      }
    });
    areaLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showCountryDialog();
      }
    });
    // The search row and the browse-all row both run search() on the same state.
    searchLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        search();
      }
    });
    categoryLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      showCategoryDialog();
      }
    });

    browseAllLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        search();
      }
    });

    // Opens FavorateFragment through replaceFragment, so an existing entry of it on the back stack
    // is popped back to instead.
    helpIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        replaceFragment(FavorateFragment.newInstance(), true, R.id.fragment_place);

      }
    });
    // Uses the subcategory label that initViews() restored, so a rebuilt view shows the notice or
    // the banner to match the last saved pick.
    if(isAdultCategory(categoryText.getText().toString().trim())) {
      adultContentLayout.setVisibility(View.VISIBLE);
      adView.setVisibility(View.GONE);
    }else {
      adultContentLayout.setVisibility(View.GONE);
      adView.setVisibility(View.VISIBLE);
    }
    return rootView;
  }

  /**
   * Shows two tabs, one to browse countries and their cities and one listing the chosen cities.
   * Picks edit selectedCities in place. When the dialog is dismissed, the area text is rebuilt
   * from that list. cityStore changes here only when a city is removed from the chosen-cities tab;
   * search() does the rest.
   */
  public void showCountryDialog() {

    final Dialog dialog = new Dialog(getActivity());
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    dialog.setContentView(R.layout.custom_dialog_country);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    final TextView addCountryText, myCitiesText;
    LinearLayout addCountryLayout, myCitiesLayout;
    ImageView dismissIcon = (ImageView) dialog.findViewById(R.id.iv_cancel);
    // These RecyclerView fields are reassigned on each opening, so they refer to the views of the
    // latest dialog.
    countryList = (RecyclerView) dialog.findViewById(R.id.recycler_view_country);
    cityList  = (RecyclerView) dialog.findViewById(R.id.recycler_view_city);
    myCitiesList = (RecyclerView) dialog.findViewById(R.id.recycler_view_mycites);
    myCitiesText = (TextView) dialog.findViewById(R.id.tv_mycites);
    addCountryText = (TextView) dialog.findViewById(R.id.tv_add_country);
    addCountryLayout = (LinearLayout) dialog.findViewById(R.id.ly_add_country);
    myCitiesLayout = (LinearLayout) dialog.findViewById(R.id.ly_mycites);

    countries =  CountryRepository.getCountries();
    // Tapping a country replaces the shown cities with that country's cities and checks the ones
    // already chosen.
    countryAdapter = new CountryAdapter(context, countries, new AdapterListeners.CountryListener() {
      @Override
      public void onCountrySelected(String name) {
       cities.clear();
       cities.addAll(CountryRepository.getCities(name));
        // Marks every shown city whose name matches a chosen one, so a country opened again shows
        // its earlier picks checked. Matching is by name and not by object.
        for (CityItem city : selectedCities) {
          for (int i =0; i < cities.size(); i++) {
            if(city.name.equals(cities.get(i).name)){
              cities.get(i).selected = true;
            }
          }
        }

        // cityAdapter is assigned below this listener. The listener only runs after a tap, by
        // which time the adapter exists.
        cityAdapter.notifyDataSetChanged();
      }
    });

    // The context stored by onAttach must be an Activity here, or this cast throws
    // ClassCastException.
    cityAdapter = new CityAdapter(cities, (Activity) context,  new AdapterListeners.CityListener() {
      @Override
      public void onCitySelected(CityItem city) {
        // On select, an entry with the same name is removed before the city is appended. This
        // keeps one entry per name, as long as the list held one per name before.
        if (!city.selected) {
          city.selected = true;
          for (int i =0 ; i < selectedCities.size(); i++) {
            if(city.name.equals(selectedCities.get(i).name)){
              selectedCities.remove(i);
            }
          }
          selectedCities.add(city);
        }else {
          // On deselect, the object itself is removed, and then any entry that has the same name.
          city.selected = false;
          selectedCities.remove(city);
          for (int i =0 ; i < selectedCities.size(); i++) {
            if(city.name.equals(selectedCities.get(i).name)){
              selectedCities.remove(i);
            }
          }
        }

        // Both lists are refreshed, because a pick changes the chosen-cities tab and the check
        // marks.
        myCitiesAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
      }
    });

    countryList.setAdapter(countryAdapter);
    cityList.setAdapter(cityAdapter);
    // Removing a city from the chosen list deletes it from cityStore at once and unchecks the
    // shown city of the same name.
    myCitiesAdapter = new SelectedCityAdapter(selectedCities, context,  new AdapterListeners.MyCityListener() {
      @Override
      public void onCityRemoved(CityItem city) {
       cityStore.remove(city);
        for (CityItem shown : cities) {
          if (shown.name.equals(city.name)) {
            shown.selected = false;
          }
        }
        cityAdapter.notifyDataSetChanged();
        myCitiesAdapter.notifyDataSetChanged();
      }
    });
    myCitiesList.setAdapter(myCitiesAdapter);

    dismissIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    // Switches to the country tab: shows its layout, hides the chosen-cities one and highlights
    // this tab's text.
    addCountryText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addCountryLayout.setVisibility(View.VISIBLE);
        myCitiesLayout.setVisibility(View.GONE);
        addCountryText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        myCitiesText.setTextColor(getResources().getColor(R.color.darker_gray));
      }

    });

    // Switches to the chosen-cities tab and refreshes it, because picks made in the other tab
    // changed the list.
    myCitiesText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        addCountryLayout.setVisibility(View.GONE);
        myCitiesLayout.setVisibility(View.VISIBLE);
        myCitiesText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        addCountryText.setTextColor(getResources().getColor(R.color.darker_gray));
        myCitiesAdapter.notifyDataSetChanged();
      }
    });

    // Rebuilds the area text from selectedCities. Unlike initViews(), it empties the text when
    // nothing is chosen. E.g. "Paris" and "Lyon" give "Paris,Lyon".
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedCities.size(); i++ ){
          builder.append(selectedCities.get(i).name).append(",");
        }
        String string = builder.toString();

        if (string != null && string.length() > 0 && string.charAt(string.length() - 1)== ',') {
          string = string.substring(0, string.length() - 1);

          areaText.setText(string);
        }else {
          areaText.setText("");
        }

      }
    });

    dialog.show();

  }



  /**
   * Keeps the context given here. Preferences, views and cityStore are all built from this field,
   * so it must be set before onCreate creates cityStore.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /**
   * Creates the lists and the store the rest of the class relies on. It also empties
   * FilterState.query, so a new instance starts without the checkbox query of an earlier
   * one. selectedCities is created only here; initViews() only clears and refills it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FilterState.query = "";
    myCities = new ArrayList<>();
    cities = new ArrayList<>();
    categoryNames = new ArrayList<>();
    subcategories = new ArrayList<>();
    selectedCities = new ArrayList<>();
    cityStore = new CityStore(context);
    // Thirteen counts, one per option group, indexed like selectedIds.
    selectedCounts = new int[13];

  }

  /**
   * Adds fragment to container unless the back stack already has an entry named after its class.
   * In that case popBackStackImmediate(name, 0) pops back to that entry and returns true, and the
   * given instance is dropped. The new fragment is added on top of the current one, not swapped
   * in, and the class name is both its tag and its back-stack name.
   */
  public void replaceFragment(Fragment fragment, boolean addToBackStack, int container) {
    final String name = fragment.getClass().getName();
    if (!getFragmentManager().popBackStackImmediate(name, 0)) {
      final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      transaction.add(container, fragment, name).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

      if (addToBackStack) {
        // Using the same name here lets a later call with the same class find this entry and pop
        // back to it.
        transaction.addToBackStack(name);
      }
      transaction.commit();
    }
  }


  /**
   * Shows the options of one group as a check list with type as its title. Each check change
   * reaches the callback below, which finds the group from the param name, toggles the id in
   * selectedIds, copies the result to the matching GalleryFragment field and updates the row's
   * count label. Done keeps the changes. Cancel clears the whole group.
   */
  public void showOptionDialog(final ArrayList<FilterItem> filterList, final String type) {
    final Dialog dialog = new Dialog(getActivity());
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    dialog.setContentView(R.layout.check_box_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView tvType = (TextView) dialog.findViewById(R.id.tv_type);
    Button btnDone = (Button) dialog.findViewById(R.id.btn_done);
    Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

    ListView listView = (ListView) dialog.findViewById(R.id.list_view);
    FilterSpinnerAdapter arrayAdapter = new FilterSpinnerAdapter(context, false, filterList,  new OnFilterSelectedListener() {
      @Override
      public void onFilterSelected(int position, String value, int selectedId) {
        Log.d("count", position+"");


        // value is the option's param name, and it picks the group index used for selectedIds,
        // selectedCounts and the row label. E.g. "laundry" maps to index 1. A name with no branch
        // changes nothing.
        if (value.equals("housing_type")) {
          GalleryFragment.housingSelection = toggleSelection(0, selectedId);
          // The value passed as position is added to the group's count, and the label shows the
          // running sum.
          selectedCounts[0] = selectedCounts[0] + position;
          housingLabel.setText(selectedCounts[0] + "  selected");
          // The adapter's static checkedTotal is set back to 0 after each handled change.
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("laundry")) {
          GalleryFragment.laundrySelection = toggleSelection(1, selectedId);
          selectedCounts[1] = selectedCounts[1] + position;
          laundryLabel.setText(selectedCounts[1] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("parking")) {
          GalleryFragment.parkingSelection = toggleSelection(2, selectedId);
          selectedCounts[2] = selectedCounts[2] + position;
          parkingLabel.setText(selectedCounts[2] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("condition")) {
          GalleryFragment.conditionSelection = toggleSelection(3, selectedId);
          selectedCounts[3] = selectedCounts[3] + position;
          conditionLabel.setText(selectedCounts[3] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("auto_cylinders")) {
          GalleryFragment.cylindersSelection = toggleSelection(4, selectedId);
          selectedCounts[4] = selectedCounts[4] + position;
          cylinderLabel.setText(selectedCounts[4] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("auto_drivetrain")) {
          GalleryFragment.driveSelection = toggleSelection(5, selectedId);
          selectedCounts[5] = selectedCounts[5] + position;
          driveLabel.setText(selectedCounts[5] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;
        } else if (value.equals("auto_fuel_type")) {
          GalleryFragment.fuelSelection = toggleSelection(6, selectedId);
          selectedCounts[6] = selectedCounts[6] + position;
          fuelLabel.setText(selectedCounts[6] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("auto_size")) {
          GalleryFragment.sizeSelection = toggleSelection(7, selectedId);
          selectedCounts[7] = selectedCounts[7] + position;
          sizeLabel.setText(selectedCounts[7] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("auto_paint")) {
          GalleryFragment.paintSelection = toggleSelection(8, selectedId);
          selectedCounts[8] = selectedCounts[8] + position;
          paintLabel.setText(selectedCounts[8] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("auto_transmission")) {
          GalleryFragment.transmissionSelection = toggleSelection(9, selectedId);
          selectedCounts[9] = selectedCounts[9] + position;
          transmissionLabel.setText(selectedCounts[9] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("auto_bodytype")) {
          GalleryFragment.autoTypeSelection = toggleSelection(10, selectedId);
          selectedCounts[10] = selectedCounts[10] + position;
          autoTypeLabel.setText(selectedCounts[10] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        }else if (value.equals("is_internship") || value.equals("is_nonprofit") || value.equals("is_telecommuting")) {
          GalleryFragment.jobsSelection = toggleSelection(11, selectedId);
          selectedCounts[11] = selectedCounts[11] + position;
          jobsLabel.setText(selectedCounts[11] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;

        } else if (value.equals("employment_type")) {
          GalleryFragment.employmentSelection = toggleSelection(12, selectedId);
          selectedCounts[12] = selectedCounts[12] + position;
          employmentLabel.setText(selectedCounts[12] + "  selected");
          FilterSpinnerAdapter.checkedTotal = 0;
        }


      }
    });

    listView.setAdapter(arrayAdapter);
    tvType.setText(type);

    // Done only closes the dialog. The changes were applied as each option was checked.
    btnDone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // For each option of the group, "&param=value" is removed from FilterState.query and
        // " , label" from FilterState.labels. E.g. "&a=1&b=2" less "&a=1" leaves "&b=2".
        // After the loop, the gallery's selection string for the group becomes "" and its count 0.
        if (type.equals("Housing Type")) {
          for (int i = 0; i < housingFilters.size(); i++) {
            String filterEntry = housingFilters.get(i).label;
            housingFilters.get(i).selected = false;
            String bRemove = "&"+housingFilters.get(i).key + "=" + housingFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
                FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            // Labels are removed with the " , " prefix, the form in which the checkbox handlers in
            // showFilterDialog add them.
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.housingSelection = "";
          selectedCounts[0] = 0;
          housingLabel.setText("0  selected");

        } else if (type.equals("Laundry")) {
          for (int i = 0; i < laundryFilters.size(); i++) {
            String filterEntry = laundryFilters.get(i).label;
            laundryFilters.get(i).selected = false;
            String bRemove = "&"+laundryFilters.get(i).key + "=" + laundryFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.laundrySelection = "";
          selectedCounts[1] = 0;
          laundryLabel.setText("0  selected");


        } else if (type.equals("Parking")) {
          for (int i = 0; i < parkingFilters.size(); i++) {
            String filterEntry = parkingFilters.get(i).label;
            parkingFilters.get(i).selected = false;
            String bRemove = "&"+parkingFilters.get(i).key + "=" + parkingFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.parkingSelection = "";
          selectedCounts[2] = 0;
          parkingLabel.setText("0  selected");

        } else if (type.equals("Condition")) {
          for (int i = 0; i < conditionFilters.size(); i++) {
            String filterEntry = conditionFilters.get(i).label;
            conditionFilters.get(i).selected = false;
            String bRemove = "&"+conditionFilters.get(i).key + "=" + conditionFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.conditionSelection = "";
          selectedCounts[3] = 0;
          conditionLabel.setText("0  selected");

        } else if (type.equals("Cylinders")) {
          for (int i = 0; i < cylinderFilters.size(); i++) {
            String filterEntry = cylinderFilters.get(i).label;
            cylinderFilters.get(i).selected = false;
            String bRemove = "&"+cylinderFilters.get(i).key + "=" + cylinderFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.cylindersSelection = "";
          selectedCounts[4] = 0;
          cylinderLabel.setText("0  selected");

        } else if (type.equals("Drive")) {
          for (int i = 0; i < driveFilters.size(); i++) {
            String filterEntry = driveFilters.get(i).label;
            driveFilters.get(i).selected = false;
            String bRemove = "&"+driveFilters.get(i).key + "=" + driveFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.driveSelection = "";
          selectedCounts[5] = 0;
          driveLabel.setText("0  selected");

        } else if (type.equals("Fuel")) {
          for (int i = 0; i < fuelFilters.size(); i++) {
            String filterEntry = fuelFilters.get(i).label;
            fuelFilters.get(i).selected = false;
            String bRemove = "&"+fuelFilters.get(i).key + "=" + fuelFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.fuelSelection = "";
          selectedCounts[6] = 0;
          fuelLabel.setText("0  selected");

        } else if (type.equals("Size")) {
          for (int i = 0; i < sizeFilters.size(); i++) {
            String filterEntry = sizeFilters.get(i).label;
            sizeFilters.get(i).selected = false;
            String bRemove = "&"+sizeFilters.get(i).key + "=" + sizeFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.sizeSelection = "";
          selectedCounts[7] = 0;
          sizeLabel.setText(selectedCounts[7] + "  selected");

        } else if (type.equals("Paint Color")) {
          for (int i = 0; i < paintFilters.size(); i++) {
            String filterEntry = paintFilters.get(i).label;
            paintFilters.get(i).selected = false;
            String bRemove = "&"+paintFilters.get(i).key + "=" + paintFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.paintSelection = "";
          selectedCounts[8] = 0;
          paintLabel.setText(selectedCounts[8] + "  selected");

        } else if (type.equals("Transmission")) {
          for (int i = 0; i < transmissionFilters.size(); i++) {
            String filterEntry = transmissionFilters.get(i).label;
            transmissionFilters.get(i).selected = false;
            String bRemove = "&"+transmissionFilters.get(i).key + "=" + transmissionFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.transmissionSelection = "";
          selectedCounts[9] = 0;
          transmissionLabel.setText(selectedCounts[9] + "  selected");

        } else if (type.equals("Auto Type")) {
          for (int i = 0; i < autoTypeFilters.size(); i++) {
            String filterEntry = autoTypeFilters.get(i).label;
            autoTypeFilters.get(i).selected = false;
            String bRemove = "&"+autoTypeFilters.get(i).key + "=" + autoTypeFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.autoTypeSelection = "";
          selectedCounts[10] = 0;
          autoTypeLabel.setText(selectedCounts[10] + "  selected");

        } else if (type.equals("jobs")) {
          for (int i = 0; i < jobsFilters.size(); i++) {
            String filterEntry = jobsFilters.get(i).label;
            jobsFilters.get(i).selected = false;
            String bRemove = "&"+jobsFilters.get(i).key + "=" + jobsFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.jobsSelection = "";
          selectedCounts[11] = 0;
          jobsLabel.setText(selectedCounts[11] + "  selected");

        } else if (type.equals("Employment Type")) {
          for (int i = 0; i < employmentFilters.size(); i++) {
            String filterEntry = employmentFilters.get(i).label;
            employmentFilters.get(i).selected = false;
            String bRemove = "&"+employmentFilters.get(i).key + "=" + employmentFilters.get(i).value;

            if (FilterState.query.contains(bRemove)){
              FilterState.query =  FilterState.query.replace(bRemove,"");
            }
            if (FilterState.labels.contains(filterEntry)) {
              FilterState.labels = FilterState.labels.replace(" , " + filterEntry,  "");
            }
          }
          GalleryFragment.employmentSelection = "";
          selectedCounts[12] = 0;
          employmentLabel.setText(selectedCounts[12] + "  selected");

        }
        // Cancel closes the dialog whether or not type matched a branch above. type must equal the
        // title that showFilterDialog passes, e.g. the lower-case "jobs".
        dialog.dismiss();
      }
    });
    dialog.show();

  }

  // Adds the id to the comma separated selection of the given group, or removes it if already present
  public String toggleSelection(int index, int filterItem) {

    // Appending a comma lets the test match the last id as well. E.g. from "", toggling 5 gives
    // ",5", toggling 7 gives ",5,7", and toggling 5 again gives ",7".
    if (!(selectedIds[index] + ",").contains("," + filterItem + ",")) {
      selectedIds[index] = selectedIds[index] + "," + filterItem;

    } else {

      // The lookahead requires a comma or the end after the id, so removing 5 from ",57,5" leaves
      // ",57" and not ",7".
      selectedIds[index] = selectedIds[index].replaceAll("," + filterItem + "(?=,|$)", "");
    }

    return selectedIds[index];

  }
  /**
   * Builds the full-screen filter dialog for a category. type is the stored category name, and
   * callers pass a non-empty one because the whole method reads it. For housing, for sale and
   * jobs, the catalog groups for that category are merged with the "all" groups and option-group
   * rows are added. Any other category shows only the "all" groups. Checkboxes restore their state
   * from FilterState.labels and text inputs from the saved arrays.
   */
  public void showFilterDialog(String type) {
    ArrayList<FilterItem> items2 = new ArrayList<FilterItem>();

    filterDialog = new Dialog(getActivity(), android.R.style.Theme_Light);
    filterDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    filterDialog.setContentView(R.layout.filter_layout);
    filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    TextView submitButton = (TextView) filterDialog.findViewById(R.id.btn_submiit);
    ImageView dismissIcon = (ImageView) filterDialog.findViewById(R.id.iv_dismis);
    resetButton = (RelativeLayout) filterDialog.findViewById(R.id.btn_reset);
    LinearLayout vgContains = (LinearLayout) filterDialog.findViewById(R.id.checkbox_container);
    sortGroup = (RadioGroup) filterDialog.findViewById(R.id.radioGroup);
    dateSortButton = (RadioButton) filterDialog.findViewById(R.id.rb_date);
    priceUpButton = (RadioButton) filterDialog.findViewById(R.id.rb_price_up);
    priceDownButton = (RadioButton) filterDialog.findViewById(R.id.rb_price_down);

    // Pre-checks the button that the last submit recorded. With sortMode 0 none is checked.
    if (sortMode==1){
      dateSortButton.setChecked(true);
    }else if (sortMode==2){
      priceUpButton.setChecked(true);
    }else if (sortMode==3){
      priceDownButton.setChecked(true);
    }

    sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

      }
    });
    // Nine horizontal rows, one per text-input kind, in this order: min value (type 4), max value
    // (5), min year (6), max year (7), min mile (8), max mile (20), min price (21), max price (22)
    // and keyword (29). Inputs carry a weight of 0.5, so two inputs of one kind share a row.
    final LinearLayout ll5 = new LinearLayout(context);
    ll5.setOrientation(LinearLayout.HORIZONTAL);
    vgContains.addView(ll5);
    final LinearLayout ll6 = new LinearLayout(context);
    ll6.setOrientation(LinearLayout.HORIZONTAL);
    vgContains.addView(ll6);
    final LinearLayout ll7 = new LinearLayout(context);
    ll7.setOrientation(LinearLayout.HORIZONTAL);
    vgContains.addView(ll7);
    final LinearLayout ll8 = new LinearLayout(context);
    ll8.setOrientation(LinearLayout.HORIZONTAL);
    vgContains.addView(ll8);
    final LinearLayout ll9 = new LinearLayout(context);
    ll9.setOrientation(LinearLayout.HORIZONTAL);
    vgContains.addView(ll9);
    final LinearLayout l0 = new LinearLayout(context);
    l0.setOrientation(LinearLayout.HORIZONTAL);
    vgContains.addView(l0);
    final LinearLayout l1 = new LinearLayout(context);
    l1.setOrientation(LinearLayout.HORIZONTAL);
    vgContains.addView(l1);
    final LinearLayout l2 = new LinearLayout(context);
    l2.setOrientation(LinearLayout.HORIZONTAL);
    vgContains.addView(l2);
    final LinearLayout l3 = new LinearLayout(context);
    l3.setOrientation(LinearLayout.HORIZONTAL);
    vgContains.addView(l3);

    // Holds the checkboxes of types 1 to 3 below the input rows. Boxes of types 10 to 14 are added
    // straight to vgContains after it.
    final LinearLayout vgParams = new LinearLayout(context);
    vgParams.setOrientation(LinearLayout.VERTICAL);
    vgContains.addView(vgParams);
    // Emptied on each opening, so the submit handler rebuilds both from the current inputs only.
    // selectedQueryParams is not emptied here.
    selectedLabels = "";
    filterParams = "";
    if (type != null){
      // These three categories get their own groups with the "all" groups added.
      if (type.equals("housing") || type.equals("for sale") || type.equals("jobs")) {
        selectedFilterGroups = FilterCatalog.getGroups(type);
        // The "all" groups are appended only when the vector doesn't already contain them, so a
        // vector that already holds them isn't extended again.
        if(selectedFilterGroups.containsAll(defaultFilterGroups)){
          Log.v("yes","yes");
        }else {selectedFilterGroups.addAll(defaultFilterGroups);}
      } else {
        // Other categories use the "all" vector itself, not a copy.
        selectedFilterGroups =  defaultFilterGroups;
      }
    for (FilterCatalog.FilterGroup filterGroup : selectedFilterGroups) {

      final Vector<FilterDefinition> contained = filterGroup.definitions;
      for (int i = 0; i < contained.size(); i++) {

        String filterEntry = contained.get(i).getLabel();
        // The FilterItem carries the label, param and value. It is kept only when the definition's
        // type is one of the option-group types further down.
        FilterItem filterItem = new FilterItem();
        FilterEntry entry = new FilterEntry();
        entry.label = filterEntry;
        entry.param = contained.get(i).getParam();
        entry.value = contained.get(i).getValue();

        filterItem.label = filterEntry;
        filterItem.key = contained.get(i).getParam();
        filterItem.value = contained.get(i).getValue();

        if (contained.get(i).getType() == 1) {
          final AppCompatCheckBox box = new AppCompatCheckBox(context);
          box.setText(contained.get(i).getLabel());
          // The query text this box adds, e.g. param "a" with value "1" gives "a=1". It is later
          // written with a leading '&'.
          final String queryPart = contained.get(i).getParam() + "=" + contained.get(i).getValue();
          final String filterLabel = contained.get(i).getLabel();
          box.setPadding(30, 50, 0, 50);
          // A box is shown checked when its label appears in FilterState.labels, the text
          // its click handler keeps. The query part is not consulted when restoring.
          if (FilterState.labels.contains(filterLabel)) {
            box.setChecked(true);
          }

          // The box has already toggled when onClick runs, so isChecked() gives the new state.
          box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              if (box.isChecked()) {
                tempParam = "&" + queryPart;
                selectedQueryParams = selectedQueryParams + tempParam;
              } else {

                selectedQueryParams = selectedQueryParams.replace("&" + queryPart, "");
                Log.d("TAG", selectedQueryParams);
              }
              // The label is added when it is absent from FilterState.labels and removed when it
              // is present. That text decides whether the box starts checked at the next opening.
              if (!FilterState.labels.contains(filterLabel)) {
                FilterState.labels = FilterState.labels + " , " + filterLabel;
              } else {

                FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
              }
            }
          });
          box.setTextSize(16);

          vgParams.addView(box);

        }

        // Types 2 and 3 build the same box as type 1, with smaller top padding, inside vgParams.
        if (contained.get(i).getType() == 2) {
          final AppCompatCheckBox box = new AppCompatCheckBox(context);
          box.setText(contained.get(i).getLabel());
          final String queryPart = contained.get(i).getParam() + "=" + contained.get(i).getValue();
          final String filterLabel = contained.get(i).getLabel();
          box.setPadding(30, 10, 0, 50);
          if (FilterState.labels.contains(filterLabel)) {
            box.setChecked(true);
          }

          box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              if (box.isChecked()) {

                tempParam = "&" + queryPart;
                // Checking appends "&param=value", and unchecking removes exactly that text. E.g.
                // "&a=1&b=2" less "&a=1" gives "&b=2".
                selectedQueryParams = selectedQueryParams + tempParam;

              } else {

                selectedQueryParams = selectedQueryParams.replace("&" + queryPart, "");
                Log.d("TAG", selectedQueryParams);

              }
              if (!FilterState.labels.contains(filterLabel)) {
                FilterState.labels = FilterState.labels + " , " + filterLabel;
              } else {
                FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
              }
            }
          });
          box.setTextSize(16);
          vgParams.addView(box);

        }


        if (contained.get(i).getType() == 3) {
          final AppCompatCheckBox box = new AppCompatCheckBox(context);
          box.setText(contained.get(i).getLabel());
          box.setPadding(30, 10, 0, 50);

          final String queryPart = contained.get(i).getParam() + "=" + contained.get(i).getValue();
          final String filterLabel = contained.get(i).getLabel();
          if (FilterState.labels.contains(filterLabel)) {
            box.setChecked(true);
          }

          box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              if (box.isChecked()) {

                tempParam = "&" + queryPart;
                selectedQueryParams = selectedQueryParams + tempParam;

              } else {

                selectedQueryParams = selectedQueryParams.replace("&" + queryPart, "");
                Log.d("TAG", selectedQueryParams);

              }
              if (!FilterState.labels.contains(filterLabel)) {
                FilterState.labels = FilterState.labels + " , " + filterLabel;
              } else {

                FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
              }
            }
          });
          box.setTextSize(16);
          vgParams.addView(box);
        }




        // Type 4 builds a min-value input. After the add, when the list holds two or more inputs,
        // slot i is overwritten with the new input so get(i) returns it. E.g. on empty lists,
        // position 0 gives size 1 and get(0). Position 1 then gives size 2, set(1) puts back the
        // same input, and get(1) returns it.
        if (contained.get(i).getType() == 4) {
          minValueEdit = new EditText(context);
          minValueEdit.setHint(filterEntry);
          minValueInputs.add(minValueEdit);
          minValueEdit.setTextSize(16);

          minValueEdit.setPadding(30, 50, 0, 50);
          if (minValueInputs.size() >= 2) {
            minValueInputs.set(i,minValueEdit);
          }
          // Pre-fills the input from the saved slot for its position, which the last submit or
          // resetFilters() wrote.
          minValueInputs.get(i).setText(savedMinValues[i]);
          // The view id is the position i, so inputs of different kinds can share an id.
          minValueEdit.setId(i);
          minValueEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
          ll5.addView(minValueEdit);
        }

        // Types 5, 6, 7, 8, 20, 21 and 22 follow the type 4 steps, each with its own list, saved
        // array and row.
        if (contained.get(i).getType() == 5) {

          maxValueEdit = new EditText(context);
          maxValueEdit.setHint(filterEntry);
          maxValueInputs.add(maxValueEdit);
          maxValueEdit.setTextSize(16);
          maxValueEdit.setPadding(30, 50, 0, 50);
          if (maxValueInputs.size() >= 2) {
            maxValueInputs.set(i,maxValueEdit);
          }
          maxValueInputs.get(i).setText(savedMaxValues[i]);
          maxValueEdit.setId(i);
          maxValueEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
          ll6.addView(maxValueEdit);
        }
        if (contained.get(i).getType() == 6) {

          minYearEdit = new EditText(context);
          minYearEdit.setHint(filterEntry);
          minYearInputs.add(minYearEdit);
          minYearEdit.setTextSize(16);
          minYearEdit.setPadding(30, 50, 0, 50);
          if (minYearInputs.size() >= 2) {
            minYearInputs.set(i,minYearEdit);
          }
          minYearInputs.get(i).setText(savedMinYears[i]);
          minYearEdit.setId(i);
          minYearEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
          ll7.addView(minYearEdit);
        }
        if (contained.get(i).getType() == 7) {
          maxYearEdit = new EditText(context);
          maxYearEdit.setHint(filterEntry);
          maxYearInputs.add(maxYearEdit);
          maxYearEdit.setTextSize(16);
          maxYearEdit.setPadding(30, 50, 0, 50);
          if (maxYearInputs.size() >= 2) {
            maxYearInputs.set(i,maxYearEdit);
          }
          maxYearInputs.get(i).setText(savedMaxYears[i]);
          maxYearEdit.setId(i);
          maxYearEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
          ll8.addView(maxYearEdit);
        }
        if (contained.get(i).getType() == 8) {
          minMileEdit = new EditText(context);
          minMileEdit.setHint(filterEntry);
          minMileInputs.add(minMileEdit);
          minMileEdit.setTextSize(16);
          minMileEdit.setPadding(30, 50, 0, 50);
          if (minMileInputs.size() >= 2) {
            minMileInputs.set(i,minMileEdit);
          }
          minMileInputs.get(i).setText(savedMinMiles[i]);
          minMileEdit.setId(i);
          minMileEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
          ll9.addView(minMileEdit);
        }
        if (contained.get(i).getType() == 20) {
          maxMileEdit = new EditText(context);
          maxMileEdit.setHint(filterEntry);
          maxMileInputs.add(maxMileEdit);
          maxMileEdit.setTextSize(16);
          maxMileEdit.setPadding(30, 50, 0, 50);
          if (maxMileInputs.size() >= 2) {
            maxMileInputs.set(i,maxMileEdit);
          }
          maxMileInputs.get(i).setText(savedMaxMiles[i]);
          maxMileEdit.setId(i);
          maxMileEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
          l0.addView(maxMileEdit);
        }
        if (contained.get(i).getType() == 21) {
          minPriceEdit = new EditText(context);
          minPriceEdit.setHint(filterEntry);
          minPriceInputs.add(minPriceEdit);
          minPriceEdit.setTextSize(16);
          minPriceEdit.setPadding(30, 50, 0, 50);
          if (minPriceInputs.size() >= 2) {
            minPriceInputs.set(i,minPriceEdit);
          }
          minPriceInputs.get(i).setText(savedMinPrices[i]);
          minPriceEdit.setId(i);
          minPriceEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
          l1.addView(minPriceEdit);
        }
        if (contained.get(i).getType() == 22) {
          maxPriceEdit = new EditText(context);
          maxPriceEdit.setHint(filterEntry);
          maxPriceInputs.add(maxPriceEdit);
          maxPriceEdit.setTextSize(16);
          maxPriceEdit.setPadding(30, 50, 0, 50);
          if (maxPriceInputs.size() >= 2) {
            maxPriceInputs.set(i,maxPriceEdit);
          }
          maxPriceInputs.get(i).setText(savedMaxPrices[i]);
          maxPriceEdit.setId(i);
          maxPriceEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
          l2.addView(maxPriceEdit);
        }
        if (contained.get(i).getType() == 29) {
          keywordEdit = new EditText(context);
          keywordEdit.setHint(filterEntry);
          keywordInputs.add(keywordEdit);
          keywordEdit.setTextSize(16);
          keywordEdit.setPadding(30, 50, 0, 50);
          // For keywords the overwrite runs whenever the list is non-empty, which after the add is
          // every time, so slot i must already exist in keywordInputs.
          if (keywordInputs.size() >= 1) {
            keywordInputs.set(i,keywordEdit);
          }
          keywordInputs.get(i).setText(savedKeywords[i]);
          keywordEdit.setId(i);
          keywordEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f));
          l3.addView(keywordEdit);
        }

        // Types 10 to 14 build the same kind of checkbox, added to vgContains itself after
        // vgParams.
        if (contained.get(i).getType() == 10) {
          final AppCompatCheckBox box = new AppCompatCheckBox(context);
          box.setText(contained.get(i).getLabel());
          final String queryPart = contained.get(i).getParam() + "=" + contained.get(i).getValue();
          final String filterLabel = contained.get(i).getLabel();
          box.setPadding(30, 10, 0, 50);

          if (FilterState.labels.contains(filterLabel)) {
            box.setChecked(true);
          }

          box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              if (box.isChecked()) {
                tempParam = "&" + queryPart;
                selectedQueryParams = selectedQueryParams + tempParam;

              } else {

                selectedQueryParams = selectedQueryParams.replace("&" + queryPart, "");
                Log.d("TAG", selectedQueryParams);

              }
              if (!FilterState.labels.contains(filterLabel)) {
                FilterState.labels = FilterState.labels + " , " + filterLabel;
              } else {
                FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
              }
            }
          });
          box.setTextSize(16);
          vgContains.addView(box);


        }
        if (contained.get(i).getType() == 11) {

          final AppCompatCheckBox box = new AppCompatCheckBox(context);
          box.setText(contained.get(i).getLabel());
          final String filterLabel = contained.get(i).getLabel();
          box.setPadding(30, 10, 0, 50);
          final String queryPart = contained.get(i).getParam() + "=" + contained.get(i).getValue();


          if (FilterState.labels.contains(filterLabel)) {
            box.setChecked(true);
          }
          box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              if (box.isChecked()) {

                tempParam = "&" + queryPart;
                selectedQueryParams = selectedQueryParams + tempParam;

              } else {

                selectedQueryParams = selectedQueryParams.replace("&" + queryPart, "");
                Log.d("TAG", selectedQueryParams);

              }
              if (!FilterState.labels.contains(filterLabel)) {
                FilterState.labels = FilterState.labels + " , " + filterLabel;
              } else {
                FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
              }


            }
          });
          Log.d("TAG", queryPart);
          box.setTextSize(16);
          vgContains.addView(box);


        }
        if (contained.get(i).getType() == 12) {
          final AppCompatCheckBox box = new AppCompatCheckBox(context);
          box.setText(contained.get(i).getLabel());
          final String queryPart = contained.get(i).getParam() + "=" + contained.get(i).getValue();
          final String filterLabel = contained.get(i).getLabel();
          box.setPadding(30, 10, 0, 50);

          if (FilterState.labels.contains(filterLabel)) {
            box.setChecked(true);
          }

          box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              if (box.isChecked()) {
                tempParam = "&" + queryPart;
                selectedQueryParams = selectedQueryParams + tempParam;

              } else {

                selectedQueryParams = selectedQueryParams.replace("&" + queryPart, "");
                Log.d("TAG", selectedQueryParams);



              }
              if (!FilterState.labels.contains(filterLabel)) {
                FilterState.labels = FilterState.labels + " , " + filterLabel;
              } else {
                FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
              }
            }
          });
          box.setTextSize(16);
          vgContains.addView(box);

        }
        if (contained.get(i).getType() == 13) {
          final AppCompatCheckBox box = new AppCompatCheckBox(context);
          box.setText(contained.get(i).getLabel());
          final String queryPart = contained.get(i).getParam() + "=" + contained.get(i).getValue();
          final String filterLabel = contained.get(i).getLabel();
          box.setPadding(30, 10, 0, 50);

          if (FilterState.labels.contains(filterLabel)) {
            box.setChecked(true);
          }

          box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              if (box.isChecked()) {
                tempParam = "&" + queryPart;
                selectedQueryParams = selectedQueryParams + tempParam;

              } else {

                selectedQueryParams = selectedQueryParams.replace("&" + queryPart, "");
                Log.d("TAG", selectedQueryParams);


              }
              if (!FilterState.labels.contains(filterLabel)) {
                FilterState.labels = FilterState.labels + " , " + filterLabel;
              } else {
                FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
              }
            }
          });
          box.setTextSize(16);
          vgContains.addView(box);

        }
        if (contained.get(i).getType() == 14) {
          final AppCompatCheckBox box = new AppCompatCheckBox(context);
          box.setText(contained.get(i).getLabel());
          final String queryPart = contained.get(i).getParam() + "=" + contained.get(i).getValue();
          final String filterLabel = contained.get(i).getLabel();
          box.setPadding(30, 10, 0, 50);

          if (FilterState.labels.contains(filterLabel)) {
            box.setChecked(true);
          }

          box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              if (box.isChecked()) {
                tempParam = "&" + queryPart;
                selectedQueryParams = selectedQueryParams + tempParam;

              } else {

                selectedQueryParams = selectedQueryParams.replace("&" + queryPart, "");
                Log.d("TAG", selectedQueryParams);


              }
              if (!FilterState.labels.contains(filterLabel)) {
                FilterState.labels = FilterState.labels + " , " + filterLabel;
              } else {
                FilterState.labels = FilterState.labels.replace(" , " + filterLabel, "");
              }
            }
          });
          box.setTextSize(16);
          vgContains.addView(box);

        }
        if (contained.get(i).getType() == 9) {
          items2.add(filterItem);
        }
        // Options for the option-group rows. The lists persist between openings until
        // resetFilters() or a view rebuild, and the cap stops a reopened dialog from appending the
        // same definitions again. E.g. housingFilters keeps at most 12 items.
        if (contained.get(i).getType() == 15) {
          if (housingFilters.size()<12) {
            housingFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 16) {
          if (laundryFilters.size()<5) {
            laundryFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 17) {
          if (parkingFilters.size()<7) {
            parkingFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 18) {
          if (conditionFilters.size()<6) {
            conditionFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 19) {
          if (cylinderFilters.size()<6) {
            cylinderFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 23) {
          if (driveFilters.size()<3) {
            driveFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 24) {
          if (fuelFilters.size()<5) {
            fuelFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 25) {
          if (sizeFilters.size()<4) {
            sizeFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 26) {
          if (paintFilters.size()<12) {
            paintFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 27) {
          if (transmissionFilters.size()<3) {
            transmissionFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 28) {
          if (autoTypeFilters.size()<13) {
            autoTypeFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 30) {
          if (jobsFilters.size()<3) {
            jobsFilters.add(filterItem);
          }
        }
        if (contained.get(i).getType() == 31) {
          if (employmentFilters.size()<4) {
            employmentFilters.add(filterItem);
          }
        }



      }

    }
    }
    // The option-group rows are added only for these exact category names, after every catalog
    // input, so they come last in the dialog.
    if (type.equals("housing")) {
      // Each row is a horizontal layout holding a bordered box, with the title and an arrow, and
      // the "N  selected" label. A tap anywhere on the row opens that group's options.
      LinearLayout housingLayout = new LinearLayout(context);
      housingLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      housingLayout.setLayoutParams(headerLayoutParams);
      housingLayout.setPadding(20,70,0, 0);
      vgContains.addView(housingLayout);

      LinearLayout housingType = new LinearLayout(context);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT);
      housingType.setOrientation(LinearLayout.HORIZONTAL);
      housingType.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      housingType.setLayoutParams(layoutParams);
      // Only the bordered box is hidden when the group has no options. The count label stays
      // visible.
      if(housingFilters.size() == 0){
        housingType.setVisibility(View.GONE);
      }
      housingLayout.addView(housingType);
      TextView housingTypeText = new TextView(context);
      housingTypeText.setText("Housing Type");
      housingTypeText.setTextSize(16);
      housingTypeText.setTextColor(getResources().getColor(R.color.black));
      housingTypeText.setGravity(4);
      housingTypeText.setPadding(20,0,0,0);
      housingTypeText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      housingType.addView(housingTypeText);
      ImageView imageArrow = new ImageView(context);
      imageArrow.setBackgroundResource(R.drawable.ico_next_arrow);
      imageArrow.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      housingType.addView(imageArrow);
      housingLabel = new TextView(context);
      // The count comes from the static selectedCounts, so it survives closing and reopening the
      // dialog.
      housingLabel.setText(selectedCounts[0] + "  selected");
      housingLabel.setTextSize(16);
      housingLabel.setGravity(4);
      housingLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      housingLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      housingLayout.addView(housingLabel);
      housingLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The title passed here has to match the "Housing Type" branch of the Cancel handler.
          showOptionDialog(housingFilters, "Housing Type");
        }
      });

      LinearLayout laundryLayout = new LinearLayout(context);
      laundryLayout.setOrientation(LinearLayout.HORIZONTAL);
      laundryLayout.setPadding(20,70,0, 0);
      final LinearLayout.LayoutParams laundryLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      laundryLayout.setLayoutParams(laundryLayoutParams);
      vgContains.addView(laundryLayout);
      LinearLayout laundry = new LinearLayout(context);
      laundry.setOrientation(LinearLayout.HORIZONTAL);
      laundry.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      laundry.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      if(laundryFilters.size()==0){
        laundry.setVisibility(View.GONE);
      }
      laundryLayout.addView(laundry);
      TextView laundryText = new TextView(context);
      laundryText.setText("Laundry");
      laundryText.setTextSize(16);
      laundryText.setTextColor(getResources().getColor(R.color.black));
      laundryText.setGravity(4);
      laundryText.setPadding(20,0,0,0);
      laundryText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      laundry.addView(laundryText);
      ImageView laundryImage = new ImageView(context);
      laundryImage.setBackgroundResource(R.drawable.ico_next_arrow);
      laundryImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      laundry.addView(laundryImage);
      laundryLabel = new TextView(context);
      laundryLabel.setTextSize(16);
      laundryLabel.setText(selectedCounts[1] + "  selected");
      laundryLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      laundryLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      laundryLayout.addView(laundryLabel);
      laundryLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(laundryFilters, "Laundry");
        }
      });

      LinearLayout parkingLayout = new LinearLayout(context);
      parkingLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams parkingLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      parkingLayout.setLayoutParams(parkingLayoutParams);
      // Bottom padding on the last housing row leaves space below it.
      parkingLayout.setPadding(20,70,0, 70);
      vgContains.addView(parkingLayout);
      LinearLayout parking = new LinearLayout(context);
      parking.setOrientation(LinearLayout.HORIZONTAL);
      parking.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      parking.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      if(parkingFilters.size()==0){
        parking.setVisibility(View.GONE);
      }
      parkingLayout.addView(parking);
      TextView parkingTitle = new TextView(context);
      parkingTitle.setText("Parking");
      parkingTitle.setTextColor(getResources().getColor(R.color.black));
      parkingTitle.setTextSize(16);
      parkingTitle.setPadding(20,0,0,0);
      parkingTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      parking.addView(parkingTitle);
      ImageView parkingImage = new ImageView(context);
      parkingImage.setBackgroundResource(R.drawable.ico_next_arrow);
      parkingImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      parking.addView(parkingImage);
      parkingLabel = new TextView(context);
      parkingLabel.setTextSize(16);
      parkingLabel.setText(selectedCounts[2] + "  selected");
      parkingLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      parkingLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      parkingLayout.addView(parkingLabel);
      parkingLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(parkingFilters, "Parking");
        }
      });
    }

    // The for-sale rows cover condition, cylinders, drive, fuel, size, paint color, transmission
    // and auto type. Unlike the housing rows, these boxes stay visible when their list is empty.
    if (type.equals("for sale")){
      LinearLayout conditionLayout = new LinearLayout(context);
      conditionLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams conditionLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      conditionLayout.setLayoutParams(conditionLayoutParams);
      conditionLayout.setPadding(20,70,0, 0);
      vgContains.addView(conditionLayout);
      LinearLayout condition = new LinearLayout(context);
      condition.setOrientation(LinearLayout.HORIZONTAL);
      condition.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      condition.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      conditionLayout.addView(condition);
      TextView conditionTitle = new TextView(context);
      conditionTitle.setText("Condition");
      conditionTitle.setTextSize(16);
      conditionTitle.setTextColor(getResources().getColor(R.color.black));
      conditionTitle.setPadding(20,0,0,0);
      conditionTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      condition.addView(conditionTitle);
      ImageView conditionImage = new ImageView(context);
      conditionImage.setBackgroundResource(R.drawable.ico_next_arrow);
      conditionImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      condition.addView(conditionImage);
      conditionLabel = new TextView(context);
      conditionLabel.setTextSize(16);
      conditionLabel.setText(selectedCounts[3] + "  selected");
      conditionLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      conditionLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      conditionLayout.addView(conditionLabel);
      conditionLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(conditionFilters, "Condition");
        }
      });
      LinearLayout cylinderLayout = new LinearLayout(context);
      cylinderLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams cylinderLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      cylinderLayout.setLayoutParams(cylinderLayoutParams);
      cylinderLayout.setPadding(20,70,0, 0);
      vgContains.addView(cylinderLayout);
      LinearLayout cylinder = new LinearLayout(context);
      cylinder.setOrientation(LinearLayout.HORIZONTAL);
      cylinder.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      cylinder.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      cylinderLayout.addView(cylinder);
      TextView cylinderTitle = new TextView(context);
      cylinderTitle.setText("Cylinders");
      cylinderTitle.setTextColor(getResources().getColor(R.color.black));
      cylinderTitle.setTextSize(16);
      cylinderTitle.setPadding(20,0,0,0);
      cylinderTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      cylinder.addView(cylinderTitle);
      ImageView cylinderImage = new ImageView(context);
      cylinderImage.setBackgroundResource(R.drawable.ico_next_arrow);
      cylinderImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      cylinder.addView(cylinderImage);
      cylinderLabel = new TextView(context);
      cylinderLabel.setTextSize(16);
      cylinderLabel.setText(selectedCounts[4] + "  selected");
      cylinderLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      cylinderLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      cylinderLayout.addView(cylinderLabel);
      cylinderLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(cylinderFilters, "Cylinders");
        }
      });
      LinearLayout driveLayout = new LinearLayout(context);
      driveLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams driveLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      driveLayout.setLayoutParams(driveLayoutParams);
      driveLayout.setPadding(20,70,0, 0);
      vgContains.addView(driveLayout);
      LinearLayout drive = new LinearLayout(context);
      drive.setOrientation(LinearLayout.HORIZONTAL);
      drive.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      drive.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      driveLayout.addView(drive);
      TextView driveTitle = new TextView(context);
      driveTitle.setText("Drive");
      driveTitle.setTextSize(16);
      driveTitle.setTextColor(getResources().getColor(R.color.black));
      driveTitle.setPadding(20,0,0,0);
      driveTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      drive.addView(driveTitle);
      ImageView driveImage = new ImageView(context);
      driveImage.setBackgroundResource(R.drawable.ico_next_arrow);
      driveImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      drive.addView(driveImage);
      driveLabel = new TextView(context);
      driveLabel.setTextSize(16);
      driveLabel.setText(selectedCounts[5] + "  selected");
      driveLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      driveLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      driveLayout.addView(driveLabel);
      driveLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(driveFilters, "Drive");
        }
      });
      LinearLayout fuelLayout = new LinearLayout(context);
      fuelLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams fuelLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      fuelLayout.setLayoutParams(fuelLayoutParams);
      fuelLayout.setPadding(20,70,0, 0);
      vgContains.addView(fuelLayout);
      LinearLayout fuel = new LinearLayout(context);
      fuel.setOrientation(LinearLayout.HORIZONTAL);
      fuel.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      fuel.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      fuelLayout.addView(fuel);
      TextView fuelTitle = new TextView(context);
      fuelTitle.setText("Fuel");
      fuelTitle.setTextSize(16);
      fuelTitle.setTextColor(getResources().getColor(R.color.black));
      fuelTitle.setPadding(20,0,0,0);
      fuelTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      fuel.addView(fuelTitle);
      ImageView fuelImage = new ImageView(context);
      fuelImage.setBackgroundResource(R.drawable.ico_next_arrow);
      fuelImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      fuel.addView(fuelImage);
      fuelLabel = new TextView(context);
      fuelLabel.setTextSize(16);
      fuelLabel.setText(selectedCounts[6] + "  selected");
      fuelLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      fuelLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      fuelLayout.addView(fuelLabel);
      fuelLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(fuelFilters, "Fuel");
        }
      });
      LinearLayout sizeLayout = new LinearLayout(context);
      sizeLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams sizeLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      sizeLayout.setLayoutParams(sizeLayoutParams);
      sizeLayout.setPadding(20,70,0, 0);
      vgContains.addView(sizeLayout);
      LinearLayout size = new LinearLayout(context);
      size.setOrientation(LinearLayout.HORIZONTAL);
      size.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      size.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      sizeLayout.addView(size);
      TextView sizeTitle = new TextView(context);
      sizeTitle.setText("Size");
      sizeTitle.setTextSize(16);
      sizeTitle.setTextColor(getResources().getColor(R.color.black));
      sizeTitle.setPadding(20,0,0,0);
      sizeTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      size.addView(sizeTitle);
      ImageView sizeImage=new ImageView(context);
      sizeImage.setBackgroundResource(R.drawable.ico_next_arrow);
      sizeImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      size.addView(sizeImage);
      sizeLabel = new TextView(context);
      sizeLabel.setTextSize(16);
      sizeLabel.setText(selectedCounts[7] + "  selected");
      sizeLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      sizeLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      sizeLayout.addView(sizeLabel);
      sizeLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(sizeFilters, "Size");
        }
      });
      LinearLayout paintLayout = new LinearLayout(context);
      paintLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams paintLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      paintLayout.setLayoutParams(paintLayoutParams);
      paintLayout.setPadding(20,70,0, 0);
      vgContains.addView(paintLayout);
      LinearLayout paint = new LinearLayout(context);
      paint.setOrientation(LinearLayout.HORIZONTAL);
      paint.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      paint.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      paintLayout.addView(paint);
      TextView paintTitle = new TextView(context);
      paintTitle.setText("Paint Color");
      paintTitle.setTextSize(16);
      paintTitle.setTextColor(getResources().getColor(R.color.black));
      paintTitle.setPadding(20,0,0,0);
      paintTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      paint.addView(paintTitle);
      ImageView paintImage = new ImageView(context);
      paintImage.setBackgroundResource(R.drawable.ico_next_arrow);
      paintImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      paint.addView(paintImage);
      paintLabel = new TextView(context);
      paintLabel.setTextSize(16);
      paintLabel.setText(selectedCounts[8] + "  selected");
      paintLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      paintLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      paintLayout.addView(paintLabel);
      paintLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(paintFilters, "Paint Color");
        }
      });
      LinearLayout transmissionLayout = new LinearLayout(context);
      transmissionLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams transmissionLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      transmissionLayout.setLayoutParams(transmissionLayoutParams);
      transmissionLayout.setPadding(20,70,0, 0);
      vgContains.addView(transmissionLayout);
      LinearLayout transmission = new LinearLayout(context);
      transmission.setOrientation(LinearLayout.HORIZONTAL);
      transmission.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      transmission.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      transmissionLayout.addView(transmission);
      TextView transmissionTitle = new TextView(context);
      transmissionTitle.setText("Transmission");
      transmissionTitle.setTextSize(16);
      transmissionTitle.setTextColor(getResources().getColor(R.color.black));
      transmissionTitle.setPadding(20,0,0,0);
      transmissionTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      transmission.addView(transmissionTitle);
      ImageView transmissionImage = new ImageView(context);
      transmissionImage.setBackgroundResource(R.drawable.ico_next_arrow);
      transmissionImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      transmission.addView(transmissionImage);
      transmissionLabel = new TextView(context);
      transmissionLabel.setTextSize(16);
      transmissionLabel.setText(selectedCounts[9] + "  selected");
      transmissionLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      transmissionLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      transmissionLayout.addView(transmissionLabel);
      transmissionLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(transmissionFilters, "Transmission");
        }
      });
      LinearLayout autoTypeLayout = new LinearLayout(context);
      autoTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams autoTypeLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      autoTypeLayout.setLayoutParams(autoTypeLayoutParams);
      autoTypeLayout.setPadding(20,70,0, 70);
      vgContains.addView(autoTypeLayout);
      LinearLayout autoType = new LinearLayout(context);
      autoType.setOrientation(LinearLayout.HORIZONTAL);
      autoType.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      autoType.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      autoTypeLayout.addView(autoType);
      TextView autoTypeTitle = new TextView(context);
      autoTypeTitle.setText("Auto Type");
      autoTypeTitle.setTextSize(16);
      autoTypeTitle.setTextColor(getResources().getColor(R.color.black));
      autoTypeTitle.setPadding(20,0,0,0);
      autoTypeTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      autoType.addView(autoTypeTitle);
      ImageView autoTypeImage = new ImageView(context);
      autoTypeImage.setBackgroundResource(R.drawable.ico_next_arrow);
      autoTypeImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      autoType.addView(autoTypeImage);
      autoTypeLabel = new TextView(context);
      autoTypeLabel.setTextSize(16);
      autoTypeLabel.setText(selectedCounts[10] + "  selected");
      autoTypeLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      autoTypeLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      autoTypeLayout.addView(autoTypeLabel);
      autoTypeLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(autoTypeFilters, "Auto Type");
        }
      });
    }
    // The jobs rows cover the jobs flags and the employment type. Both stay visible when their
    // list is empty.
    if (type.equals("jobs")){
      LinearLayout jobsLayout = new LinearLayout(context);
      jobsLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams conditionLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      jobsLayout.setLayoutParams(conditionLayoutParams);
      jobsLayout.setPadding(20,70,0, 0);
      vgContains.addView(jobsLayout);
      LinearLayout jobs = new LinearLayout(context);
      jobs.setOrientation(LinearLayout.HORIZONTAL);
      jobs.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      jobs.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      jobsLayout.addView(jobs);
      TextView jobsTitle = new TextView(context);
      jobsTitle.setText("Jobs");
      jobsTitle.setTextSize(16);
      jobsTitle.setTextColor(getResources().getColor(R.color.black));
      jobsTitle.setPadding(20,0,0,0);
      jobsTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      jobs.addView(jobsTitle);
      ImageView jobsImage = new ImageView(context);
      jobsImage.setBackgroundResource(R.drawable.ico_next_arrow);
      jobsImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      jobs.addView(jobsImage);
      jobsLabel = new TextView(context);
      jobsLabel.setTextSize(16);
      jobsLabel.setText(selectedCounts[11] + "  selected");
      jobsLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      jobsLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      jobsLayout.addView(jobsLabel);
      jobsLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The lower-case title "jobs" is what the Cancel branch for this group compares with.
          showOptionDialog(jobsFilters, "jobs");
        }
      });
      LinearLayout employmentLayout = new LinearLayout(context);
      employmentLayout.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout.LayoutParams cylinderLayoutParams = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      employmentLayout.setLayoutParams(cylinderLayoutParams);
      employmentLayout.setPadding(20,70,0, 70);
      vgContains.addView(employmentLayout);
      LinearLayout employment = new LinearLayout(context);
      employment.setOrientation(LinearLayout.HORIZONTAL);
      employment.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border));
      employment.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._160sdp), ViewGroup.LayoutParams.WRAP_CONTENT));
      employmentLayout.addView(employment);
      TextView employmentTitle = new TextView(context);
      employmentTitle.setText("Employment Type");
      employmentTitle.setTextSize(16);
      employmentTitle.setTextColor(getResources().getColor(R.color.black));
      employmentTitle.setPadding(20,0,0,0);
      employmentTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      employment.addView(employmentTitle);
      ImageView employmentImage = new ImageView(context);
      employmentImage.setBackgroundResource(R.drawable.ico_next_arrow);
      employmentImage.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._20sdp), (int)getResources().getDimension(R.dimen._20sdp)));
      employment.addView(employmentImage);
      employmentLabel = new TextView(context);
      employmentLabel.setTextSize(16);
      employmentLabel.setText(selectedCounts[12] + "  selected");
      employmentLabel.setPadding((int)getResources().getDimension(R.dimen._50sdp), 10, 0, 0);
      employmentLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
      employmentLayout.addView(employmentLabel);
      employmentLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showOptionDialog(employmentFilters, "Employment Type");
        }
      });
    }
    // Submit reads every text input by its position in its group and saves the text for the next
    // opening. When the text is not empty, it appends "&param=text" to filterParams and " , label
    // text" to selectedLabels. E.g. a min price of "500" at position 0 gives savedMinPrices[0] =
    // "500", "&<param>=500" and " , <label> 500". Checkbox params are already in
    // selectedQueryParams and are only joined in here.
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FilterState.hideKeyboard(v, context);
        // Walks the same vector the dialog was built from, so each i matches the position its
        // input was stored under.
        Vector<FilterCatalog.FilterGroup> groups = selectedFilterGroups;
        for (FilterCatalog.FilterGroup filterGroup : groups) {
          final Vector<FilterDefinition> contains = filterGroup.definitions;
          for (int i = 0; i < contains.size(); i++) {

            String filterLabel = contains.get(i).getLabel();

            FilterItem filterItem = new FilterItem();
            filterItem.label = filterLabel;
            filterItem.key = contains.get(i).getParam();
            filterItem.value = contains.get(i).getValue();

            // Each text kind is read by its position i in its group. An empty trimmed value is
            // saved but adds nothing to the query.
            if (contains.get(i).getType() == 4) {

              String minValue = minValueInputs.get(i).getText().toString().trim();
              // Saved even when empty, so clearing an input clears its slot for the next opening.
              savedMinValues[i] = minValue;
              String mV = contains.get(i).getParam() + "=" + minValue;
              String minV = contains.get(i).getLabel() + " " + minValue;
              Log.d("TAG", mV);
              if (!minValue.equals("")) {
                filterParams = filterParams + "&" + mV;
                selectedLabels = selectedLabels + " , " + minV;
              }

            }
            if (contains.get(i).getType() == 5) {

              String maxValue = maxValueInputs.get(i).getText().toString().trim();
              savedMaxValues[i] = maxValue;
              String mV = contains.get(i).getParam() + "=" + maxValue;
              if (!maxValue.equals("")) {
                String maxV = contains.get(i).getLabel() + " " + maxValue;

                filterParams = filterParams + "&" + mV;
                selectedLabels = selectedLabels + " , " + maxV;
              }

            }

            if (contains.get(i).getType() == 6) {

              String minYear = minYearInputs.get(i).getText().toString().trim();
              savedMinYears[i] = minYear;
              String mV = contains.get(i).getParam() + "=" + minYear;
              if (!minYear.equals("")) {
                String minV = contains.get(i).getLabel() + " " + minYear;

                filterParams = filterParams + "&" + mV;
                selectedLabels = selectedLabels + " , " + minV;
              }
            }
            if (contains.get(i).getType() == 7) {

              String maxYear = maxYearInputs.get(i).getText().toString().trim();
              savedMaxYears[i] = maxYear;
              String mV = contains.get(i).getParam() + "=" + maxYear;
              if (!maxYear.equals("")) {
                String maxV = contains.get(i).getLabel() + " " + maxYear;

                filterParams = filterParams + "&" + mV;
                selectedLabels = selectedLabels + " , " + maxV;
              }
            }
            if (contains.get(i).getType() == 8) {

              String minMile = minMileInputs.get(i).getText().toString().trim();
              savedMinMiles[i] = minMile;
              String mV = contains.get(i).getParam() + "=" + minMile;
              if (!minMile.equals("")) {
                String minV = contains.get(i).getLabel() + " " + minMile;

                filterParams = filterParams + "&" + mV;
                selectedLabels = selectedLabels + " , " + minV;
              }
            }
            if (contains.get(i).getType() == 20) {

              String maxMile = maxMileInputs.get(i).getText().toString().trim();
              savedMaxMiles[i] = maxMile;
              String mV = contains.get(i).getParam() + "=" + maxMile;
              if (!maxMile.equals("")) {
                String maxV = contains.get(i).getLabel() + " " + maxMile;

                filterParams = filterParams + "&" + mV;
                selectedLabels = selectedLabels + " , " + maxV;
              }
            }
            if (contains.get(i).getType() == 21) {

              String minPrice = minPriceInputs.get(i).getText().toString().trim();
              savedMinPrices[i] = minPrice;
              String mV = contains.get(i).getParam() + "=" + minPrice;
              if (!minPrice.equals("")) {
                String minV = contains.get(i).getLabel() + " " + minPrice;

                filterParams = filterParams + "&" + mV;
                selectedLabels = selectedLabels + " , " + minV;
              }
            }
            if (contains.get(i).getType() == 22) {

              String maxPrice = maxPriceInputs.get(i).getText().toString().trim();
              savedMaxPrices[i] = maxPrice;
              String mV = contains.get(i).getParam() + "=" + maxPrice;
              if (!maxPrice.equals("")) {
                String maxV = contains.get(i).getLabel() + " " + maxPrice;

                filterParams = filterParams + "&" + mV;
                selectedLabels = selectedLabels + " , " + maxV;
              }
            }
            if (contains.get(i).getType() == 29) {

              String searchKeyword = keywordInputs.get(i).getText().toString().trim();
              savedKeywords[i] = searchKeyword;
              String mV = contains.get(i).getParam() + "=" + searchKeyword;
              if (!searchKeyword.equals("")) {
                String maxV = contains.get(i).getLabel() + " " + searchKeyword;

                filterParams = filterParams + "&" + mV;
                selectedLabels = selectedLabels + " , " + maxV;
              }
            }
          }

        }

        // The lists are cleared after reading, so the next opening rebuilds them from empty and
        // get(i) lines up again.
        minValueInputs.clear();
        maxValueInputs.clear();
        minYearInputs.clear();
        maxYearInputs.clear();
        minMileInputs.clear();
        maxMileInputs.clear();
        minPriceInputs.clear();
        maxPriceInputs.clear();
        keywordInputs.clear();

        // Checkbox labels come first, then the text-input labels, e.g. " , Cats" + " , Price 500".
        selectedSummary =  FilterState.labels + selectedLabels;
        if (!selectedSummary.equals("")) {
          // Cuts the leading " ," (two characters), e.g. " , Cats , Price 500" becomes " Cats ,
          // Price 500".
          selectedSummary = selectedSummary.substring(2);
        }
        // Date sort: adds "?sort=date" when it is missing and removes either price sort. E.g.
        // "?sort=priceasc" first becomes "?sort=priceasc?sort=date" and then "?sort=date".
        if (dateSortButton.isChecked()) {
          sortMode = 1;
          if(!sortParam.contains("?sort=date")){
            sortParam = sortParam + "?sort=date";
          }
          if(sortParam.contains("?sort=pricedsc")) {
            sortParam = sortParam.replace("?sort=pricedsc", "");
          } else if(sortParam.contains("&sort=pricedsc")) {
            sortParam = sortParam.replace("&sort=pricedsc", "");
          }
          if(sortParam.contains("?sort=priceasc")) {
            sortParam = sortParam.replace("?sort=priceasc", "");
          }
        } else if (priceUpButton.isChecked()) {
          sortMode = 2;
          if(sortParam.contains("?sort=pricedsc")) {
            sortParam = sortParam.replace("?sort=pricedsc", "");
          } else if(sortParam.contains("&sort=pricedsc")) {
            sortParam = sortParam.replace("&sort=pricedsc", "");
          }
          if(!sortParam.contains("?sort=priceasc")){
            sortParam = sortParam + "?sort=priceasc";
          }
          if(sortParam.contains("?sort=date")) {
            sortParam = sortParam.replace("?sort=date", "");
          }
        } else if (priceDownButton.isChecked()) {
          sortMode = 3;
          if(sortParam.contains("?sort=priceasc")) {
            sortParam = sortParam.replace("?sort=priceasc","");
          } else if(sortParam.contains("&sort=priceasc")) {
            sortParam = sortParam.replace("&sort=priceasc", "");
          }
          if(!sortParam.contains("?sort=pricedsc")){
            sortParam = sortParam + "?sort=pricedsc";
          }
          if(sortParam.contains("?sort=date")) {
            sortParam = sortParam.replace("?sort=date", "");
          }
        }
        // The final query is built in this order: sort part, then FilterState.query, then
        // checkbox params, then text-input params. E.g. "?sort=date" + "" + "&a=1" + "&b=500"
        // gives "?sort=date&a=1&b=500". The result is stored in searchQuery, which search() passes
        // to GalleryFragment.
        fullFilterQuery = selectedQueryParams + filterParams;
        searchQuery = sortParam + FilterState.query + fullFilterQuery;
        // Computed again with the same inputs, and the result is what filterText shows.
        selectedSummary =  FilterState.labels + selectedLabels;
        if (!selectedSummary.equals("")) {
          selectedSummary = selectedSummary.substring(2);
        }
        filterText.setText(selectedSummary);
        // Copies both slots of every saved array into GalleryFragment.savedSearch.
        GalleryFragment.savedSearch.minValue0 = savedMinValues[0];
        GalleryFragment.savedSearch.minValue1 = savedMinValues[1];
        GalleryFragment.savedSearch.maxValue0 = savedMaxValues[0];
        GalleryFragment.savedSearch.maxValue1 = savedMaxValues[1];
        GalleryFragment.savedSearch.minYear0 = savedMinYears[0];
        GalleryFragment.savedSearch.minYear1 = savedMinYears[1];
        GalleryFragment.savedSearch.maxYear0 = savedMaxYears[0];
        GalleryFragment.savedSearch.maxYear1 = savedMaxYears[1];
        GalleryFragment.savedSearch.minMile0 = savedMinMiles[0];
        GalleryFragment.savedSearch.minMile1 = savedMinMiles[1];
        GalleryFragment.savedSearch.maxMile0 = savedMaxMiles[0];
        GalleryFragment.savedSearch.maxMile1 = savedMaxMiles[1];
        GalleryFragment.savedSearch.minPrice0 = savedMinPrices[0];
        GalleryFragment.savedSearch.minPrice1 = savedMinPrices[1];
        GalleryFragment.savedSearch.maxPrice0 = savedMaxPrices[0];
        GalleryFragment.savedSearch.maxPrice1 = savedMaxPrices[1];
        GalleryFragment.savedSearch.keyword0 = savedKeywords[0];
        GalleryFragment.savedSearch.keyword1 = savedKeywords[1];
        filterDialog.dismiss();

      }
    });
    // Clears every filter and closes the dialog. The next opening rebuilds it from the emptied
    // state.
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resetFilters();
        filterDialog.dismiss();
      }
    });
    // Closing without submit keeps the checkbox changes, which were written to selectedQueryParams
    // and FilterState.labels as each box was tapped. Typed text is dropped, because only submit
    // writes the saved arrays. The input lists are left as they are.
    dismissIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        filterDialog.dismiss();
      }
    });
    filterDialog.show();

  }
  @Override
  public void onResume() {
    super.onResume();
    // Reports the screen to analytics each time the fragment resumes.
    MyApplication.getInstance().trackScreen("Home Fragment");

  }


}
