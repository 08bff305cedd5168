/*
 * Stand-in for the artist-info web API (artist.getInfo, JSON) on 127.0.0.1: it answers from a
 * folder of artist pictures (<artist>.png), whose URLs it serves too, and gives the API's error
 * answer for an artist it doesn't know.
 */
package com.example.apple.rplayer.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ArtistServer {

    private final HttpServer server;
    private final File pictures;

    public ArtistServer(File pictures) throws IOException {
        this.pictures = pictures;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2.0/", this::info);
        server.createContext("/images/", this::image);
        server.start();
    }

    /** The base URL that ServiceGenerator is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0/";
    }

    public void stop() {
        server.stop(0);
    }

    private void info(HttpExchange exchange) throws IOException {
        String artist = null;
        String query = exchange.getRequestURI().getRawQuery();
        // Only the artist parameter is read; method, api_key and format are ignored, while the
        // real service rejects a request without a valid key.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("artist=")) {
                artist = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
        }
        String json;
        if (artist != null && new File(pictures, artist + ".png").isFile()) {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/"
                    + URLEncoder.encode(artist, "UTF-8").replace("+", "%20") + ".png";
            StringBuilder images = new StringBuilder();
            // Every size entry carries the same URL, where the real answer lists a separately
            // scaled picture per size.
            for (String size : new String[]{"small", "medium", "large", "extralarge", "mega"}) {
                images.append(images.length() == 0 ? "" : ",")
                        .append("{\"#text\":\"").append(url).append("\",\"size\":\"").append(size).append("\"}");
            }
            json = "{\"artist\":{\"name\":\"" + artist.replace("\"", "\\\"") + "\",\"image\":[" + images + "]}}";
        } else {
            json = "{\"error\":6,\"message\":\"The artist you supplied could not be found\"}";
        }
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        File file = new File(pictures, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()), "image/png");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
