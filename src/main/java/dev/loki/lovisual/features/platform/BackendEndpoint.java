package dev.loki.lovisual.features.platform;

import java.util.Locale;

/**
 * Cleans up the backend base URL setting.
 */
public final class BackendEndpoint {

    private BackendEndpoint() {
    }

    /**
     * Trims the URL and strips trailing slashes; blank or non-http(s) input gives the fallback.
     */
    public static String normalize(String raw, String fallback) {
        String url = raw == null ? "" : raw.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://") ? url : fallback;
    }
}
