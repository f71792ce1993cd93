package dev.loki.lovisual.features.module.modules.visuals.knife.anim;

import dev.loki.lovisual.features.module.modules.visuals.knife.anim.types.KnifeSoundSink;
import dev.loki.lovisual.util.bedrock.anim.Clip;

import java.util.ArrayList;
import java.util.List;

/**
 * One playing Bedrock clip: a clip cursor, a sound cursor, and an advance state machine.
 * Switching clips is a {@link #play(KnifeClip, Mode)}.
 *
 * Sounds fire as the clock sweeps past their time.
 */
public final class KnifeTrack {
    private final KnifeSoundSink sounds;
    // Sounds in flight, tracked so starting a new clip can cut them off.
    private final List<Object> playing = new ArrayList<>();
    private KnifeClip clip;
    private Mode mode = Mode.ONCE_STOP;
    private float time;
    private int soundCursor;
    private boolean stopped = true;

    public KnifeTrack(KnifeSoundSink sounds) {
        this.sounds = sounds;
    }

    /**
     * Start a clip from t=0, silencing the previous clip's sounds first. A null clip
     * leaves the track stopped and empty.
     */
    public void play(KnifeClip clip, Mode mode) {
        // The previous clip's sounds are cut off before the cursor resets. Otherwise they would
        // overlap the new clip.
        silence();
        this.clip = clip;
        this.mode = mode;
        this.time = 0f;
        this.soundCursor = 0;
        // Only a null clip starts stopped.
        this.stopped = clip == null;
    }

    /** Stop and release the clip. */
    public void clear() {
        play(null, Mode.ONCE_STOP);
    }

    /** A clip is present and has not stopped. */
    public boolean isActive() {
        return clip != null && !stopped;
    }

    /** Past a {@code ONCE_HOLD} clip's end: still contributing its final pose. */
    public boolean isHolding() {
        return clip != null && mode == Mode.ONCE_HOLD && time >= clip.length();
    }

    /** Reached its end or has no clip. */
    public boolean isStopped() {
        return stopped || clip == null;
    }

    /** Sample position in seconds. */
    public float time() {
        return time;
    }

    /** Pin sampling to a fraction of the clip's length, clamped to [0, 1]. */
    public void setProgress(float fraction) {
        if (clip != null && clip.length() > 0f) {
            // Example: a fraction of 0.75 on a 0.8 s clip gives 0.6 s. This does nothing when
            // there is no clip or the length is 0.
            time = Math.max(0f, Math.min(fraction, 1f)) * clip.length();
        }
    }

    /** Sample the clip's pose at its current time into {@code pose}. Absent channels leave the pose untouched, so callers own their neutral. */
    public void evaluate(float[] pose) {
        if (clip != null) clip.evaluate(time, pose);
    }

    /**
     * Step the clip and fire every sound it crossed. A one-shot ends at exactly its length
     * (stopping or holding per its mode); a loop wraps and re-fires its sounds.
     */
    public void advance(float dt) {
        if (clip == null || stopped) return;
        float length = clip.length();
        if (length <= 0f) {
            // A zero-length clip fires all its sounds at once. It then stops, except in ONCE_HOLD,
            // which keeps holding its pose.
            fire(0f);
            stopped = mode != Mode.ONCE_HOLD;
            return;
        }
        float next = time + dt;
        if (next < length) {
            time = next;
            fire(next);
            return;
        }
        // Sounds up to the end fire before the wrap, so a sound placed exactly at the clip's
        // length is not skipped.
        fire(length);
        switch (mode) {
            case LOOP -> {
                // Example: length 1.0, time 0.9 and dt 0.25 give next 1.15. Sounds up to 1.0 fire,
                // then time wraps to 0.15 and sounds up to 0.15 fire.
                time = next % length;
                soundCursor = 0;
                fire(time);
            }
            case ONCE_STOP -> {
                time = length;
                stopped = true;
            }
            // stopped stays false, so the clip keeps counting as active and advancing at its end
            // without refiring sounds.
            case ONCE_HOLD -> time = length;
        }
    }

    private void fire(float until) {
        if (clip == null) return;
        Clip source = clip.clip();
        // The cursor stops at the first sound later than until, so this relies on sound times
        // being in ascending order.
        while (soundCursor < source.soundCount() && source.soundTime(soundCursor) <= until) {
            Object handle = sounds.play(source.soundName(soundCursor));
            if (handle != null) {
                // Prune finished sounds so the list never outlives the sounds it points at.
                playing.removeIf(h -> !sounds.active(h));
                playing.add(handle);
            }
            soundCursor++;
        }
    }

    /** Stop every sound this track started. */
    private void silence() {
        for (Object handle : playing) sounds.stop(handle);
        playing.clear();
    }

    /** How a clip ends. */
    public enum Mode {
        /** Wrap the clock and re-fire sounds from the start — the baseline and the run cycle. */
        LOOP,
        /** Play once, then stop the track. Used by the actions (draw, melee, inspect). */
        ONCE_STOP,
        /** Play once, then keep the final pose. Used by {@code run_start} and {@code run_end}. */
        ONCE_HOLD
    }
}
