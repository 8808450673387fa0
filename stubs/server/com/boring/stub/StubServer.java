package com.boring.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the servers the app calls and that cannot be had here: the ad server
 * (cut.adserver.example, see AdSite) and the reader server (see ReaderSite). One HTTP server on
 * loopback. The app's fixed host names stay in its code: start() sets http.proxyHost and
 * http.proxyPort, so HttpURLConnection sends those requests here in absolute form, and the host
 * picks the site. Requests to the loopback address itself serve the data files under /files/
 * (pictures, APK, books), whose URLs the sites hand out. Every request is recorded.
 */
public final class StubServer {

    /** One stood-in server: answers the requests sent to its host name. */
    public interface Site {
        void handle(StubServer server, HttpExchange exchange, URI uri) throws IOException;
    }

    public final List<URI> requests = new CopyOnWriteArrayList<URI>();
    private final Map<String, Site> sites = new HashMap<String, Site>();
    private final HttpServer http;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            try {
                dispatch(exchange);
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            } finally {
                exchange.close();
            }
        });
        sites.put(AdSite.HOST, new AdSite());
        sites.put(ReaderSite.HOST, new ReaderSite());
    }

    /** Starts the server and points the JVM's HTTP proxy settings at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
    }

    /** The loopback address that file URLs in the answers name. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The recorded requests whose path starts with the prefix. */
    public List<URI> requests(String pathPrefix) {
        List<URI> found = new ArrayList<URI>();
        for (URI uri : requests) {
            if (uri.getPath().startsWith(pathPrefix)) {
                found.add(uri);
            }
        }
        return found;
    }

    /** A data file shipped with the stand-in, or null; text files get ${base} replaced. */
    public byte[] data(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in.transferTo(out);
        } finally {
            in.close();
        }
        if (name.endsWith(".json") || name.endsWith(".html") || name.endsWith(".txt")) {
            return out.toString("UTF-8").replace("${base}", base()).getBytes(StandardCharsets.UTF_8);
        }
        return out.toByteArray();
    }

    public void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Sends a data file, or 404 when there is none. */
    public void sendData(HttpExchange exchange, String name, String type) throws IOException {
        byte[] body = data(name);
        if (body == null) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, body, type);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri);
        Site site = uri.getHost() == null ? null : sites.get(uri.getHost());
        if (site != null) {
            site.handle(this, exchange, uri);
        } else if (uri.getHost() == null && uri.getPath().startsWith("/files/")) {
            sendData(exchange, uri.getPath().substring(1), "application/octet-stream");
        } else {
            send(exchange, 404, new byte[0], "text/plain");
        }
    }
}
