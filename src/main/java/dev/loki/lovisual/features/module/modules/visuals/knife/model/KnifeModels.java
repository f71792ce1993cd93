package dev.loki.lovisual.features.module.modules.visuals.knife.model;

import dev.loki.lovisual.util.logging.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lazy, memoized loader for the knife model bundle. Bakes happen off the render thread: the first call
 * for a key starts a daemon loader thread and returns {@code null}; {@code get} returns the model once
 * ready, or {@code null} if loading failed (never throws).
 */
public final class KnifeModels {

    /** Asset prefix all model files live under. */
    private static final String ROOT = "/assets/lovisual/knife/";

    /**
     * A key goes from PENDING to READY or FAILED. FAILED keys are not retried until clear.
     */
    private static final Map<String, KnifeModel> READY = new ConcurrentHashMap<>();
    private static final Set<String> PENDING = ConcurrentHashMap.newKeySet();
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();

    private KnifeModels() {
    }

    /** The baked model for {@code key}, or {@code null} while it loads or after it failed — safe to
     *  call every frame. */
    public static KnifeModel get(String key) {
        KnifeModel ready = READY.get(key);
        if (ready == null && !FAILED.contains(key)) {
            // The atomic add lets only one caller start a loader per key, even when several
            // threads call get at once.
            if (PENDING.add(key)) {
                Thread loader = new Thread(() -> load(key), "lovisual-knife-loader");
                // As a daemon, the loader does not keep the JVM alive at shutdown.
                loader.setDaemon(true);
                loader.start();
            }
            return null;
        }
        return ready;
    }

    /** Drops cached models and failure flags so they are baked again on next use. */
    public static void clear() {
        // PENDING is left alone, so a load still in flight publishes into READY after the clear.
        READY.clear();
        FAILED.clear();
    }

    /** Reads and bakes {@code key}'s geometry + animations, publishing the result or a failure flag. */
    private static void load(String key) {
        try {
            // Both files must exist. A missing one throws IOException and marks the key FAILED.
            READY.put(key, KnifeModel.bake(read(key + ".geo.json"), read(key + ".anim.json")));
        } catch (IOException | RuntimeException e) {
            FAILED.add(key);
            DebugLog.warn("[LoVisual] Knife model '" + key + "' failed to load: " + e);
        } finally {
            // The key leaves PENDING only after READY or FAILED is set, so get never sees it in
            // none of the sets and starts a second loader.
            PENDING.remove(key);
        }
    }

    private static String read(String file) throws IOException {
        try (InputStream in = KnifeModels.class.getResourceAsStream(ROOT + file)) {
            if (in == null) throw new IOException("missing resource " + file);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
