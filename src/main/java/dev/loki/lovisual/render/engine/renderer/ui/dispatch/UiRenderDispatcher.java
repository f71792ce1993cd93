package dev.loki.lovisual.render.engine.renderer.ui.dispatch;

import dev.loki.lovisual.render.engine.command.core.UiCommand;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a backend-neutral record of the UI draws of the current batch next to the batched meshes,
 * and brackets draws made outside any open batch: the outermost draw starts the global batcher and
 * flushes it when done.
 */
public final class UiRenderDispatcher {
    /** Bounds the record when nothing flushes for a long time. */
    private static final int MAX_RECORDED = 4096;
    private static final List<UiCommand> RECORDED = new ArrayList<>();

    private UiRenderDispatcher() {
    }

    public static void record(UiCommand command) {
        if (command == null) return;
        if (RECORDED.size() >= MAX_RECORDED) RECORDED.clear();
        RECORDED.add(command);
    }

    /** The commands recorded since the last flush, oldest first. */
    public static List<UiCommand> recorded() {
        return RECORDED;
    }

    /** True when this call started the global batcher, so the caller must end it. */
    public static boolean beginAutoBatch() {
        if (Renderer2D.UI_BATCHER.isActive()) return false;
        Renderer2D.UI_BATCHER.begin();
        return true;
    }

    public static void endAutoBatch(boolean flush) {
        if (flush) Renderer2D.UI_BATCHER.flush(true);
        else Renderer2D.UI_BATCHER.deactivate();
        RECORDED.clear();
    }

    /** Forgets the record of a flushed batch. */
    public static void clear() {
        RECORDED.clear();
    }
}
