package dev.loki.lovisual.features.module.modules.visuals.nametags.parts;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.combat.pvp.PvpCooldowns;
import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTagModel;
import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTags;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.pvp.cooldown.CooldownRegistry;
import dev.loki.lovisual.util.pvp.cooldown.ItemCooldownSnapshot;
import dev.loki.lovisual.util.pvp.opponents.OpponentCooldownManager;
import dev.loki.lovisual.util.pvp.state.PvpTargetState;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Opponent cooldown stack — vertical icon column to the right of the player's screen rect.
 *
 * <h2>Responsibility</h2>
 * Gating via {@link #shouldRenderOpponentStuff(NameTags, Player)}.
 * Cooldown state is owned by {@link OpponentCooldownManager};
 * this class only draws it.
 *
 * <h2>Public API</h2>
 * - {@link #isOpponentAppleTrackingEnabled},
 *   {@link #drawOpponentCooldownsStackedIcons}, {@link #drawOpponentCooldownsStackedText}.
 */
public final class NameTagOpponentRenderer {
    private NameTagOpponentRenderer() {
    }

    private static final int ICON_SIZE = 24;
    private static final int ICON_GAP = 5;
    private static final int EFFECT_LINE_HEIGHT = 26;
    private static final int EFFECT_X_OFFSET = 6;
    private static final int OPP_TIME_COLOR = -1;
    private static final int OPP_TIME_COLOR_GRACE = -11688193;
    /** Vertical offset from nameY for opponent icon/text rows */
    private static final int OPP_STACK_Y_OFFSET = 10;


    /**
     * Gates enemy-only HUD elements behind "in PvP or has visible cooldowns",
     * within a fixed 80-block range.
     */
    static boolean shouldRenderOpponentStuff(NameTags tags, Player player) {
        // The range is measured from the local player, while the collector's cutoff uses the
        // camera position. The local player itself is never an opponent.
        Minecraft mc = Minecraft.getInstance();
        if (player == null || mc.player == null) {
            return false;
        }
        if (player == mc.player) {
            return false;
        }
        if (!tags.opponentAppleCooldowns.get()) {
            return false;
        }
        // When PvP cooldowns module is disabled, never draw opponent cooldown overlays.
        if (!isOpponentAppleTrackingEnabled()) {
            return false;
        }
        // Requires the player to be in PvP or to have at least one tracked item with a visible
        // cooldown.
        if (!PvpTargetState.isTargetInPvp(player.getUUID()) && !hasOpponentCooldowns(player.getUUID())) {
            return false;
        }

        double maxDist = 80.0;
        // 80 * 80 = 6400. A player exactly 80 blocks away still passes.
        return !(maxDist > 0.0) || !(mc.player.distanceToSqr(player) > maxDist * maxDist);
    }

    public static boolean isOpponentAppleTrackingEnabled() {
        PvpCooldowns module = Modules.get(PvpCooldowns.class);
        return module != null && module.isSystemEnabled();
    }

    private static boolean hasOpponentCooldowns(UUID playerId) {
        if (playerId == null) {
            return false;
        }
        // Stops at the first visible snapshot. No tracked items means false.
        for (Item item : CooldownRegistry.trackedItems()) {
            ItemCooldownSnapshot snapshot = OpponentCooldownManager.snapshot(playerId, item);
            if (snapshot.visible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the Y position for opponent cooldown icons: the upper quarter of the screen rect,
     * but not higher than nameY + 2; without a rect, just below nameY.
     */
    static int computeOpponentStackY(NameTagModel.ScreenRect rect, int nameY) {
        // Example: minY 100, maxY 180 gives upperCenter 120 and target 108. With nameY 110 the
        // result is max(108, 112) = 112.
        if (rect != null) {
            double rectH = rect.maxY() - rect.minY();
            double upperCenter = rect.minY() + rectH * 0.25;
            int target = (int) Math.round(upperCenter - 12.0);
            return Math.max(target, nameY + 2);
        }
        return nameY + OPP_STACK_Y_OFFSET;
    }

    public static void drawOpponentCooldownsStackedIcons(
            NameTags tags,
            GuiGraphicsExtractor ctx,
            Player player,
            NameTagModel.ScreenRect rect,
            int centerX,
            int nameY
    ) {
        if (!shouldRenderOpponentStuff(tags, player)) {
            return;
        }
        // Without a rect, the column sits a fixed 66 pixels right of centerX.
        int startX = rect != null ? (int) rect.maxX() + EFFECT_X_OFFSET : centerX + 58 + 8;
        int startY = computeOpponentStackY(rect, nameY);
        int y = startY;
        int seed = 0;

        // Icons and text walk the same list with the same visibility filter and the same 26-pixel
        // step, so each time lines up with its icon. Both loops must stay in step.
        for (Item item : CooldownRegistry.trackedItems()) {
            ItemCooldownSnapshot snapshot = OpponentCooldownManager.snapshot(player.getUUID(), item);
            if (!snapshot.visible()) {
                continue;
            }
            ItemStack icon = new ItemStack(item);
            float scale = 1.5f;
            Renderer2D.COLOR.item(
                    icon,
                    startX,
                    y,
                    scale,
                    seed++,
                    0,
                    null
            );
            y += EFFECT_LINE_HEIGHT;
        }
    }

    public static void drawOpponentCooldownsStackedText(
            NameTags tags,
            TextRenderer textRenderer,
            Player player,
            NameTagModel.ScreenRect rect,
            int centerX,
            int nameY
    ) {
        if (!shouldRenderOpponentStuff(tags, player)) {
            return;
        }
        int startX = rect != null ? (int) rect.maxX() + EFFECT_X_OFFSET : centerX + 58 + 8;
        int startY = computeOpponentStackY(rect, nameY);
        // The PvP colour applies only while cooling. Other visible rows always use the grace
        // colour.
        int timeColor = PvpTargetState.isTargetInPvp(player.getUUID()) ? OPP_TIME_COLOR : OPP_TIME_COLOR_GRACE;
        int y = startY;

        for (Item item : CooldownRegistry.trackedItems()) {
            ItemCooldownSnapshot snapshot = OpponentCooldownManager.snapshot(player.getUUID(), item);
            if (!snapshot.visible()) {
                continue;
            }
            String prefix = snapshot.compactText();
            // An empty text skips drawing, but the row still advances so it stays aligned with the
            // icons.
            if (!prefix.isEmpty()) {
                int textX = startX + ICON_SIZE + EFFECT_X_OFFSET;
                int textY = y + 4;
                textRenderer.render(prefix + " ", textX, textY, new RenderColor(snapshot.cooling() ? timeColor : OPP_TIME_COLOR_GRACE), true);
            }
            y += EFFECT_LINE_HEIGHT;
        }
    }

}
