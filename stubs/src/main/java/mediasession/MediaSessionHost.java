// Stand-in for the host system's media session service (what the desktop reports as "now playing"); the launcher's
// input word "media" starts it and plays or stops a track.
package mediasession;

public final class MediaSessionHost {
    /** The host's service; null on a machine without one. */
    private static volatile MediaSessionHost host;

    private volatile Session session;

    /** A track started at startedAtMs (epoch ms), durationSeconds long. */
    public record Session(String title, String artist, long durationSeconds, long startedAtMs) {
    }

    private MediaSessionHost() {
    }

    /** The running service, or null when the host has none. */
    public static MediaSessionHost get() {
        return host;
    }

    public static synchronized MediaSessionHost start() {
        if (host == null) host = new MediaSessionHost();
        return host;
    }

    /** The track playing, or null. */
    public Session session() {
        return session;
    }

    public void play(String title, String artist, long durationSeconds, long startedAtMs) {
        session = new Session(title, artist, durationSeconds, startedAtMs);
    }

    public void stop() {
        session = null;
    }
}
