package dev.loki.lovisual.features.module.modules.visuals.nametags;

import dev.loki.lovisual.render.helpers.clip.ScreenProjection;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Projects a player's interpolated box to GUI coordinates. */
final class NameTagProjection {
    private NameTagProjection() {
    }

    record Anchor(NameTagModel.ScreenRect rect, int anchorY, int centerX) {
    }

    static Vec3 lerpedPos(Player player, float tickDelta) {
        return player.getPosition(tickDelta);
    }

    /**
     * The screen box of the eight corners of the player's box placed at {@code pos}; null when no
     * corner projects (behind the camera). The anchor is the top middle of that box.
     */
    static Anchor resolveAnchor(Player player, Vec3 pos, float tickDelta) {
        AABB box = player.getBoundingBox().move(pos.x - player.getX(), pos.y - player.getY(), pos.z - player.getZ());
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        boolean any = false;
        for (int i = 0; i < 8; i++) {
            Vec3 corner = new Vec3((i & 1) == 0 ? box.minX : box.maxX, (i & 2) == 0 ? box.minY : box.maxY,
                    (i & 4) == 0 ? box.minZ : box.maxZ);
            Vec3 screen = ScreenProjection.worldToScreen(corner, tickDelta);
            if (screen == null) continue;
            any = true;
            minX = Math.min(minX, screen.x);
            minY = Math.min(minY, screen.y);
            maxX = Math.max(maxX, screen.x);
            maxY = Math.max(maxY, screen.y);
        }
        if (!any) return null;
        NameTagModel.ScreenRect rect = new NameTagModel.ScreenRect(minX, minY, maxX, maxY);
        return new Anchor(rect, (int) Math.round(minY), (int) Math.round((minX + maxX) / 2.0));
    }
}
