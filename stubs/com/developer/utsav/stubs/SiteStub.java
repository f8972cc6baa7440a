/*
 * Each request is routed by its Host header with any port cut off: an unknown host gets 404 with
 * an empty body, and page() picks the reply by path prefix, returning null (also 404) for other
 * paths. A search keeps the catalogue entries in the chosen category whose name plus category name
 * hold every query word, so an empty query keeps them all. It then sorts them, highest first, by
 * date, seeders or size and cuts out page N of PAGE_SIZE rows. Each site index adds seven seeders
 * and one leecher, so beta.example shows Big Buck Bunny 1080p with 127 seeders and 15 leechers.
 */
package com.developer.utsav.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the example torrent sites of the shipped database (tools/sites.sql):
 * alpha.example (parse mode 0), beta.example (mode 1), gamma.example (mode 2, aggregator) and
 * delta.example (mode 3, two rows a result). An HTTP server on 127.0.0.1 with a free port that is
 * also an HTTP proxy: the app reaches it through the universal proxy setting (preferences
 * pref_use_proxy, pref_enable_uni_proxy, pref_use_uni_proxy_all = true and sp_universal_proxy =
 * "127.0.0.1:PORT:HTTP"), and the site is told by the Host header.
 * Pages: /search?q=QUERY&c=CATEGORY(0 all, 1-4)&s=SORT(0 date, 1 seeders, 2 size)&page=N (zero
 * based, PAGE_SIZE rows, with the next-page link each layout uses), /top?c=K&page=N (explore:
 * category K, by seeders), /torrent/ID (detail page: magnet and .torrent links), /links/ID
 * (aggregator page: a.mirror links), /get/ID.torrent (a small torrent file). The rows are built
 * from the catalogue below: every entry whose name and category hold all words of the query.
 * Run: java -cp target/classes com.developer.utsav.stubs.SiteStub
 */
public final class SiteStub {
    public static final int PAGE_SIZE = 3;
    public static final List<String> SITES = Arrays.asList("alpha.example", "beta.example", "gamma.example", "delta.example");
    private static final String[] CATEGORIES = {"Movies", "TV", "Music", "Games"};
    /** name, category index, size (GB), seeders, leechers, date */
    private static final Object[][] CATALOGUE = {
            {"Big Buck Bunny 1080p", 0, "1.37", 120, 14, "2019-03-15"},
            {"Big Buck Bunny 720p", 0, "0.70", 80, 9, "2019-03-14"},
            {"Sintel 4K", 0, "3.12", 64, 20, "2018-11-02"},
            {"Tears of Steel 1080p", 0, "1.81", 45, 5, "2019-01-20"},
            {"Elephants Dream", 0, "0.85", 30, 2, "2017-06-30"},
            {"Cosmos Laundromat", 0, "1.02", 22, 4, "2019-02-11"},
            {"Pioneer One S01E01", 1, "0.35", 18, 3, "2018-08-08"},
            {"Pioneer One S01E02", 1, "0.36", 15, 2, "2018-08-15"},
            {"Free Music Sampler", 2, "0.12", 11, 1, "2019-04-01"},
            {"Jamendo Top Hits", 2, "0.24", 9, 1, "2018-12-24"},
            {"OpenTTD 13.0", 3, "0.05", 40, 6, "2019-05-05"},
            {"SuperTuxKart 1.4", 3, "0.66", 33, 7, "2019-05-01"}};

    private final HttpServer server;

    public SiteStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
                String body = SITES.contains(host) ? page(SITES.indexOf(host), host,
                        exchange.getRequestURI().getPath(), params(exchange.getRequestURI().getRawQuery())) : null;
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".torrent")
                        ? "application/x-bittorrent" : "text/html; charset=utf-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length > 0 ? bytes.length : -1);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the universal proxy setting, e.g. 127.0.0.1:40123:HTTP */
    public String proxySetting() {
        return "127.0.0.1:" + port() + ":HTTP";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    map.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (Exception e) {
                    map.put(kv[0], "");
                }
            }
        }
        return map;
    }

    private static String param(Map<String, String> params, String key, String fallback) {
        String value = params.get(key);
        return value == null || value.length() == 0 ? fallback : value;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String magnet(int id) {
        String name = (String) CATALOGUE[id][0];
        return String.format(Locale.US, "magnet:?xt=urn:btih:%040x&amp;dn=%s", Math.abs((long) name.hashCode()), enc(name));
    }

    private static String page(int site, String host, String path, Map<String, String> params) {
        String base = "http://" + host;
        if (path.startsWith("/get/")) {
            int id = Integer.parseInt(path.substring(5).replace(".torrent", ""));
            String name = (String) CATALOGUE[id][0];
            return "d4:infod6:lengthi1e4:name" + name.length() + ":" + name + "12:piece lengthi16384e6:pieces0:ee";
        }
        if (path.startsWith("/torrent/")) {
            int id = Integer.parseInt(path.substring(9));
            return "<html><body><h1>" + CATALOGUE[id][0] + "</h1><a href=\"" + magnet(id) + "\">Magnet</a> <a href=\""
                    + base + "/get/" + id + ".torrent\">Torrent</a></body></html>";
        }
        if (path.startsWith("/links/")) {
            int id = Integer.parseInt(path.substring(7));
            return "<html><body><a class=\"mirror\" href=\"" + magnet(id) + "\">Magnet</a> <a class=\"mirror\" href=\""
                    + base + "/get/" + id + ".torrent\">Mirror</a></body></html>";
        }
        boolean explore = path.startsWith("/top");
        if (!explore && !path.startsWith("/search")) return null;
        String query = explore ? "" : param(params, "q", "").toLowerCase(Locale.US);
        int category = Integer.parseInt(param(params, "c", "0"));
        final int sort = explore ? 1 : Integer.parseInt(param(params, "s", "0"));
        int pageNo = Integer.parseInt(param(params, "page", "0"));
        List<Integer> hits = new ArrayList<>();
        for (int id = 0; id < CATALOGUE.length; id++) {
            String text = (CATALOGUE[id][0] + " " + CATEGORIES[(Integer) CATALOGUE[id][1]]).toLowerCase(Locale.US);
            boolean match = category == 0 || (Integer) CATALOGUE[id][1] == category - 1;
            for (String word : query.split("\\s+"))
                match &= text.contains(word);
            if (match) hits.add(id);
        }
        hits.sort(new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return sort == 0 ? ((String) CATALOGUE[b][5]).compareTo((String) CATALOGUE[a][5])
                        : sort == 1 ? (Integer) CATALOGUE[b][3] - (Integer) CATALOGUE[a][3]
                        : Double.compare(Double.parseDouble((String) CATALOGUE[b][2]), Double.parseDouble((String) CATALOGUE[a][2]));
            }
        });
        int pages = Math.max(1, (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        String next = base + (explore ? "/top" : "/search") + "?q=" + enc(query) + "&amp;c=" + category + "&amp;s=" + sort + "&amp;page=" + (pageNo + 1);
        StringBuilder rows = new StringBuilder();
        for (int id : hits.subList(Math.min(hits.size(), pageNo * PAGE_SIZE), Math.min(hits.size(), (pageNo + 1) * PAGE_SIZE))) {
            Object[] t = CATALOGUE[id];
            String cat = CATEGORIES[(Integer) t[1]];
            int seeders = (Integer) t[3] + 7 * site;
            int leechers = (Integer) t[4] + site;
            switch (site) {
                case 0:
                    rows.append("<tr><td><a class=\"title\" href=\"").append(base).append("/torrent/").append(id).append("\">").append(t[0])
                            .append("</a></td><td>").append(cat).append("</td><td>").append(t[2]).append(" GB</td><td>").append(seeders)
                            .append("</td><td>").append(leechers).append("</td><td>").append(t[5]).append("</td><td><a class=\"dl\" href=\"")
                            .append(base).append("/get/").append(id).append(".torrent\">torrent</a></td></tr>\n");
                    break;
                case 1:
                    rows.append("<div class=\"row\"><span><a href=\"").append(base).append("/torrent/").append(id).append("\">").append(t[0])
                            .append("</a></span><span>").append(cat).append("</span><span>").append(t[2]).append(" GB</span><span>")
                            .append(seeders).append("</span><span>").append(leechers).append("</span><span>").append(t[5])
                            .append("</span><span><a class=\"magnet\" href=\"").append(magnet(id)).append("\">M</a></span></div>\n");
                    break;
                case 2:
                    rows.append("<li><b>").append(t[0]).append("</b><i>\u00bb ").append(cat).append("</i><span>").append(t[2])
                            .append(" GB</span><span>").append(seeders).append("</span><span>").append(leechers).append("</span><span>")
                            .append(t[5]).append("</span><a class=\"go\" href=\"").append(base).append("/links/").append(id).append("\">Get</a></li>\n");
                    break;
                default:
                    rows.append("<tr><td><a class=\"title\" href=\"").append(base).append("/torrent/").append(id).append("\">").append(t[0])
                            .append("</a></td><td title=\"").append(cat).append("\">").append(cat).append("</td><td><a class=\"info\" href=\"")
                            .append(base).append("/torrent/").append(id).append("\">info</a> <a class=\"dl\" href=\"").append(base)
                            .append("/get/").append(id).append(".torrent\">dl</a></td></tr>\n<tr><td>Size: ").append(t[2])
                            .append("GB</td><td>Date: ").append(t[5]).append(" 10:20 PM</td><td>").append(seeders).append("</td><td>")
                            .append(leechers).append("</td></tr>\n");
            }
        }
        boolean more = pageNo + 1 < pages;
        switch (site) {
            case 0:
                return "<html><body><table class=\"results\"><tr><th>Name</th><th>Category</th><th>Size</th><th>SE</th><th>LE</th>"
                        + "<th>Added</th><th>DL</th></tr>\n" + rows + "</table>" + (more ? "<a class=\"next\" href=\"" + next + "\">Next</a>" : "")
                        + "</body></html>";
            case 1:
                return "<html><body><div class=\"list\">\n" + rows + "</div><div class=\"pages\"><span class=\"current\">" + (pageNo + 1)
                        + "</span>" + (more ? "<a href=\"" + next + "\">" + (pageNo + 2) + "</a>" : "") + "</div></body></html>";
            case 2:
                return "<html><body><ul class=\"hits\">\n" + rows + "</ul><p class=\"nav\"><b>" + (pageNo + 1) + "</b>"
                        + (more ? "<a href=\"" + next + "\">" + (pageNo + 2) + "</a>" : "") + "</p></body></html>";
            default:
                // The count shows the last page number (pages run from page=0).
                return "<html><body><table id=\"list\">\n" + rows + "</table><span class=\"total\">" + (pages - 1) + "</span></body></html>";
        }
    }

    public static void main(String[] args) throws IOException {
        SiteStub stub = new SiteStub();
        System.out.println("Torrent-site stand-in for " + SITES + "; set the universal proxy to " + stub.proxySetting());
    }
}
