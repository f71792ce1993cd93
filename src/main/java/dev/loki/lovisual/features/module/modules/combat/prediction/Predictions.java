/*
 * Draws projectile predictions on the HUD every frame and updates the prediction target every
 * client tick. Each render pass rebuilds timerPlates from scratch. It first clears the list. It
 * then runs every rendered entity through PredictionsProjectileLogic and hands each landing point
 * that projects onto the screen to PredictionsHudRenderer. If TNT timers are on, it adds those
 * next. Finally it draws the text and icon of every plate the list holds. The helpers get the
 * settings and the plate list through the getters at the end of the class.
 */
package dev.loki.lovisual.features.module.modules.combat.prediction;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.combat.predictions.PredictionsModel;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScreenProjection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Shows where projectiles in the air will land and how long they take to get there (a timer plate
 * at the landing point), fuse timers over primed TNT, and can make the entity the held projectile
 * would hit the Target HUD's target.
 */
@ModuleInfo(id = "predictions", displayName = "Predictions", aliases = {"trajectories"}, category = ModuleCategory.COMBAT)
public final class Predictions extends dev.loki.lovisual.features.module.core.Module {
    private final RGBAColorValue trajectoryColor = color("trajectory_color", "#FFFFFFFF");
    private final BooleanValue tntTimers = bool("tnt_timers", true);
    private final BooleanValue tntBar = bool("tnt_bar", true);
    private final RGBAColorValue tntColor = color("tnt_color", "#FFFF5555");
    private final BooleanValue targetHudOnAim = bool("target_hud_on_aim", false);

    // Plates queued during one render pass. The list is cleared at the start of each pass and on
    // disable, so a plate never outlives the frame that queued it.
    private final List<PredictionsModel.TimerPlate> timerPlates = new ArrayList<>();
    // A single TNT stack, shared with the HUD helpers through getTntTimerIcon.
    private final ItemStack tntTimerIcon = new ItemStack(Items.TNT);

    @Override
    public void onTick() {
        PredictionsTargetLogic.updatePredictionTarget(this, 1.0F);
    }

    @Override
    public void onDisable() {
        // Drops the target chosen in onTick, so no prediction target is left set once the module
        // is off.
        dev.loki.lovisual.util.target.TargetManager.setPredictionTarget(null);
        timerPlates.clear();
    }

    @Override
    public HudPhase getHudPhase() {
        return HudPhase.FIRST;
    }

    @Override
    public void onRenderHudEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The list starts empty each frame, so only plates queued from here on get drawn below.
        timerPlates.clear();
        // Every rendered entity is tried. predictInFlight returns null for entities that aren't a
        // followed kind and for arrows stuck in a block.
        for (Entity e : mc.level.entitiesForRendering()) {
            PredictionsModel.TrajectoryResult result = PredictionsProjectileLogic.predictInFlight(e, getTrajectoryColor());
            if (result == null) continue;
            Vec3 screen = ScreenProjection.worldToScreen(result.landing(), tickDelta);
            // A landing point that worldToScreen cannot project gives null and gets no plate.
            if (screen != null) {
                PredictionsHudRenderer.drawTimerPlateForResult(this, renderer, textRenderer, result, (float) screen.x, (float) screen.y);
            }
        }
        if (tntTimers.get()) PredictionsHudRenderer.drawTntTimers(this, renderer, textRenderer, tickDelta);
        // Seed for the item draw, incremented per icon so each icon drawn this frame gets its own
        // value.
        int seed = 0;
        for (PredictionsModel.TimerPlate plate : timerPlates) {
            // Plate text is always opaque white, and its position is truncated to whole pixels.
            textRenderer.render(plate.text(), (int) plate.textX(), (int) plate.textY(), new RenderColor(0xFFFFFFFF), true);
            // A plate without an icon carries an empty stack, which skips the item draw.
            if (!plate.iconStack().isEmpty()) {
                Renderer2D.COLOR.item(plate.iconStack(), plate.iconX(), plate.iconY(), plate.iconScale(), seed++, 0, null);
            }
        }
    }

    // Packed ARGB of the trajectory colour. It is passed into each simulation and carried on its
    // result.
    public int getTrajectoryColor() {
        return trajectoryColor.getArgb();
    }

    public BooleanValue getTargetHudOnAimValue() {
        return targetHudOnAim;
    }

    public RGBAColorValue getTntColorValue() {
        return tntColor;
    }

    public ItemStack getTntTimerIcon() {
        return tntTimerIcon;
    }

    public boolean isTntBarEnabled() {
        return tntBar.get();
    }

    public List<PredictionsModel.TimerPlate> getTimerPlates() {
        return timerPlates;
    }
}
