package dev.loki.lovisual.util.media.session;

/**
 * The host's "now playing" media session: title, artist, duration and the predicted playback
 * position, read from the host's media session service; without one there is no media.
 */
public final class MediaSessionService {
    private static final MediaSessionService INSTANCE = new MediaSessionService();
    private static final Snapshot NONE = new Snapshot(false, "", "", 0L, 0L);

    private MediaSessionService() {
    }

    public static MediaSessionService get() {
        return INSTANCE;
    }

    /** Whether the host has a media session service at all. */
    public static boolean isMediaAvailable() {
        return mediasession.MediaSessionHost.get() != null;
    }

    /** The current session; the position runs on from when the track started. */
    public Snapshot snapshot() {
        mediasession.MediaSessionHost host = mediasession.MediaSessionHost.get();
        mediasession.MediaSessionHost.Session s = host == null ? null : host.session();
        if (s == null || s.title().isBlank()) return NONE;
        long position = Math.max(0L, System.currentTimeMillis() - s.startedAtMs());
        return new Snapshot(true, s.title(), s.artist(), s.durationSeconds(),
                s.durationSeconds() > 0 ? Math.min(position, s.durationSeconds() * 1000L) : position);
    }

    public record Snapshot(boolean hasSession, String title, String artist, long durationSeconds, long predictedPositionMs) {
        /** No session (available or not, nothing is playing). */
        public static Snapshot empty(boolean available) {
            return NONE;
        }

        public long predictedPositionSeconds() {
            return predictedPositionMs / 1000L;
        }

        /** A published session is playing; the host has no pause state. */
        public boolean isPlaying() {
            return hasSession;
        }

        /** The host publishes no artwork. */
        public net.minecraft.resources.Identifier artworkTexture() {
            return null;
        }

        public boolean supportsShuffle() {
            return false;
        }

        public boolean supportsRepeat() {
            return false;
        }
    }
}
