/*
 * Performs GETs through one private path: each public fetch names an Accept type, open builds the
 * connection with timeouts and an optional agent, and read checks the status and collects the
 * body. PostFetcher reuses open and read for its POSTs.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GETs. Each call answers the response body, or null when the request fails or the
 * server answers with an error status.
 */
public class HttpFetcher {
    static final String BROWSER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    static final int TIMEOUT = 15000;

    public String fetch(String url) {
        // No agent is passed here, so of the three fetches only fetchHtml presents the browser
        // string.
        return get(url, "*/*", null);
    }

    public String fetchJson(String url) {
        return get(url, "application/json", null);
    }

    // Pages are asked for as a browser would, since sites answer other agents with other pages.
    public String fetchHtml(String url) {
        return get(url, "text/html", BROWSER_AGENT);
    }

    private String get(String url, String accept, String userAgent) {
        try {
            HttpURLConnection connection = open(url, userAgent);
            connection.setRequestProperty("Accept", accept);
            return read(connection);
        } catch (IOException e) {
            // Bad URLs (MalformedURLException is an IOException), timeouts and connection failures
            // all end here as null.
            return null;
        }
    }

    static HttpURLConnection open(String url, String userAgent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both waits are 15000 ms, so a stalled server can cost that long to connect and again for
        // each blocked read.
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }

    static String read(HttpURLConnection connection) throws IOException {
        try {
            // Only 2xx counts as success: 204 / 100 is 2 and passes, while 304 or 404 gives 3 or 4
            // and answers null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on every exit, including the early null and a failed read.
            connection.disconnect();
        }
    }
}
