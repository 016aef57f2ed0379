/*
 * Builds its whole ad list in memory before binding the socket, expanding each "repeat" template
 * line into numbered variants, so the data is fixed for the life of the server. After start, one
 * daemon thread accepts connections and gives each to its own thread. That thread reads the
 * request line and headers, and takes the host from an absolute target URL when one is given,
 * otherwise from the Host header; the part before the domain suffix becomes the city. The answer
 * routes by path. Result pages filter that city's ads by every query word, price bounds and the
 * picture flag, sort them, and cut them to pages of 120 starting at "s".
 */
package site;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the classifieds site (not the real service). An HTTP server on 127.0.0.1 that
 * answers proxy-form requests ("GET http://<city>.classifieds.example/...") from a data file:
 * result pages for /search/<code> (query, min_price, max_price, hasPic, sort, s), ad pages
 * /<code>/<id>.html and images /images/<id>_<n>.png.
 * Run: java stubs/site/SiteServer.java PORT [DATAFILE]; the app reaches it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Data lines: city|code|id|title|price|date|body|images|address|lat,lng|reply|attrs (";"-separated);
 * "repeat|N|" before such a line makes N ads from it (see expand).
 */
public class SiteServer implements Closeable {
    static final String DOMAIN = ".classifieds.example";
    static final int PAGE = 120;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    // A 1x1 PNG served for every image.
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static class Ad {
        String city, code, title, price, date, body, address, latLng, reply;
        int id, images;
        String[] attrs;
    }

    final List<Ad> ads = new ArrayList<>();
    final ServerSocket socket;

    SiteServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("repeat")) {
                String[] t = new String[f.length - 2];
                System.arraycopy(f, 2, t, 0, t.length);
                int n = Integer.parseInt(f[1]);
                for (int i = 0; i < n; i++) {
                    ads.add(expand(t, i, n));
                }
            } else {
                ads.add(ad(f));
            }
        }
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port); data null = the default file. */
    public static SiteServer start(int port, Path data) throws IOException {
        final SiteServer server = new SiteServer(port, data != null ? data : Paths.get("stubs/site/site-data.txt"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                server.acceptLoop();
            }
        }, "site-server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        SiteServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Stand-in site on 127.0.0.1:" + server.port() + " (" + server.ads.size() + " ads)");
        Thread.sleep(Long.MAX_VALUE);
    }

    static Ad ad(String[] f) {
        Ad a = new Ad();
        a.city = f[0];
        a.code = f[1];
        a.id = Integer.parseInt(f[2]);
        a.title = f[3];
        a.price = f[4];
        a.date = f[5];
        a.body = f[6];
        a.images = f[7].isEmpty() ? 0 : Integer.parseInt(f[7]);
        a.address = f[8];
        a.latLng = f[9];
        a.reply = f[10];
        a.attrs = f[11].isEmpty() ? new String[0] : f[11].split(";");
        return a;
    }

    /**
     * Ad i of n made from a template line: "~" separates alternatives (taken in turn), "#" becomes
     * i + 1; the price rises from the template's, every tenth ad has none, every fourth no images,
     * and dates step back by hours in a shuffled order.
     */
    static Ad expand(String[] t, int i, int n) {
        String[] f = t.clone();
        String k = String.valueOf(i + 1);
        for (int j = 3; j < f.length; j++) {
            String[] alts = f[j].split("~");
            f[j] = alts[i % alts.length].replace("#", k);
        }
        f[2] = String.valueOf(Integer.parseInt(t[2]) + i);
        String symbol = t[4].replaceAll("[0-9]", "");
        f[4] = i % 10 == 9 ? "" : symbol + (Integer.parseInt(t[4].replaceAll("[^0-9]", "")) + (i * 37) % 1500);
        f[5] = LocalDateTime.parse(t[5], DATE).minusHours((i * 53L) % n).format(DATE);
        if (i % 4 == 3) {
            f[7] = "0";
        }
        return ad(f);
    }

    void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket c = socket.accept();
                new Thread(new Runnable() {
                    public void run() {
                        handle(c);
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void handle(Socket c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            String host = "";
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("host:")) {
                    host = line.substring(5).trim();
                }
            }
            String target = request[1];
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                host = target.substring(7, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            host = host.replaceFirst(":.*", "");
            String city = host.endsWith(DOMAIN) ? host.substring(0, host.length() - DOMAIN.length()) : host;
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = params(q < 0 ? "" : target.substring(q + 1));
            answer(c.getOutputStream(), host, city, path, params);
        } catch (Exception e) {
            // A broken request just closes the connection.
        } finally {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // keep the raw value
                }
                map.put(pair.substring(0, eq), value);
            }
        }
        return map;
    }

    void answer(OutputStream out, String host, String city, String path, Map<String, String> params) throws IOException {
        Matcher m;
        if ((m = Pattern.compile("/search/(\\w+)/?").matcher(path)).matches()) {
            send(out, 200, "text/html; charset=utf-8", resultPage(host, city, m.group(1), params).getBytes(StandardCharsets.UTF_8));
        } else if ((m = Pattern.compile("/(\\w+)/(\\d+)\\.html").matcher(path)).matches()) {
            for (Ad a : ads) {
                if (a.city.equals(city) && a.code.equals(m.group(1)) && String.valueOf(a.id).equals(m.group(2))) {
                    send(out, 200, "text/html; charset=utf-8", adPage(host, a).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(out, 404, "text/plain", "no such ad".getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/images/\\d+_\\d+\\.png")) {
            send(out, 200, "image/png", PNG);
        } else {
            send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    static int priceOf(Ad a) {
        return Integer.parseInt(a.price.replaceAll("[^0-9]", ""));
    }

    String resultPage(String host, String city, String code, Map<String, String> p) {
        String query = p.containsKey("query") ? p.get("query").toLowerCase().trim() : "";
        String min = p.containsKey("min_price") ? p.get("min_price").replaceAll("[^0-9]", "") : "";
        String max = p.containsKey("max_price") ? p.get("max_price").replaceAll("[^0-9]", "") : "";
        List<Ad> found = new ArrayList<>();
        for (Ad a : ads) {
            if (!a.city.equals(city) || !a.code.equals(code)) {
                continue;
            }
            String text = (a.title + " " + a.body).toLowerCase();
            boolean ok = true;
            for (String word : query.split("\\s+")) {
                ok &= text.contains(word);
            }
            if (!min.isEmpty() || !max.isEmpty()) {
                ok &= !a.price.isEmpty()
                        && (min.isEmpty() || priceOf(a) >= Long.parseLong(min))
                        && (max.isEmpty() || priceOf(a) <= Long.parseLong(max));
            }
            if ("1".equals(p.get("hasPic"))) {
                ok &= a.images > 0;
            }
            if (ok) {
                found.add(a);
            }
        }
        final String sort = p.containsKey("sort") ? p.get("sort") : "date";
        Collections.sort(found, new java.util.Comparator<Ad>() {
            public int compare(Ad x, Ad y) {
                if (sort.startsWith("price")) {
                    // Ads without a price go last either way.
                    if (x.price.isEmpty() || y.price.isEmpty()) {
                        return Boolean.compare(x.price.isEmpty(), y.price.isEmpty());
                    }
                    int c = Integer.compare(priceOf(x), priceOf(y));
                    return sort.equals("pricedsc") ? -c : c;
                }
                return y.date.compareTo(x.date);
            }
        });
        int from = p.containsKey("s") ? Integer.parseInt(p.get("s")) : 0;
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>search</title></head><body>\n");
        b.append("<span class=\"totalcount\">").append(found.size()).append("</span>\n<ul class=\"rows\">\n");
        for (int i = from; i < found.size() && i < from + PAGE; i++) {
            Ad a = found.get(i);
            String url = "http://" + host + "/" + a.code + "/" + a.id + ".html";
            b.append("<li class=\"result-row\" data-pid=\"").append(a.id).append("\">\n");
            b.append("<a href=\"").append(url).append("\" class=\"result-image gallery\">");
            if (a.images > 0) {
                b.append("<img src=\"http://").append(host).append("/images/").append(a.id).append("_1.png\">");
            }
            b.append("</a>\n<p class=\"result-info\"><time class=\"result-date\" datetime=\"").append(a.date).append("\">")
                    .append(a.date).append("</time>\n");
            b.append("<a href=\"").append(url).append("\" class=\"result-title hdrlnk\">").append(esc(a.title)).append("</a>\n");
            if (!a.price.isEmpty()) {
                b.append("<span class=\"result-price\">").append(esc(a.price)).append("</span>\n");
            }
            String snippet = a.body.replaceAll("<[^>]*>", "");
            snippet = snippet.length() > 100 ? snippet.substring(0, 100) + "..." : snippet;
            b.append("<span class=\"result-snippet\">").append(esc(snippet)).append("</span></p>\n</li>\n");
        }
        return b.append("</ul>\n</body></html>\n").toString();
    }

    static String adPage(String host, Ad a) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(a.title)).append("</title></head><body>\n");
        b.append("<h1 class=\"postingtitle\"><span id=\"titletextonly\">").append(esc(a.title)).append("</span>");
        if (!a.price.isEmpty()) {
            b.append(" <span class=\"price\">").append(esc(a.price)).append("</span>");
        }
        b.append("</h1>\n");
        if (!a.address.isEmpty()) {
            b.append("<div class=\"mapaddress\">").append(esc(a.address)).append("</div>\n");
        }
        if (!a.latLng.isEmpty()) {
            String[] ll = a.latLng.split(",");
            b.append("<div id=\"map\" data-latitude=\"").append(ll[0]).append("\" data-longitude=\"").append(ll[1]).append("\"></div>\n");
            b.append("<p class=\"maplink\"><a href=\"https://www.google.com/maps/preview/@").append(a.latLng)
                    .append(",16z\">google map</a></p>\n");
        }
        if (a.images > 0) {
            b.append("<div id=\"thumbs\">");
            for (int n = 1; n <= a.images; n++) {
                String img = "http://" + host + "/images/" + a.id + "_" + n + ".png";
                b.append("<a href=\"").append(img).append("\"><img src=\"").append(img).append("\"></a>");
            }
            b.append("</div>\n");
        }
        // The body is HTML in the data file.
        b.append("<section id=\"postingbody\">").append(a.body).append("</section>\n");
        if (a.attrs.length > 0) {
            b.append("<p class=\"attrgroup\">");
            for (String attr : a.attrs) {
                b.append("<span>").append(esc(attr)).append("</span>");
            }
            b.append("</p>\n");
        }
        if (!a.reply.isEmpty()) {
            b.append("<a class=\"reply-email\" href=\"mailto:").append(esc(a.reply)).append("\">")
                    .append(esc(a.reply)).append("</a>\n");
        }
        b.append("<p class=\"postinginfo\">posted <time datetime=\"").append(a.date).append("\">").append(a.date)
                .append("</time></p>\n</body></html>\n");
        return b.toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
