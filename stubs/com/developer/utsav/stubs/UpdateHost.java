/*
 * Only the last segment of the request path names the file, so /a/b/db_updater.txt serves
 * db_updater.txt from the folder; a missing file or a folder gives 404, and an empty file 200,
 * both with no body.
 */
package com.developer.utsav.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the update-file host (https://updates.example/) that AppDatabaseUpdater reads:
 * serves the files of one folder (db_updater.txt, db_update_sql_compat.txt,
 * db_update_sql_latest.txt, db_update_latest.db; stubs/updates has examples) over HTTP on
 * 127.0.0.1 with a free port, 404 for a missing file. The app is pointed at it by the preference
 * "update_host" = url().
 * db_updater.txt: ten numbers split by single spaces (app version, version code to disable, ACRA
 * 0/1, updates live 0/1, whole-DB live 0/1, whole-DB version, compat SQL live 0/1, its version,
 * latest SQL live 0/1, its version), then a line "title$text" for the whole-DB notification.
 * SQL files: one "statement$title$text" a line.
 * Run: java -cp target/classes com.developer.utsav.stubs.UpdateHost stubs/updates
 */
public final class UpdateHost {
    private final HttpServer server;

    public UpdateHost(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** Base address, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Update host serving " + args[0] + " at " + new UpdateHost(new File(args[0])).url());
    }
}
