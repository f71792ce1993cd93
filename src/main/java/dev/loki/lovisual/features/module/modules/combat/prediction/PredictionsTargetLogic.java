/*
 * Sets the prediction target to the living entity hit by the current aim prediction. It clears the
 * target when the aim option is off, there is no player or level, or the hit is not a living
 * entity that is alive and not removed.
 */
package dev.loki.lovisual.features.module.modules.combat.prediction;

import dev.loki.lovisual.util.target.TargetManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

/** Keeps the prediction-aim target entity up to date. */
public final class PredictionsTargetLogic {
    private PredictionsTargetLogic() {}

    /** Refreshes the predicted target from the current aim prediction. */
    public static void updatePredictionTarget(Predictions predictions, float tickDelta) {
        var mc = Minecraft.getInstance();
        if (!predictions.getTargetHudOnAimValue().get()) {
            TargetManager.setPredictionTarget(null);
            return;
        }

        var player = mc.player;
        if (player == null || mc.level == null) {
            TargetManager.setPredictionTarget(null);
            return;
        }

        // The aim prediction is computed fresh on each call, and only its hit entity is used here.
        var pred = PredictionsProjectileLogic.computeAimPrediction(predictions, player, tickDelta);
        if (pred == null || !(pred.entity() instanceof LivingEntity le)
                || !le.isAlive() || le.isRemoved()) {
            TargetManager.setPredictionTarget(null);
            return;
        }

        TargetManager.setPredictionTarget(le);
    }
}
