package com.boring.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;

/** STAND-IN placeholder: to be written. */
final class ReaderSite implements StubServer.Site {
    static final String HOST = "TODO.reader.example";

    @Override
    public void handle(StubServer server, HttpExchange exchange, URI uri) throws IOException {
        server.send(exchange, 404, new byte[0], "text/plain");
    }
}
