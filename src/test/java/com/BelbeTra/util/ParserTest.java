/*
 * Tests the listing and ad page parsers against pages served by TestSite. ListingParser returns
 * ads keyed by ad URL in page order, and AdParser returns one AdDetails. Fields and lists the page
 * lacks are expected as null or empty. A missing page, an unknown path or a refused connection
 * must surface as IOException.
 */
package com.BelbeTra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.BelbeTra.TestSite;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;

// The parsers are plain Java over HTTP, so no Android sandbox is needed.
public class ParserTest {
    static final String SITE = "http://newyork.classifieds.example";

    @Before
    public void setUp() throws Exception {
        TestSite.start();
    }

    @Test
    public void listingPageKeepsPageOrderAndLeavesMissingPriceAndImageNull() throws Exception {
        LinkedHashMap<String, AdModel> ads = ListingParser.parse(SITE + "/search/apa");
        // The sample listing page holds 120 ads; the map's key order is the order on the page.
        assertEquals(120, ads.size());
        ArrayList<String> ids = new ArrayList<>(ads.keySet());
        assertEquals(SITE + "/apa/2500.html", ids.get(0));
        assertEquals(SITE + "/apa/2501.html", ids.get(1));

        AdModel full = ads.get(ids.get(0));
        assertEquals("Garden apartment in Queens", full.title);
        assertEquals("$2100", full.price);
        assertEquals("2024-05-21 09:30", full.date);
        assertEquals(SITE + "/images/2500_1.png", full.imageUrl);
        assertTrue(full.description.startsWith("Large two bedroom"));

        AdModel bare = ads.get(ids.get(1));
        assertEquals("Room share, no fee", bare.title);
        // The second ad has no price or image, and the parser leaves those fields null rather than
        // empty.
        assertNull(bare.price);
        assertNull(bare.imageUrl);
    }

    @Test
    public void adPageWithoutPriceImagesMapOrReplyGivesNullsAndEmptyLists() throws Exception {
        AdDetails ad = AdParser.parse(SITE + "/apa/2501.html");
        assertEquals("Room share, no fee", ad.getTitle());
        assertEquals("Shared room in a friendly flat, ask for details.", ad.getDescription());
        assertNull(ad.getPrice());
        assertNull(ad.getAddress());
        assertNull(ad.getMapUrl());
        assertNull(ad.getReplyAddress());
        assertTrue(ad.images.isEmpty());
        assertTrue(ad.getAttributes().isEmpty());
    }

    @Test
    public void missingOrUnreachablePageThrows() throws Exception {
        // An unknown ad number must throw just as an unknown listing path does.
        assertThrows(SITE + "/apa/9999.html", true);
        assertThrows(SITE + "/nothing/here", false);
        // Port 0 asks for a free port; once closed, nothing listens there, so HTTP through that
        // proxy port is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            assertThrows(SITE + "/search/apa", false);
        } finally {
            // In finally so that TestSite is started again even when the assertion fails.
            TestSite.start();
        }
    }

    /**
     * Only an IOException passes. Any other exception propagates, and the AssertionError from fail
     * is not caught by the IOException handler, so a parse that returns normally still fails the
     * test.
     */
    static void assertThrows(String url, boolean adPage) {
        try {
            if (adPage) {
                AdParser.parse(url);
            } else {
                ListingParser.parse(url);
            }
            fail("no exception for " + url);
        } catch (IOException expected) {
        }
    }
}
