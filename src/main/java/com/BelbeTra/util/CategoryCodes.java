/*
 * Static tables map each category to its subcategories and each subcategory to its search path.
 * getCategories returns a fresh copy of the category list, and getSubcategories collects a
 * category's rows in table order. getCode finds a path by subcategory name alone, which is why
 * those names must stay unique across all categories. Every lookup is a linear scan with exact,
 * case-sensitive comparison.
 */
package com.BelbeTra.util;

import com.BelbeTra.model.CategoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The site's categories, their subcategories and each subcategory's search path, which the
 * gallery appends to the city URL.
 */
public class CategoryCodes {
    /**
     * getCategories returns this order. Each entry must match the first column of SUBCATEGORIES
     * exactly, or getSubcategories finds nothing for it.
     */
    private static final String[] CATEGORIES = {
            "community", "personals", "housing", "for sale", "jobs", "services", "gigs"
    };

    // Rows of {category, subcategory, search path}. Subcategory names are unique.
    private static final String[][] SUBCATEGORIES = {
            {"community", "activities", "/search/act"},
            {"community", "artists", "/search/ats"},
            {"community", "events", "/search/eve"},
            {"community", "lost+found", "/search/laf"},
            {"community", "musicians", "/search/muc"},
            {"community", "pets", "/search/pet"},
            {"community", "volunteers", "/search/vol"},
            {"personals", "all", "/search/ppp"},
            {"personals", "strictly platonic", "/search/stp"},
            {"personals", "women seeking women", "/search/w4w"},
            {"personals", "women seeking men", "/search/w4m"},
            {"personals", "men seeking women", "/search/m4w"},
            {"personals", "men seeking men", "/search/m4m"},
            {"personals", "misc romance", "/search/msr"},
            {"personals", "casual encounters", "/search/cas"},
            {"personals", "missed connections", "/search/mis"},
            {"personals", "rants and raves", "/search/rnr"},
            {"housing", "apts / housing", "/search/apa"},
            {"housing", "rooms / shared", "/search/roo"},
            {"housing", "sublets / temporary", "/search/sub"},
            {"housing", "housing wanted", "/search/hsw"},
            {"housing", "office / commercial", "/search/off"},
            {"housing", "parking / storage", "/search/prk"},
            {"housing", "real estate for sale", "/search/rea"},
            {"for sale", "antiques", "/search/ata"},
            {"for sale", "appliances", "/search/ppa"},
            {"for sale", "bikes", "/search/bia"},
            {"for sale", "books", "/search/bka"},
            {"for sale", "cars+trucks", "/search/cta"},
            {"for sale", "electronics", "/search/ela"},
            {"for sale", "furniture", "/search/fua"},
            {"for sale", "free stuff", "/search/zip"},
            {"jobs", "accounting+finance", "/search/acc"},
            {"jobs", "admin / office", "/search/ofc"},
            {"jobs", "education", "/search/edu"},
            {"jobs", "healthcare", "/search/hea"},
            {"jobs", "retail / wholesale", "/search/ret"},
            {"jobs", "software / qa / dba", "/search/sof"},
            {"jobs", "web / info design", "/search/web"},
            {"services", "automotive", "/search/aos"},
            {"services", "computer", "/search/cps"},
            {"services", "household", "/search/hss"},
            {"services", "legal", "/search/lgs"},
            {"services", "lessons", "/search/lss"},
            {"gigs", "computer gigs", "/search/cpg"},
            {"gigs", "creative gigs", "/search/crg"},
            {"gigs", "labor gigs", "/search/lbg"},
            {"gigs", "writing gigs", "/search/wrg"},
    };

    public static List<String> getCategories() {
        // Returns a new ArrayList, so callers may add or remove items without touching the
        // constant. Arrays.asList alone would be fixed-size and would write through to the array.
        return new ArrayList<>(Arrays.asList(CATEGORIES));
    }

    public static List<CategoryItem> getSubcategories(String category) {
        List<CategoryItem> items = new ArrayList<>();
        for (String[] row : SUBCATEGORIES) {
            // For example, "gigs" yields four items: computer, creative, labor and writing gigs. A
            // null, unknown or differently cased category yields an empty list, since equals then
            // returns false.
            if (row[0].equals(category)) {
                // Only the name is kept; its path is found again by name through getCode.
                items.add(new CategoryItem(row[1]));
            }
        }
        return items;
    }

    // The search path of a subcategory, e.g. "/search/apa"; null for an unknown name.
    public static String getCode(String subcategory) {
        // The first match wins, so a duplicated subcategory name would always resolve to the
        // earlier row's path.
        for (String[] row : SUBCATEGORIES) {
            // For example, "bikes" matches {"for sale", "bikes", "/search/bia"} and returns
            // "/search/bia".
            if (row[1].equals(subcategory)) {
                return row[2];
            }
        }
        return null;
    }
}
