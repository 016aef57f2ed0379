/*
 * Builds, on every call, a vector of filter groups for "all", "housing", "for sale" or "jobs", and
 * an empty vector for any other name. Each group wraps FilterDefinitions built from a label, a
 * query parameter, a value and a type. The input helper makes a one-definition group with an empty
 * value. The options helper makes a group whose values are two-digit ordinals in label order.
 */
package com.BelbeTra.util;

import java.util.Vector;

/**
 * The filter definitions of the filter dialog. getGroups("all") is shown for every category, and
 * "housing", "for sale" and "jobs" add their own groups. Types: 2, 3 and 10 to 14 checkboxes;
 * 4/5 min/max value, 6/7 year, 8/20 miles, 21/22 price, 29 keyword inputs; 15 to 19, 23 to 28,
 * 30 and 31 option groups. The dialogs index an input by its position in its group, so each
 * input stands at position 0 of its own group and no input type appears twice in one dialog.
 * Option groups hold exactly as many options as the dialogs' caps allow.
 */
public class FilterCatalog {

    /**
     * Its constructor is package-private, so groups are built only here, through getGroups and its
     * helpers.
     */
    public static class FilterGroup {
        public Vector<FilterDefinition> definitions = new Vector<>();

        /**
         * Copies the arguments in order; with none the group starts empty, which options relies on
         * before adding its own definitions.
         */
        FilterGroup(FilterDefinition... definitions) {
            for (FilterDefinition definition : definitions) {
                this.definitions.add(definition);
            }
        }
    }

    // New groups on every call, so merging "all" into a category's vector changes no shared one.
    public static Vector<FilterGroup> getGroups(String name) {
        Vector<FilterGroup> groups = new Vector<>();
        // Names match exactly, so "Housing" gets an empty vector; a null name throws
        // NullPointerException here.
        if (name.equals("all")) {
            // The two type-2 checkboxes and the type-3 one stand for fixed pairs, e.g. has image
            // for hasPic=1 and search titles only for srchType=T.
            groups.add(new FilterGroup(
                    new FilterDefinition("has image", "hasPic", "1", 2),
                    new FilterDefinition("posted today", "postedToday", "1", 2),
                    new FilterDefinition("search titles only", "srchType", "T", 3)));
            // The price inputs sit in "all", so every category shows them. Types 21 and 22 appear
            // nowhere else, which keeps each input type once per dialog.
            groups.add(input("min price", "min_price", 21));
            groups.add(input("max price", "max_price", 22));
        } else if (name.equals("housing")) {
            groups.add(input("min bedrooms", "min_bedrooms", 4));
            groups.add(input("max bedrooms", "max_bedrooms", 5));
            // Five checkboxes in one group, each with its own type from 10 to 14.
            groups.add(new FilterGroup(
                    new FilterDefinition("cats ok", "pets_cat", "1", 10),
                    new FilterDefinition("dogs ok", "pets_dog", "1", 11),
                    new FilterDefinition("furnished", "is_furnished", "1", 12),
                    new FilterDefinition("no smoking", "no_smoking", "1", 13),
                    new FilterDefinition("wheelchair access", "wheelchaccess", "1", 14)));
            // Twelve labels, so the values run from "01" to "12"; the tenth, manufactured, is
            // "10".
            groups.add(options("housing_type", 15, "apartment", "condo", "cottage/cabin", "duplex",
                    "flat", "house", "in-law", "loft", "townhouse", "manufactured",
                    "assisted living", "land"));
            groups.add(options("laundry", 16, "w/d in unit", "w/d hookups", "laundry in bldg",
                    "laundry on site", "no laundry on site"));
            groups.add(options("parking", 17, "carport", "attached garage", "detached garage",
                    "off-street", "street parking", "valet parking", "no parking"));
        } else if (name.equals("for sale")) {
            groups.add(input("min year", "min_auto_year", 6));
            groups.add(input("max year", "max_auto_year", 7));
            groups.add(input("min miles", "min_auto_miles", 8));
            groups.add(input("max miles", "max_auto_miles", 20));
            groups.add(input("make / model", "auto_make_model", 29));
            // This reuses type 10 of housing's cats ok checkbox. Only one category's groups join
            // "all", so the two never meet in one dialog.
            groups.add(new FilterGroup(
                    new FilterDefinition("delivery available", "delivery_available", "1", 10)));
            groups.add(options("condition", 18, "new", "like new", "excellent", "good", "fair",
                    "salvage"));
            groups.add(options("auto_cylinders", 19, "3 cylinders", "4 cylinders", "5 cylinders",
                    "6 cylinders", "8 cylinders", "12 cylinders"));
            // Three labels give the values "01" to "03".
            groups.add(options("auto_drivetrain", 23, "fwd", "rwd", "4wd"));
            groups.add(options("auto_fuel_type", 24, "gas", "diesel", "hybrid", "electric",
                    "other fuel"));
            groups.add(options("auto_size", 25, "compact", "full-size", "mid-size", "sub-compact"));
            groups.add(options("auto_paint", 26, "black", "blue", "brown", "green", "grey",
                    "orange", "purple", "red", "silver", "white", "yellow", "custom"));
            groups.add(options("auto_transmission", 27, "manual", "automatic", "other gearbox"));
            // Thirteen labels, so other body is "13".
            groups.add(options("auto_bodytype", 28, "bus", "convertible", "coupe", "hatchback",
                    "minivan", "offroad", "pickup", "sedan", "truck", "SUV", "wagon", "van",
                    "other body"));
        } else if (name.equals("jobs")) {
            // All three checkboxes share type 30, unlike housing's, which each have their own
            // type.
            groups.add(new FilterGroup(
                    new FilterDefinition("internship", "is_internship", "1", 30),
                    new FilterDefinition("non-profit", "is_nonprofit", "1", 30),
                    new FilterDefinition("telecommute", "is_telecommuting", "1", 30)));
            groups.add(options("employment_type", 31, "full-time", "part-time", "contract",
                    "employee's choice"));
        }
        // An unknown name reaches here with the vector still empty.
        return groups;
    }

    // A text input alone in its group, so it stands at position 0.
    private static FilterGroup input(String label, String param, int type) {
        // The value is empty; the definition carries only the label, parameter and type.
        return new FilterGroup(new FilterDefinition(label, param, "", type));
    }

    // One option per label, valued "01", "02" ... in order. Two digits, so no "&param=value" is
    // the start of another, as the dialogs remove them by text.
    private static FilterGroup options(String param, int type, String... labels) {
        FilterGroup group = new FilterGroup();
        for (int i = 0; i < labels.length; i++) {
            // Only the first nine values get a leading zero: i 0 gives "01", i 8 gives "09", and i
            // 9 gives "10".
            group.definitions.add(new FilterDefinition(labels[i], param, (i < 9 ? "0" : "") + (i + 1), type));
        }
        return group;
    }
}
