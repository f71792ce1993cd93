package dev.loki.lovisual.config.io;

import dev.loki.lovisual.util.logging.DebugLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes prepared config files, either at once or on one background writer thread. Queued writes
 * to the same file are merged: only the newest text is written.
 */
public final class ConfigSaveScheduler {

    /**
     * A serialized config file waiting to be written.
     */
    public record PendingWrite(Path target, String text) {
    }

    private static final Map<Path, PendingWrite> PENDING = new ConcurrentHashMap<>();
    private static final Object WRITE_LOCK = new Object();
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "LoVisual config writer");
        t.setDaemon(true);
        return t;
    });

    static {
        // Writes still queued when the game exits are written before the JVM stops.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> PENDING.values().forEach(ConfigSaveScheduler::saveNow),
                "LoVisual config flush"));
    }

    private ConfigSaveScheduler() {
    }

    /**
     * Writes now on the caller's thread. A queued older write of the same file is dropped.
     */
    public static void saveNow(PendingWrite write) {
        if (write == null) return;
        PENDING.remove(write.target());
        write(write);
    }

    public static void schedule(PendingWrite write) {
        if (write == null) return;
        // Only the first request for a file queues a task; later ones replace the text it writes.
        if (PENDING.put(write.target(), write) == null) {
            WRITER.execute(() -> {
                PendingWrite latest = PENDING.remove(write.target());
                if (latest != null) write(latest);
            });
        }
    }

    /**
     * Writes to a temporary sibling first and then moves it over the target, so a crash never
     * leaves a half-written config.
     */
    private static void write(PendingWrite write) {
        synchronized (WRITE_LOCK) {
            try {
                Path target = write.target();
                Files.createDirectories(target.getParent());
                Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
                Files.writeString(tmp, write.text(), StandardCharsets.UTF_8);
                Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                DebugLog.error("Failed to write config %s", e, write.target());
            }
        }
    }
}
