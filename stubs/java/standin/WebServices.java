package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside web services that the app calls and that can't be reached here: the
 * settings file, the channel list, search suggestions, the video search page, the y2mate converter
 * and the file links it hands out. One JDK server on 127.0.0.1, http on port 80 and https on 443
 * (the app's URLs carry no port). Every answer is computed from the request and from the data
 * files in stubs/server: catalog.tsv, settings.properties (or the file that the system property
 * standin.settings names) and channels.txt.
 *
 * <p>ensureStarted() also writes the hosts file (-Djdk.net.hosts.file) that resolves the service
 * hosts to this machine, and the truststore (-Djavax.net.ssl.trustStore) holding the server's
 * self-signed certificate. Both must exist before the JVM's first lookup and first https call.
 * The settings file is served over https only.
 */
public final class WebServices {
    static final String[] HOSTS = {"config.example", "channels.example", "files.example",
            "youtube.com", "www.youtube.com", "www.y2mate.com", "suggestqueries.google.com"};
    static final String PASSWORD = "changeit";
    static final int PAGE_SIZE = 6;
    static final Path DATA = Paths.get("stubs", "server");
    /** JVM-wide mark: Robolectric's class loaders may load this class more than once. */
    private static final String STARTED = "standin.started";

    private WebServices() {
    }

    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperties().get(STARTED) != null) {
            return;
        }
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        Path trustStore = Paths.get(System.getProperty("javax.net.ssl.trustStore"));
        Files.createDirectories(hosts.toAbsolutePath().getParent());
        Files.write(hosts, ("127.0.0.1 " + String.join(" ", HOSTS) + "\n").getBytes(StandardCharsets.UTF_8));

        Path keyStore = Files.createTempDirectory("standin").resolve("server.p12");
        Path cert = keyStore.resolveSibling("server.crt");
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "EC", "-groupname", "secp256r1",
                "-validity", "3650", "-dname", "CN=stand-in", "-ext", "SAN=dns:" + String.join(",dns:", HOSTS),
                "-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", keyStore.toString(),
                "-storepass", PASSWORD, "-file", cert.toString());
        Files.deleteIfExists(trustStore);
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(),
                "-storetype", "PKCS12", "-keystore", trustStore.toString(), "-storepass", PASSWORD);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", WebServices::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "standin");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        System.getProperties().put(STARTED, new Object[]{http, https});
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + command + "\n" + output);
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String type = "application/json";
        byte[] body = null;
        if (host.equals("config.example") && path.equals("/app.php") && exchange instanceof HttpsExchange) {
            body = settings().getBytes(StandardCharsets.UTF_8);
        } else if (host.equals("channels.example") && path.equals("/chlist.php")) {
            body = channels().getBytes(StandardCharsets.UTF_8);
        } else if (host.equals("suggestqueries.google.com") && path.equals("/complete/search")) {
            body = suggestions(params.getOrDefault("q", "")).getBytes(StandardCharsets.UTF_8);
        } else if (host.endsWith("youtube.com") && path.equals("/results")) {
            type = "text/html; charset=utf-8";
            body = resultsPage(params.getOrDefault("search_query", ""), params.getOrDefault("page", "1"))
                    .getBytes(StandardCharsets.UTF_8);
        } else if (host.equals("www.y2mate.com") && path.equals("/mates/tr3/analyze/ajax")) {
            body = analyze(params.getOrDefault("url", "")).getBytes(StandardCharsets.UTF_8);
        } else if (host.equals("www.y2mate.com") && path.equals("/mates/tr3/convert")) {
            body = convert(params).getBytes(StandardCharsets.UTF_8);
        } else if (host.equals("files.example")) {
            type = "audio/mpeg";
            body = file(path);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Lines of a data file, without its # comments and blank lines. */
    static List<String> lines(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Tracks of the catalog: video id, title, channel, duration. */
    static List<String[]> catalog() throws IOException {
        List<String[]> tracks = new ArrayList<>();
        for (String line : lines(DATA.resolve("catalog.tsv"))) {
            tracks.add(line.split("\t"));
        }
        return tracks;
    }

    static String[] track(String videoId) throws IOException {
        for (String[] track : catalog()) {
            if (track[0].equals(videoId)) {
                return track;
            }
        }
        return null;
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static String settings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.settings",
                DATA.resolve("settings.properties").toString())))) {
            settings.load(in);
        }
        List<String> fields = new ArrayList<>();
        for (String name : settings.stringPropertyNames()) {
            fields.add(quote(name) + ":" + quote(settings.getProperty(name)));
        }
        return "{\"app\":[{" + String.join(",", fields) + "}]}";
    }

    static String channels() throws IOException {
        List<String> fields = new ArrayList<>();
        for (String channel : lines(DATA.resolve("channels.txt"))) {
            fields.add(quote("ch" + (fields.size() + 1)) + ":" + quote(channel.trim()));
        }
        return "{\"app\":[{" + String.join(",", fields) + "}]}";
    }

    /** Catalog titles holding the typed text, as ["text", ["title", ...]]. */
    static String suggestions(String text) throws IOException {
        List<String> titles = new ArrayList<>();
        for (String[] track : catalog()) {
            if (titles.size() < 10 && track[1].toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                titles.add(quote(track[1]));
            }
        }
        return "[" + quote(text) + ",[" + String.join(",", titles) + "]]";
    }

    /** The tracks whose titles hold every word of the query, PAGE_SIZE a page, in the page's script. */
    static String resultsPage(String query, String page) throws IOException {
        // Each video carries only the five fields built below, far fewer than YouTube's page
        // gives; pages are cut by offset, so page 2 gives hits 7 to 12 in catalog order, and a
        // page past the end gives an empty list.
        List<String[]> hits = new ArrayList<>();
        for (String[] track : catalog()) {
            boolean all = true;
            for (String word : query.toLowerCase(Locale.ROOT).split("\\s+")) {
                all &= track[1].toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                hits.add(track);
            }
        }
        int from = Math.min(hits.size(), (Integer.parseInt(page) - 1) * PAGE_SIZE);
        List<String> renderers = new ArrayList<>();
        for (String[] track : hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE))) {
            renderers.add("{\"videoRenderer\":{\"videoId\":" + quote(track[0])
                    + ",\"title\":{\"runs\":[{\"text\":" + quote(track[1]) + "}]}"
                    + ",\"longBylineText\":{\"runs\":[{\"text\":" + quote(track[2]) + "}]}"
                    + ",\"lengthText\":{\"label\":" + quote(track[3]) + ",\"simpleText\":" + quote(track[3]) + "}"
                    + ",\"viewCountText\":{\"simpleText\":\"\"}}}");
        }
        return "<html><body><script>var ytInitialData = {\"contents\":["
                + String.join(",", renderers) + "]};</script></body></html>";
    }

    /** The k__id that y2mate hands out for a video, and wants back to convert it. */
    static String key(String videoId) {
        return Integer.toHexString(("k__id:" + videoId).hashCode());
    }

    static String analyze(String watchUrl) throws IOException {
        String videoId = watchUrl.replaceAll(".*[?&]v=", "");
        String result = track(videoId) == null ? "<div>Video not found</div>"
                : "<div><script>var k__id = \"" + key(videoId) + "\"; var video_id = \"" + videoId + "\";</script></div>";
        return "{\"status\":\"ok\",\"result\":" + quote(result) + "}";
    }

    static String convert(Map<String, String> form) throws IOException {
        String videoId = form.getOrDefault("v_id", "");
        String result = track(videoId) == null || !key(videoId).equals(form.get("_id")) ? "<div>Conversion failed</div>"
                : "<div><a href=\"http://files.example/" + videoId + "." + form.get("ftype")
                + "\" rel=\"nofollow\" type=\"button\">Download</a></div>";
        return "{\"status\":\"ok\",\"result\":" + quote(result) + "}";
    }

    /** The track as an MP3 of silent frames (MPEG-1 layer III, 32 kbit/s, 44.1 kHz, mono) as long as its duration. */
    static byte[] file(String path) throws IOException {
        String[] track = track(path.replaceAll("^/|\\.mp3$", ""));
        if (track == null || !path.endsWith(".mp3")) {
            return null;
        }
        String[] time = track[3].split(":");
        int seconds = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
        int frameSize = 144 * 32000 / 44100;
        byte[] frame = new byte[frameSize];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        for (long i = 0; i < seconds * 44100L / 1152; i++) {
            mp3.write(frame);
        }
        return mp3.toByteArray();
    }
}
