package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.source;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Small blocking GET client for the lyric services; one instance per lookup, run off-thread. It
 * remembers whether any call failed in a way worth retrying later (busy, server error, time-out).
 */
public final class LyricHttp {
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    private static final Duration TIMEOUT = Duration.ofSeconds(8);

    private boolean transientFailure;

    /** The body of a 200 answer, or null on any other status or failure. */
    public String get(String url) {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT)
                    .header("User-Agent", "LoVisual").GET().build();
            HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            int status = response.statusCode();
            if (status == 429 || status >= 500) transientFailure = true;
            return status == HttpURLConnection.HTTP_OK ? response.body() : null;
        } catch (HttpTimeoutException e) {
            transientFailure = true;
            return null;
        } catch (IOException e) {
            transientFailure = true;
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    public boolean sawTransientFailure() {
        return transientFailure;
    }
}
