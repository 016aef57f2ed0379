/*
 * A data holder that Gson turns to and from JSON for SavedSearchStore. It carries the search's
 * URLs, place, category names, summary and sort mode, plus the state to restore the filter dialog.
 * Selection strings start empty rather than null, so appending ",n" works at once. The text input
 * fields start null.
 */
package com.BelbeTra.model;

/**
 * A saved search, stored as JSON. id is the store's row id, set when read back.
 */
public class SavedSearch {
    /**
     * Whatever the stored JSON holds here, SavedSearchStore.getAll overwrites it with the row id.
     */
    public int id;
    // the URL a rerun loads
    public String url;
    public String searchUrl;
    public String city;
    public String category;
    public String subcategory;
    public String name;
    // the filter summary, e.g. "cats , min price 500"
    public String summary;
    public int sortMode;

    // per option group, the ticked option positions, e.g. ",0,3"
    public String housingSelection = "";
    public String laundrySelection = "";
    public String parkingSelection = "";
    public String conditionSelection = "";
    public String cylindersSelection = "";
    public String driveSelection = "";
    public String fuelSelection = "";
    public String sizeSelection = "";
    public String paintSelection = "";
    public String transmissionSelection = "";
    public String autoTypeSelection = "";
    public String jobsSelection = "";
    public String employmentSelection = "";

    // the two slots of each text input kind
    public String minValue0, minValue1, maxValue0, maxValue1;
    public String minYear0, minYear1, maxYear0, maxYear1;
    public String minMile0, minMile1, maxMile0, maxMile1;
    public String minPrice0, minPrice1, maxPrice0, maxPrice1;
    public String keyword0, keyword1;
}
