/*
 * Mirrors the ClickGUI between users of this client on the same server. Each tick it samples the
 * local menu. When the presence client says a sync is due, it sends the drained frame along with
 * the UUIDs of nearby players whose panels it wants. The client keeps the replies as per-player
 * timelines, and the world render pass walks them to draw a fading panel in front of each loaded,
 * live remote player.
 */
package dev.loki.lovisual.features.module.modules.visuals.presence;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.features.platform.presence.PresenceClient;
import dev.loki.lovisual.features.platform.presence.PresenceTimeline;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.entity.player.Player;

@ModuleInfo(
        id = "guipresence",
        displayName = "GuiPresence",
        category = ModuleCategory.VISUALS,
        description = "Shows the ClickGUI other LoVisual users have open, and shares yours")
public class GuiPresence extends dev.loki.lovisual.features.module.core.Module {
    /** Distance beyond the radius over which panels fade out. */
    private static final float FADE_RANGE = 6.0F;
    /**
     * Upper bound on UUIDs requested per sync; any further nearby players are left out, in the
     * order the level lists them.
     */
    private static final int MAX_WANT = 40;

    private final PresenceClient client = new PresenceClient();
    private final PresenceSampler sampler = new PresenceSampler();
    private final PresencePanelRenderer panel = new PresencePanelRenderer();

    private final BooleanValue share = bool("guiPresenceShare", "share", true);
    private final BooleanValue showOthers = bool("guiPresenceShowOthers", "show_others", true);
    private final NumberValue<Integer> distance = visibleWhen(
            num("guiPresenceDistance", "distance", 32, 8, 64), showOthers::get);
    private final NumberValue<Float> scale = visibleWhen(
            num("guiPresenceScale", "scale", 1.0F, 0.5F, 2.0F), showOthers::get);

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onDisable() {
        client.clear();
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        ServerData server = mc.getCurrentServer();
        // A current server entry is required because its address is passed to every sync.
        if (!isEnabled() || mc.level == null || mc.player == null
                || server == null) return;
        if (!share.get() && !showOthers.get()) return;

        long now = System.currentTimeMillis();
        // The short-circuit keeps the sampler from queuing cursor samples while sharing is off;
        // open is then false, so a null frame is sent.
        boolean open = share.get() && sampler.sample(now);
        if (!client.due(now, open)) return;

        // drain() empties the sample queue, so each queued sample goes out in one frame only.
        client.sync(now, server.ip, mc.player.getUUID(),
                open ? sampler.drain() : null, share.get(), wanted(mc));
    }

    private List<java.util.UUID> wanted(Minecraft mc) {
        List<java.util.UUID> want = new ArrayList<>();
        if (!showOthers.get()) return want;
        // Requests reach past the visible radius by the fade band, so a distance of 32 asks for
        // players up to 38 blocks away and fading panels already have data.
        double max = distance.get() + FADE_RANGE;
        for (Player p : mc.level.players()) {
            if (p == mc.player) continue;
            if (mc.player.distanceTo(p) > max) continue;
            want.add(p.getUUID());
            if (want.size() >= MAX_WANT) break;
        }
        return want;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || !showOthers.get() || mc.level == null || mc.player == null) return;
        long now = System.currentTimeMillis();
        for (Map.Entry<java.util.UUID, PresenceTimeline> e : client.remote().entrySet()) {
            Player p = mc.level.getPlayerByUUID(e.getKey());
            // Skips players not loaded in this level, the local player, and timelines that are no
            // longer live.
            if (p == null || p == mc.player || !e.getValue().live(now)) continue;
            // With distance 32: d = 35 gives (32 - 35) / 6 + 1 = 0.5; d = 20 caps at 1; d = 40
            // goes negative, is clamped to 0, and the renderer skips it.
            float d = mc.player.distanceTo(p);
            // Full through the radius, fading out over FADE_RANGE.
            float fade = Math.min(1F, (distance.get() - d) / FADE_RANGE + 1F);
            panel.draw(renderer, p, tickDelta, e.getValue(), now, scale.get(),
                    Math.max(0F, fade));
        }
    }
}
