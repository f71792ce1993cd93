package dev.loki.lovisual.features.module.modules.visuals.presence;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.ModulesMenuScreen;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.MenuPresence;
import dev.loki.lovisual.features.platform.presence.PresenceCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;


/**
 * The local ClickGUI as mirrorable state, read from the snapshot
 * {@link ModulesMenuScreen} provides. Cursor samples are queued at most once
 * per {@link #SAMPLE_MS} and handed out by {@link #drain()}.
 */
final class PresenceSampler {
    /** Oldest samples are dropped beyond this many. */
    private static final int QUEUE_CAP = 8;
    /**
     * Queue at most ten samples per second.
     */
    private static final long SAMPLE_MS = 100;

    private final List<PresenceCodec.Sample> queue = new ArrayList<>();
    private MenuPresence last;
    /**
     * Starts at 0, so the first open tick always queues a sample.
     */
    private long lastSample;

    /** Records this tick's GUI state; returns false when the menu is closed. */
    boolean sample(long now) {
        Minecraft mc = Minecraft.getInstance();
        boolean down = mc.mouseHandler.isLeftPressed();
        MenuPresence snap = ModulesMenuScreen.presenceSnapshot(down);
        if (snap == null) {
            // Closing drops pending samples, so stale cursor motion is never sent when the menu
            // reopens.
            last = null;
            queue.clear();
            return false;
        }
        last = snap;
        if (now - lastSample >= SAMPLE_MS) {
            lastSample = now;
            // Menu coordinates in 0..1 are quantised to a byte, e.g. 0.5 becomes 128.
            queue.add(new PresenceCodec.Sample(Math.round(snap.x() * 255F),
                    Math.round(snap.y() * 255F), snap.pressed(), snap.scroll()));
            while (queue.size() > QUEUE_CAP) queue.remove(0);
        }
        return true;
    }

    /** The outgoing gui frame: latest state plus the queued samples, or null when closed. */
    PresenceCodec.Gui drain() {
        if (last == null) return null;
        // The queue is copied because it is cleared right after.
        PresenceCodec.Gui gui = new PresenceCodec.Gui(last.category(), last.settingsOpen(),
                last.searching(), false, last.moduleIndex(), new ArrayList<>(queue));
        queue.clear();
        return gui;
    }
}
