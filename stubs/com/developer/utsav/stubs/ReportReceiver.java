/*
 * Any request, whatever its method or path, is read to the end, then under the list's lock added
 * and, given a folder, saved as report-N.json with N the new list size; the reply is 200 with no
 * body.
 */
package com.developer.utsav.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the crash / feedback report receiver that ACRA posts to (MyHelper.reportError,
 * sendFeedback, sendTranslationRequest): an HTTP server on 127.0.0.1 with a free port that stores
 * the body of each report it is sent (in memory, and as report-N.json in a folder if one is given)
 * and answers 200. The app is pointed at it by the preference "report_receiver" = url().
 * Run: java -cp target/classes com.developer.utsav.stubs.ReportReceiver [folder]
 */
public final class ReportReceiver {
    private final HttpServer server;
    private final List<String> reports = new ArrayList<>();

    public ReportReceiver(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
                synchronized (reports) {
                    reports.add(body.toString("UTF-8"));
                    if (folder != null)
                        Files.write(new File(folder, "report-" + reports.size() + ".json").toPath(), body.toByteArray());
                }
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    /** Address for the "report_receiver" preference, e.g. http://127.0.0.1:40123/report */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    /** The bodies received so far, oldest first. */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File folder = args.length > 0 ? new File(args[0]) : null;
        System.out.println("Report receiver storing to " + folder + " at " + new ReportReceiver(folder).url());
    }
}
