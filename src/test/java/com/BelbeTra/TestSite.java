/*
 * Starts the site server used by the tests once per JVM and routes the JVM's HTTP and HTTPS proxy
 * settings to it, so connections the app opens through URL.openConnection reach it.
 */
package com.BelbeTra;

import java.io.IOException;
import java.nio.file.Paths;

import site.SiteServer;

/** Starts the stand-in site once per test JVM and points the JVM's HTTP and HTTPS proxies at it. */
public final class TestSite {
    private static SiteServer server;

    public static synchronized void start() throws IOException {
        // Port 0 lets the system choose a free port; later calls reuse the running server.
        if (server == null) {
            server = SiteServer.start(0, Paths.get("stubs/site/site-data.txt"));
        }
        // The proxy properties are set on every call, so each test's setUp restores them even if
        // something else changed them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // https requests (the map preview) go to the stand-in too, which refuses them
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }
}
