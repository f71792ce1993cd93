package dev.loki.lovisual.features.module.modules.visuals.effects.hits.death;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/**
 * Builds the flying-body parts for a corpse: the six box parts (head, body,
 * arms, legs) of a dead entity, scaled to its size at death.
 */
public final class DeathBody {

    private DeathBody() {
    }

    // {width, height, depth, u, v, local-x, local-y} — vanilla PlayerModel boxes.
    private static final float[][] LAYOUT = {
        {8, 8, 8, 0, 0, 0.0f, 1.75f},     // head
        {8, 12, 4, 16, 16, 0.0f, 1.125f},   // body
        {4, 12, 4, 40, 16, -0.375f, 1.125f}, // right arm
        {4, 12, 4, 32, 48, 0.375f, 1.125f},  // left arm
        {4, 12, 4, 0, 16, -0.125f, 0.375f},  // right leg
        {4, 12, 4, 16, 48, 0.125f, 0.375f}   // left leg
    };

    /** The static size/UV/offset layout of a part kind. */
    public static float[] layout(int kind) {
        // kind must be 0..5; other values throw ArrayIndexOutOfBoundsException.
        return LAYOUT[kind];
    }

    /** Builds positioned parts for an entity at the death position. */
    public static List<DeathPhysics.Part> build(double px, double py, double pz, float bodyYawDeg, float height) {
        // Scale relative to a 1.8-tall body, floored at 0.3. A 0.9-tall entity gives 0.5; anything
        // under 0.54 tall gives 0.3.
        float scale = Math.max(0.3f, height / 1.8f);
        // The negated yaw rotates the offsets here and is also stored as each part's starting ry,
        // so the boxes face the way the body faced.
        double yaw = Math.toRadians(-bodyYawDeg);
        float cos = (float) Math.cos(yaw);
        float sin = (float) Math.sin(yaw);

        List<DeathPhysics.Part> parts = new ArrayList<>(LAYOUT.length);
        for (int i = 0; i < LAYOUT.length; i++) {
            float[] l = LAYOUT[i];
            float lx = l[5] * scale;
            // Column 6 is the vertical offset.
            float ly = l[6] * scale;
            float wx = lx * cos;
            float wz = -lx * sin; // rotate the local x offset about Y by the body yaw
            // Size is in skin pixels divided by 32, which gives a half-extent. An 8-pixel head at
            // scale 1 gets hw 0.25, so it is 0.5 wide.
            DeathPhysics.Part p = new DeathPhysics.Part(i,
                (float) px + wx, (float) py + ly, (float) pz + wz,
                l[0] / 32f * scale, l[1] / 32f * scale, l[2] / 32f * scale);
            p.ry = (float) yaw;
            parts.add(p);
        }
        return parts;
    }

    /** Height of the entity's hitbox at death. */
    public static float height(LivingEntity e) {
        return e.getBbHeight();
    }
}
