package dev.loki.lovisual.util.media.session;

/**
 * The host's "now playing" media session: title, artist, duration and the predicted playback
 * position. The host publishes the session as the system property {@code lovisual.media.session}
 * ({@code title|artist|durationSeconds|startedAtEpochMs}); without it there is no session.
 */
public final class MediaSessionService {
    public static final String PROPERTY = "lovisual.media.session";
    private static final MediaSessionService INSTANCE = new MediaSessionService();
    private static final Snapshot NONE = new Snapshot(false, "", "", 0L, 0L);

    private MediaSessionService() {
    }

    public static MediaSessionService get() {
        return INSTANCE;
    }

    /** Whether the host can publish a media session at all (it always can here: the system property). */
    public static boolean isMediaAvailable() {
        return true;
    }

    /** The current session; the position runs on from when the track started. Malformed values mean no session. */
    public Snapshot snapshot() {
        String value = System.getProperty(PROPERTY, "");
        String[] parts = value.split("\\|", -1);
        if (parts.length != 4 || parts[0].isBlank()) return NONE;
        try {
            long duration = Long.parseLong(parts[2].trim());
            long position = Math.max(0L, System.currentTimeMillis() - Long.parseLong(parts[3].trim()));
            return new Snapshot(true, parts[0].trim(), parts[1].trim(), duration,
                    duration > 0 ? Math.min(position, duration * 1000L) : position);
        } catch (NumberFormatException e) {
            return NONE;
        }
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
