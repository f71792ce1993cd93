package dev.loki.lovisual.compat.voicechat;

import net.fabricmc.loader.api.FabricLoader;

/**
 * LoVisual's boundary with Simple Voice Chat. Features read {@link #state()};
 * {@link LoVisualVoicechatPlugin} feeds it.
 */
public final class VoiceChatBridge {
    public static final String MOD_ID = "voicechat";

    /**
     * One shared state for the whole runtime: the plugin writes it and features read it.
     */
    private static final VoiceState STATE = new VoiceState(System::currentTimeMillis);
    /**
     * Null until a client API is attached. Volatile so a probe set by attach is seen by later
     * state() reads.
     */
    private static volatile SelfProbe probe;

    private VoiceChatBridge() {
    }

    /** Whether Simple Voice Chat is loaded in this runtime. */
    public static boolean isInstalled() {
        return FabricLoader.getInstance().isModLoaded(MOD_ID);
    }

    /**
     * Current voice state, with the self microphone flags freshly read when a
     * live client API is attached. Always returns a non-null aggregate; callers
     * must still tolerate an empty one.
     */
    public static VoiceState state() {
        // Read once so the probe cannot change partway through the four flag updates.
        SelfProbe p = probe;
        if (p != null) {
            STATE.setMuted(p.muted());
            STATE.setDisabled(p.disabled());
            STATE.setPushToTalk(p.pushToTalk());
            STATE.setConnected(!p.disconnected());
        }
        return STATE;
    }

    /** Raw sink for the plugin's event listeners. Not for feature use. */
    static VoiceState rawState() {
        return STATE;
    }

    static void attach(SelfProbe selfProbe) {
        probe = selfProbe;
    }

    /** Snapshot source for the self mic flags. */
    public interface SelfProbe {
        boolean muted();
        boolean disabled();
        boolean disconnected();
        boolean pushToTalk();
    }
}
