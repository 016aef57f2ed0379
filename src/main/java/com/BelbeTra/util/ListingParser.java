/*
 * Turns one result page into ads: fetch downloads and parses the page, then parse walks every
 * result row in document order, fills an AdModel from the row's title link, price, date, snippet
 * and image, and stores it in an insertion-ordered map. textOrNull turns missing or blank parts
 * into null, so callers test for null rather than empty strings.
 */
package com.BelbeTra.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

/**
 * Reads a result page: one li.result-row per ad, in page order, keyed by the ad page's URL.
 */
public class ListingParser {

    public static LinkedHashMap<String, AdModel> parse(String url) throws IOException {
        Document doc = fetch(url);
        LinkedHashMap<String, AdModel> ads = new LinkedHashMap<>();
        // Rows without a title link are skipped, so the map can hold fewer ads than the page has
        // rows.
        for (Element row : doc.select("li.result-row")) {
            Element link = row.selectFirst("a.result-title");
            if (link == null) {
                continue;
            }
            AdModel ad = new AdModel();
            // "abs:" resolves a relative href against the base URI passed to Jsoup.parse (the page
            // URL), so the id is a full URL; a later row with the same URL replaces the earlier
            // ad's value, but the key keeps its first position in the map.
            ad.id = link.attr("abs:href");
            ad.title = link.text();
            ad.price = textOrNull(row.selectFirst("span.result-price"));
            ad.date = textOrNull(row.selectFirst("time.result-date"));
            ad.description = textOrNull(row.selectFirst("span.result-snippet"));
            Element img = row.selectFirst("a.result-image img");
            // With no thumbnail the URL stays null rather than empty.
            ad.imageUrl = img == null ? null : img.attr("abs:src");
            ads.put(ad.id, ad);
        }
        return ads;
    }

    // Fetches and parses a page with URL.openConnection, so the JVM's proxy settings apply.
    static Document fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // Any status of 400 or more becomes an IOException, so a missing ad page (404) fails
            // the whole parse instead of giving an empty map.
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // UTF-8 is forced whatever the response headers say; the URL becomes the base for the
            // "abs:" lookups in parse.
            return Jsoup.parse(conn.getInputStream(), "UTF-8", url);
        } finally {
            // Runs on success and on failure; the document is already fully built when this
            // releases the connection.
            conn.disconnect();
        }
    }

    // The element's text, or null when the element is missing or empty.
    static String textOrNull(Element e) {
        // Jsoup's text() trims and collapses whitespace, so an element holding only spaces also
        // gives null.
        if (e == null || e.text().isEmpty()) {
            return null;
        }
        return e.text();
    }
}
