package dev.loki.lovisual.compat.voicechat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;

/**
 * Simple Voice Chat state: recent transmissions of nearby players and of the
 * local microphone, plus the local microphone flags. Times come from the
 * supplied clock.
 */
public final class VoiceState {
    /** Local microphone state. */
    public enum MicStatus { DISCONNECTED, DISABLED, MUTED, WHISPERING, TALKING, PUSH_TO_TALK, IDLE }

    /** One currently-speaking player. */
    public record Speaker(UUID id, boolean whisper, long lastMs) { }

    private record Voice(boolean whisper, long lastMs) { }

    /** Newest speaker first. */
    private static final java.util.Comparator<Speaker> NEWEST_FIRST =
            java.util.Comparator.<Speaker>comparingLong(Speaker::lastMs).reversed();

    private final LongSupplier clock;
    /**
     * Concurrent so listener writes and the pruning in speakers() can overlap with reads.
     */
    private final Map<UUID, Voice> speakers = new ConcurrentHashMap<>();
    /**
     * Long.MIN_VALUE means never transmitted. age() turns it into Long.MAX_VALUE, so every window
     * check fails.
     */
    private volatile Voice self = new Voice(false, Long.MIN_VALUE);
    private volatile boolean connected;
    private volatile boolean muted;
    private volatile boolean disabled;
    private volatile boolean pushToTalk;

    public VoiceState(LongSupplier clock) {
        this.clock = clock;
    }

    /** A nearby player sent us voice audio. */
    public void markSpeaking(UUID id, boolean whisper) {
        // ConcurrentHashMap rejects null keys, so null ids are ignored.
        if (id == null) return;
        // Replaces any earlier entry; only the latest whisper flag and time are kept.
        speakers.put(id, new Voice(whisper, clock.getAsLong()));
    }

    /** The local microphone transmitted. */
    public void markSelfSpeaking(boolean whisper) {
        self = new Voice(whisper, clock.getAsLong());
    }

    public void setConnected(boolean value) {
        connected = value;
        if (!value) {
            // Nobody is heard on a dropped connection.
            speakers.clear();
        }
    }

    public void setMuted(boolean value) {
        muted = value;
    }

    public void setDisabled(boolean value) {
        disabled = value;
    }

    public void setPushToTalk(boolean value) {
        pushToTalk = value;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Forgets every speaker and the local transmission. */
    public void clear() {
        speakers.clear();
        // Back to the never-transmitted marker, not zero, so age() reports no real age.
        self = new Voice(false, Long.MIN_VALUE);
    }

    /** Whether {@code id} transmitted within the last {@code windowMs}. */
    public boolean isSpeaking(UUID id, long windowMs) {
        Voice v = speakers.get(id);
        return v != null && age(v) <= windowMs;
    }

    public boolean isWhispering(UUID id, long windowMs) {
        Voice v = speakers.get(id);
        return v != null && v.whisper() && age(v) <= windowMs;
    }

    /** Linear 1→0 fade of the latest transmission. */
    public float level(UUID id, long fadeMs) {
        Voice v = speakers.get(id);
        // An unknown id gives 0, the same as a fully faded one.
        return v == null ? 0f : fade(age(v), fadeMs);
    }

    /** Fade level of the local microphone. */
    public float selfLevel(long fadeMs) {
        return fade(age(self), fadeMs);
    }

    public boolean isSelfWhispering(long windowMs) {
        Voice v = self;
        return v.whisper() && age(v) <= windowMs;
    }

    /**
     * Everyone who transmitted within {@code windowMs}, newest first, capped at
     * {@code max}. Entries far past the window are pruned here.
     */
    public List<Speaker> speakers(long windowMs, int max) {
        List<Speaker> out = new ArrayList<>();
        // Keep some memory past the view window, but bound it so the map cannot grow for the whole session.
        speakers.entrySet().removeIf(e -> age(e.getValue()) > Math.max(windowMs * 4, 10_000L));
        for (Map.Entry<UUID, Voice> e : speakers.entrySet()) {
            // Entries still kept but outside the view window are skipped here.
            if (age(e.getValue()) <= windowMs) {
                out.add(new Speaker(e.getKey(), e.getValue().whisper(), e.getValue().lastMs()));
            }
        }
        out.sort(NEWEST_FIRST);
        // A max of zero or below gives an empty list. The copy detaches the result from out.
        return out.size() > max ? new ArrayList<>(out.subList(0, Math.max(0, max))) : out;
    }

    /** Local microphone status. */
    public MicStatus micStatus(long windowMs) {
        // Order sets priority: connection, then disabled, then mute, then recent speech, then
        // push-to-talk.
        if (!connected) return MicStatus.DISCONNECTED;
        if (disabled) return MicStatus.DISABLED;
        if (muted) return MicStatus.MUTED;
        if (age(self) <= windowMs) return self.whisper() ? MicStatus.WHISPERING : MicStatus.TALKING;
        return pushToTalk ? MicStatus.PUSH_TO_TALK : MicStatus.IDLE;
    }

    private long age(Voice v) {
        // Example: clock 5000 and lastMs 4200 give an age of 800.
        return v.lastMs() == Long.MIN_VALUE ? Long.MAX_VALUE : clock.getAsLong() - v.lastMs();
    }

    private static float fade(long ageMs, long fadeMs) {
        // Example: fadeMs 1000 at age 250 gives 0.75. With fadeMs 0, the level is 1 only at age
        // zero or below.
        if (ageMs == Long.MAX_VALUE || ageMs > fadeMs) return 0f;
        return fadeMs <= 0 ? 1f : 1f - ((float) ageMs / (float) fadeMs);
    }
}
