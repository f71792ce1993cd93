/*
 * Renders a textured trollface quad in the world in front of the heads of selected players. Each
 * world frame the render hook maps the chosen style to a texture and filters the level's players
 * by the target mode. For each remaining player it builds a quad that faces along that player's
 * view direction. The static instance field holds the last constructed module, so other code can
 * reach its public settings through getInstance.
 */
package dev.loki.lovisual.features.module.modules.visuals.trollface;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.features.relations.PlayerRelations;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

@ModuleInfo(
        id = "trollface_mask",
        displayName = "Trollface Mask",
        category = ModuleCategory.ACCESSORIES
)
public class TrollfaceMask extends Module {

    /**
     * Set by the constructor. It stays null until a module is constructed and then points at the
     * most recently constructed one.
     */
    private static TrollfaceMask instance;

    public static TrollfaceMask getInstance() {
        return instance;
    }

    public TrollfaceMask() {
        instance = this;
    }

    /**
     * The first option masks only the local player, the second only friends and the third every
     * player. shouldMask matches these literal strings, so they must stay identical in both
     * places.
     */
    public final ModeValue target = mode("trollfaceTarget", "Себя", "Себя", "Друзей", "Всех");
    public final ModeValue maskType = mode("trollfaceMaskType", "Style 1", "Style 1", "Style 2", "Style 3", "Style 4", "Style 5", "Style 6");
    /**
     * Used as half the quad width, so the default 1.0 gives a quad 2.0 wide and 1.5 tall.
     */
    public final NumberValue<Float> size = num("trollfaceSize", "size", 1.0f, 0.3f, 3f);
    public final NumberValue<Float> alpha = num("trollfaceAlpha", "alpha", 1.0f, 0.1f, 1f);

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        String targetMode = target.get();
        int textureIndex = maskTypeIndex(maskType.get());
        // Style indices 1 to 5 map to the later textures. Index 0, and anything unmatched, uses
        // the first texture.
        Identifier texId = switch (textureIndex) {
            case 1 -> TextureStorage.TROLLFACE_2;
            case 2 -> TextureStorage.TROLLFACE_3;
            case 3 -> TextureStorage.TROLLFACE_4;
            case 4 -> TextureStorage.TROLLFACE_5;
            case 5 -> TextureStorage.TROLLFACE_6;
            default -> TextureStorage.TROLLFACE_1;
        };

        for (Player p : mc.level.players()) {
            if (!shouldMask(p, mc.player, targetMode)) continue;
            renderMask(renderer, p, tickDelta, texId);
        }
    }

    private boolean shouldMask(Player p, Player self, String targetMode) {
        // Dead players are never masked, whatever the mode.
        if (!p.isAlive()) return false;
        return switch (targetMode) {
            case "Себя" -> p == self;
            // Friend mode excludes the local player and looks the player up in the relations list
            // by profile name.
            case "Друзей" -> p != self && p instanceof AbstractClientPlayer
                    && PlayerRelations.get().isFriend(p.getGameProfile().name());
            case "Всех" -> true;
            // An unrecognised mode falls back to masking only the local player.
            default -> p == self;
        };
    }

    private void renderMask(Renderer3D renderer, LivingEntity target, float tickDelta, Identifier texId) {
        double headX = target.getX();
        // For a player 1.8 tall the quad centre starts 1.296 above the feet, before it is pushed
        // 0.35 along the view direction.
        double headY = target.getY() + target.getBbHeight() * 0.72;
        double headZ = target.getZ();
        Vec3 headPos = new Vec3(headX, headY, headZ);
        Vec3 forward = target.getViewVector(tickDelta);
        // A zero-length view vector gives no facing direction, so no mask is drawn for that
        // player.
        if (forward.lengthSqr() < 1.0E-8) return;
        forward = forward.normalize();
        Vec3 worldUp = new Vec3(0.0, 1.0, 0.0);
        // Crossing with world up gives a horizontal right axis. Looking straight up or down makes
        // this near zero, which is why the X-axis fallback follows.
        Vec3 right = forward.cross(worldUp).normalize();
        if (right.lengthSqr() < 1.0E-8) right = new Vec3(1.0, 0.0, 0.0);
        // Rebuilding up from right and forward keeps the two quad axes perpendicular to each other
        // and to the view, even when the player looks up or down.
        Vec3 actualUp = right.cross(forward).normalize();
        headPos = headPos.add(forward.scale(0.35));
        float halfSize = size.get();
        float alpha = this.alpha.get();
        int r = 255, g = 255, b = 255;
        // The cast truncates: alpha 0.5 gives 127, and the minimum of 0.1 gives 25.
        int alphaByte = (int) (alpha * 255);
        // Corners run left-bottom, right-bottom, right-top, left-top. The vertical extent is 0.75
        // of the horizontal one.
        Vec3 p1 = headPos.add(right.scale(-halfSize)).add(actualUp.scale(-halfSize * 0.75));
        Vec3 p2 = headPos.add(right.scale(halfSize)).add(actualUp.scale(-halfSize * 0.75));
        Vec3 p3 = headPos.add(right.scale(halfSize)).add(actualUp.scale(halfSize * 0.75));
        Vec3 p4 = headPos.add(right.scale(-halfSize)).add(actualUp.scale(halfSize * 0.75));
        MeshBuilder mesh = renderer.batchTextured(
                LoVisualRenderPipelines.WORLD_TEXTURED, texId, Renderer3D.DepthMode.NONE);
        // Without a batch nothing is drawn for this player this frame.
        if (mesh == null) return;
        mesh.ensureQuadCapacity();
        // U runs from 1 at the left corners to 0 at the right ones, and V from 1 at the bottom to
        // 0 at the top. This maps the texture mirrored horizontally relative to the right axis.
        int i1 = mesh.vec3(p1.x, p1.y, p1.z).vec2(1, 1).color(r, g, b, alphaByte).next();
        int i2 = mesh.vec3(p2.x, p2.y, p2.z).vec2(0, 1).color(r, g, b, alphaByte).next();
        int i3 = mesh.vec3(p3.x, p3.y, p3.z).vec2(0, 0).color(r, g, b, alphaByte).next();
        int i4 = mesh.vec3(p4.x, p4.y, p4.z).vec2(1, 0).color(r, g, b, alphaByte).next();
        mesh.quad(i1, i2, i3, i4);
    }

    private static int maskTypeIndex(String maskType) {
        // A null style selects index 0, the first texture.
        if (maskType == null) return 0;
        return switch (maskType) {
            case "Style 2" -> 1;
            case "Style 3" -> 2;
            case "Style 4" -> 3;
            case "Style 5" -> 4;
            case "Style 6" -> 5;
            default -> 0;
        };
    }
}
