package com.boring.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the reader app's server (reader.ixneren.example), which cannot be had here. It
 * answers from the data files under data/reader/: the web pages (any *.html path), the task
 * states, the ads of a position (none where no file), the app config, the user record and the
 * book records; /files/ serves data/files/ (pictures, book files). Reports are answered OK;
 * StubServer records every request.
 */
public final class ReaderSite implements StubServer.Site {
    static final String HOST = "reader.ixneren.example";
    /** The data file served as the app config; a test may serve "reader/config_plain.json" (no exit alert). */
    public static String config = "reader/config.json";
    /** The data file served as the task states; a test may serve "reader/task_states_none.json" (no red dot). */
    public static String taskStates = "reader/task_states.json";

    @Override
    public void handle(StubServer server, HttpExchange exchange, URI uri) throws IOException {
        String path = uri.getPath();
        String json = "application/json";
        if (path.endsWith(".html")) {
            server.sendData(exchange, "reader" + path, "text/html");
        } else if (path.startsWith("/files/")) {
            server.sendData(exchange, path.substring(1), "application/octet-stream");
        } else if (path.equals("/api/task/states")) {
            server.sendData(exchange, taskStates, json);
        } else if (path.equals("/api/ads")) {
            byte[] ads = server.data("reader/ads_" + param(uri, "pos") + ".json");
            server.send(exchange, 200, ads != null ? ads : "{\"data\":[]}".getBytes(StandardCharsets.UTF_8), json);
        } else if (path.equals("/api/config")) {
            server.sendData(exchange, config, json);
        } else if (path.equals("/api/user")) {
            server.sendData(exchange, "reader/user.json", json);
        } else if (path.equals("/api/book")) {
            server.sendData(exchange, "reader/book_" + param(uri, "id") + ".json", json);
        } else if (path.equals("/api/report")) {
            server.send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            server.send(exchange, 404, new byte[0], "text/plain");
        }
    }

    private static String param(URI uri, String name) {
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }
}
