/*
 * A plain holder that AdParser fills field by field, with getters for all but the image list. Both
 * lists start empty rather than null, so a page without attributes or images gives empty lists.
 */
package com.BelbeTra.util;

import java.util.ArrayList;

/**
 * One ad page as AdParser reads it. price, address, mapUrl and replyAddress are null when the
 * page has none; description is HTML.
 */
public class AdDetails {
    public String title;
    public String price;
    public String description;
    public String address;
    public ArrayList<String> attributes = new ArrayList<>();
    public String mapUrl;
    public ArrayList<String> images = new ArrayList<>();
    public String replyAddress;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<String> getAttributes() {
        return attributes;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getReplyAddress() {
        return replyAddress;
    }
}
