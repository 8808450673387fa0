package com.boring.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN for the servers the app calls and that cannot be had here: the ad server
 * (cut.adserver.example, see AdSite) and the reader server (see ReaderSite). One HTTP server on
 * loopback. The app's fixed host names stay in its code: start() sets http.proxyHost and
 * http.proxyPort, so HttpURLConnection sends those requests here in absolute form, and the host
 * picks the site. HTTPS requests go through https.proxyHost/https.proxyPort to a tunnel that
 * answers CONNECT and passes the bytes on to an HTTPS server on loopback; its key and certificate
 * for the ad server's host name are made with the JDK's keytool, and start() has this JVM's HTTPS
 * clients trust them until stop(). Requests to the loopback address itself serve the data files
 * under /files/ (pictures, APK, books), whose URLs the sites hand out. Every request is recorded,
 * HTTPS ones as https://host/path.
 */
public final class StubServer {

    /** One stood-in server: answers the requests sent to its host name. */
    public interface Site {
        void handle(StubServer server, HttpExchange exchange, URI uri) throws IOException;
    }

    public final List<URI> requests = new CopyOnWriteArrayList<URI>();
    private final Map<String, Site> sites = new HashMap<String, Site>();
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private static final String STORE_PASS = "stubpass";
    private static SSLContext tls;
    private static SSLSocketFactory clientDefault;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        HttpHandler handler = exchange -> {
            try {
                dispatch(exchange);
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            } finally {
                exchange.close();
            }
        };
        http.createContext("/", handler);
        https.createContext("/", handler);
        sites.put(AdSite.HOST, new AdSite());
        sites.put(ReaderSite.HOST, new ReaderSite());
    }

    /** Starts the servers, points the JVM's proxy settings at them and trusts their certificate. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        server.https.start();
        Thread accept = new Thread(server::acceptTunnels, "stub-tunnel");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return server;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(clientDefault);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
    }

    /** The key and certificate of the stood-in hosts, made once per JVM, as server and trust. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            File store = new File(System.getProperty("java.io.tmpdir"), "stub-" + System.nanoTime() + ".p12");
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                        "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                        "-dname", "CN=" + AdSite.HOST, "-ext", "SAN=dns:" + AdSite.HOST,
                        "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", STORE_PASS)
                        .redirectErrorStream(true).start();
                keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, STORE_PASS.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, STORE_PASS.toCharArray());
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keys);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
                clientDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            } finally {
                store.delete();
            }
        }
        return tls;
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread relay = new Thread(() -> relay(client), "stub-relay");
                relay.setDaemon(true);
                relay.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Answers a CONNECT, then passes the bytes both ways between the client and the HTTPS server. */
    private void relay(Socket client) {
        try (Socket from = client;
             Socket to = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = from.getInputStream();
            String end = "\r\n\r\n";
            for (int matched = 0, b; matched < end.length(); ) {
                if ((b = in.read()) < 0) {
                    return;
                }
                matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> pipe(to, from));
            back.setDaemon(true);
            back.start();
            pipe(from, to);
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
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
        if (exchange instanceof HttpsExchange) {
            uri = URI.create("https://" + exchange.getRequestHeaders().getFirst("Host") + uri);
        }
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
