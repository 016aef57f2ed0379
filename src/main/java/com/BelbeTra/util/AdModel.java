/*
 * A result row; Serializable, so it can go in an Intent or Bundle, and it also passes through Gson
 * in FavoriteStore. The getters expose every field except favorite, which is used as a public
 * field.
 */
package com.BelbeTra.util;

import java.io.Serializable;

/**
 * One row of a result page. id is the ad page's absolute URL; price is null without one.
 */
public class AdModel implements Serializable {
    public String id;
    public String title;
    public String price;
    public String date;
    public String description;
    public String imageUrl;
    public boolean favorite;

    public AdModel() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
