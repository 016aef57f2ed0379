/*
 * Fetches a page through ListingParser.fetch and fills an AdDetails using CSS selectors. It reads
 * the title, price, HTML body, address, attribute spans, map link, thumbnail links and reply mail
 * link. An IOException from fetching reaches the caller.
 */
package com.BelbeTra.util;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;

/**
 * Reads an ad page into AdDetails.
 */
public class AdParser {

    public static AdDetails parse(String url) throws IOException {
        Document doc = ListingParser.fetch(url);
        AdDetails ad = new AdDetails();
        ad.title = doc.select("#titletextonly").text();
        ad.price = ListingParser.textOrNull(doc.selectFirst("span.price"));
        Element body = doc.selectFirst("#postingbody");
        // html() keeps the body's markup, which text() would strip.
        ad.description = body == null ? null : body.html();
        ad.address = ListingParser.textOrNull(doc.selectFirst("div.mapaddress"));
        for (Element e : doc.select("p.attrgroup span")) {
            ad.attributes.add(e.text());
        }
        // The map link reads like https://www.google.com/maps/preview/@LAT,LNG,16z
        Element map = doc.selectFirst("p.maplink a");
        // abs:href resolves the link against the page's base URL, so a relative link comes back
        // absolute.
        ad.mapUrl = map == null ? null : map.attr("abs:href");
        for (Element e : doc.select("#thumbs a")) {
            ad.images.add(e.attr("abs:href"));
        }
        Element reply = doc.selectFirst("a.reply-email");
        // The ^ anchor strips only a leading mailto:, leaving the bare address.
        ad.replyAddress = reply == null ? null : reply.attr("href").replaceFirst("^mailto:", "");
        return ad;
    }
}
