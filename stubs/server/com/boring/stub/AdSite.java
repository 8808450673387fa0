package com.boring.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the ad server (cut.adserver.example), which cannot be had here. The SDK's ad
 * request (/api/sdk/intercut/get) gets the ads in data/ads.json, whose picture, APK and landing
 * page URLs name this server's /files/; every report (/api/sdk/report/...) gets a plain success.
 * StubServer records each request, so a run shows what the SDK reported.
 */
public final class AdSite implements StubServer.Site {
    static final String HOST = "cut.adserver.example";

    /** Sent with the ads: 1 makes a tap on the picture show the continue button first. */
    public static int whethertrue = 1;
    /** When set, sent instead of the ads (tests: an empty list, bad JSON). */
    public static String answer;

    @Override
    public void handle(StubServer server, HttpExchange exchange, URI uri) throws IOException {
        String path = uri.getPath();
        String body;
        if (path.equals("/api/sdk/intercut/get")) {
            body = answer != null ? answer : "{\"state\":\"success\",\"whethertrue\":" + whethertrue
                    + ",\"data\":" + new String(server.data("ads.json"), StandardCharsets.UTF_8) + "}";
        } else if (path.startsWith("/api/sdk/report/")) {
            body = "{\"state\":\"success\"}";
        } else {
            server.send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        server.send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }
}
