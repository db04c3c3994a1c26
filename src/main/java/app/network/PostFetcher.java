package app.network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Form POSTs to the converter services, each with the fields that service takes. Each call
 * answers the response body, or null when the request fails.
 */
public class PostFetcher {

    private static String watchUrl(String id) {
        return "https://www.youtube.com/watch?v=" + id;
    }

    // y2mate, step 1: analyze the video; the answer holds its k__id.
    public String postY2mate(String url, String id) {
        return post(url, "url", watchUrl(id), "q_auto", "0", "ajax", "1");
    }

    // y2mate, step 2: convert the analyzed video to the given type and quality.
    public String postFormat(String url, String id, String kId, String type, String quality) {
        return post(url, "type", "youtube", "_id", kId, "v_id", id, "ajax", "1", "token", "",
                "ftype", type, "fquality", quality);
    }

    // yt1s: "sec1" searches the video with the token, "sec2" converts it with the key found then.
    public String postQuery(String step, String url, String id, String tokenOrKey) {
        if (step.equals("sec1")) {
            return post(url, "q", watchUrl(id), "vt", "home", "token", tokenOrKey);
        }
        return post(url, "vid", id, "k", tokenOrKey);
    }

    public String postConvert(String url, String id, String token) {
        return post(url, "url", watchUrl(id), "token", token);
    }

    public String postWatch(String url, String id) {
        return post(url, "url", watchUrl(id));
    }

    public String postLink(String url, String id) {
        return postWatch(url, id);
    }

    private String post(String url, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = HttpFetcher.open(url, HttpFetcher.BROWSER_AGENT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            return HttpFetcher.read(connection);
        } catch (IOException e) {
            return null;
        }
    }
}
