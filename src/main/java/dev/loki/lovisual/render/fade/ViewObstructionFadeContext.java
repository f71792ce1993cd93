package dev.loki.lovisual.render.fade;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The view-obstruction fade of the entity being submitted right now: written into its render
 * state ({@link ViewObstructionFadeState}) as the state is extracted, set from it around the
 * entity's submission and read by the submit hooks.
 */
public final class ViewObstructionFadeContext {
    /** An entity whose box comes this close to the camera blocks the view and fades. */
    private static final double FADE_DISTANCE = 1.5;
    /** The alpha of an entity the camera is inside of. */
    private static final float MIN_ALPHA = 0.2F;

    private static boolean active;
    private static float alpha = 1.0F;

    private ViewObstructionFadeContext() {
    }

    /** Writes the entity's fade into its render state: the nearer the camera to its box, the fainter. */
    public static void extract(Entity entity, ViewObstructionFadeState state) {
        Vec3 camera = Minecraft.getInstance().gameRenderer.mainCamera().position();
        AABB box = entity.getBoundingBox();
        double dx = Math.max(0, Math.max(box.minX - camera.x, camera.x - box.maxX));
        double dy = Math.max(0, Math.max(box.minY - camera.y, camera.y - box.maxY));
        double dz = Math.max(0, Math.max(box.minZ - camera.z, camera.z - box.maxZ));
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        state.lovisual$setViewObstructionFadeActive(distance < FADE_DISTANCE);
        state.lovisual$setViewObstructionFadeAlpha(distance < FADE_DISTANCE
                ? MIN_ALPHA + (1.0F - MIN_ALPHA) * (float) (distance / FADE_DISTANCE) : 1.0F);
    }

    public static void begin(ViewObstructionFadeState state) {
        active = state.lovisual$isViewObstructionFadeActive();
        alpha = state.lovisual$getViewObstructionFadeAlpha();
    }

    public static void end() {
        active = false;
        alpha = 1.0F;
    }

    public static boolean isActive() {
        return active;
    }

    public static float alpha() {
        return alpha;
    }
}
