/*
 * A static table of countries, each row listing its cities. getCountries takes the first column,
 * getCities the rest of the matching row, and getCityUrl builds a site address from a city name.
 */
package com.BelbeTra.util;

import com.BelbeTra.model.CityItem;
import com.BelbeTra.model.CountryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries and cities the area dialog offers, and each city's address on the site.
 */
public class CountryRepository {
    // Each row is a country followed by its cities.
    private static final String[][] COUNTRIES = {
            {"US", "New York", "Boston", "Chicago"},
            {"UK", "London", "Manchester"},
            {"Canada", "Toronto", "Vancouver"},
    };

    public static List<CountryItem> getCountries() {
        List<CountryItem> countries = new ArrayList<>();
        // Every CountryItem starts with selected "no".
        for (String[] row : COUNTRIES) {
            countries.add(new CountryItem(row[0]));
        }
        return countries;
    }

    // New items on every call, so a country tap starts from unselected cities.
    public static List<CityItem> getCities(String country) {
        List<CityItem> cities = new ArrayList<>();
        for (String[] row : COUNTRIES) {
            // An exact, case-sensitive match; an unknown country returns an empty list.
            if (row[0].equals(country)) {
                // Starts at 1 to skip the country in column 0, so "UK" gives London and
                // Manchester.
                for (int i = 1; i < row.length; i++) {
                    cities.add(new CityItem(row[i]));
                }
            }
        }
        return cities;
    }

    // Takes a lower-cased city name, e.g. "new york" gives "http://newyork.classifieds.example".
    // No trailing "/": the search paths start with one.
    public static String getCityUrl(String name) {
        // Only spaces are removed; other characters, such as a hyphen, pass through unchanged.
        return "http://" + name.replace(" ", "") + ".classifieds.example";
    }
}
