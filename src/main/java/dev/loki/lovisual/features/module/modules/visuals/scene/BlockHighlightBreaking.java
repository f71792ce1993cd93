/*
 * Draws a filled, tinted box over blocks that are being broken, either by the local player or by
 * others. The local player's block and progress come from the game-mode accessor, and other
 * breakers come from the level's destruction-progress map. Both paths feed renderInfo, which takes
 * the block's outline shape and colours it from the progress. It then resizes each box with
 * animateBox and drops boxes too thin to draw before adding them to the renderer.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene;

import dev.loki.lovisual.mixins.accessors.misc.MultiPlayerGameModeAccessor;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.SortedSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.BlockDestructionProgress;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

final class BlockHighlightBreaking {

    /**
     * The two flags are independent, so with both set the local block is drawn first and other
     * players' blocks after it, in the same renderer.
     */
    void render(Renderer3D renderer, BlockHighlightColors colors, BlockHighlightGeometry geometry,
                BlockHighlight.BreakAnimation animation, boolean self, boolean otherPlayers,
                int colorArgb, int color2Argb) {
        if (self) {
            renderSelf(renderer, colors, geometry, animation, colorArgb, color2Argb);
        }
        if (otherPlayers) {
            renderOthers(renderer, colors, geometry, animation, colorArgb, color2Argb);
        }
    }

    private void renderSelf(Renderer3D renderer, BlockHighlightColors colors, BlockHighlightGeometry geometry,
                            BlockHighlight.BreakAnimation animation, int colorArgb, int color2Argb) {
        Minecraft mc = Minecraft.getInstance();
        MultiPlayerGameMode interactionManager = mc.gameMode;
        // Nothing is drawn unless a game mode exists and it reports an active break.
        if (interactionManager == null || !interactionManager.isDestroying()) {
            return;
        }
        // The breaking position and progress are read only through the accessor interface, so a
        // game mode that does not implement it draws nothing.
        if (!(interactionManager instanceof MultiPlayerGameModeAccessor accessor)) {
            return;
        }
        BlockPos pos = accessor.lovisual$getCurrentBreakingPos();
        if (pos == null) {
            return;
        }
        float progress = Mth.clamp(accessor.lovisual$getCurrentBreakingProgress(), 0f, 1f);
        renderInfo(renderer, colors, geometry, animation, pos, progress, colorArgb, color2Argb);
    }

    private void renderOthers(Renderer3D renderer, BlockHighlightColors colors, BlockHighlightGeometry geometry,
                              BlockHighlight.BreakAnimation animation, int colorArgb, int color2Argb) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        Long2ObjectMap<SortedSet<BlockDestructionProgress>> destructionProgress = mc.level.destructionProgress();
        if (destructionProgress == null || destructionProgress.isEmpty()) {
            return;
        }
        destructionProgress.forEach((packedPos, infos) -> {
            if (infos == null || infos.isEmpty()) return;
            // Only the last entry of each position's sorted set is drawn, so one block yields at
            // most one box however many breakers it has.
            BlockDestructionProgress info = infos.last();
            // Entries carrying the local player's id are skipped because renderSelf already draws
            // that block from the exact progress value.
            if (mc.player != null && info.getId() == mc.player.getId()) return;
            // Other players' progress arrives as a stage number, which stageToProgress turns into
            // the same float progress renderSelf uses.
            renderInfo(renderer, colors, geometry, animation, info.getPos(), colors.stageToProgress(info.getProgress()), colorArgb, color2Argb);
        });
    }

    private void renderInfo(Renderer3D renderer, BlockHighlightColors colors, BlockHighlightGeometry geometry,
                            BlockHighlight.BreakAnimation animation, BlockPos pos, float progress,
                            int colorArgb, int color2Argb) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || pos == null) {
            return;
        }
        BlockState state = mc.level.getBlockState(pos);
        if (state.isAir()) {
            return;
        }
        // An empty collision context gives the block's plain outline shape, so multi-box blocks
        // such as stairs produce several boxes.
        VoxelShape shape = state.getShape(mc.level, pos, CollisionContext.empty());
        if (shape.isEmpty()) {
            return;
        }
        // Progress is clamped again here because renderOthers passes the converted stage value
        // without clamping it.
        float clamped = Mth.clamp(progress, 0f, 1f);
        int argb = colors.breakingArgb(colorArgb, color2Argb, clamped);
        // The shape is in block-local coordinates, so it is moved by the position to get
        // world-space boxes.
        shape.move(pos.getX(), pos.getY(), pos.getZ()).forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) -> {
            AABB box = animateBox(new AABB(minX, minY, minZ, maxX, maxY, maxZ), animation, clamped);
            if (isRenderable(box)) {
                geometry.addFilledBox(renderer, box, argb);
            }
        });
    }

    /**
     * Scales a box about its own centre, where GROW expands from nothing as progress rises, SHRINK
     * collapses towards nothing, and STATIC keeps full size. For example, GROW at progress 0.5 on
     * a full block from 0 to 1 gives centre 0.5 and half-extent 0.25, so the box spans 0.25 to
     * 0.75.
     */
    private AABB animateBox(AABB box, BlockHighlight.BreakAnimation animation, float progress) {
        double scale = switch (animation) {
            case GROW -> progress;
            case SHRINK -> 1.0 - progress;
            case STATIC -> 1.0;
        };
        scale = (double) Mth.clamp((float) scale, 0f, 1f);
        // A scale this close to 1 returns the original box unchanged and skips rebuilding it.
        if (scale >= 0.999f) {
            return box;
        }
        double cx = (box.minX + box.maxX) * 0.5;
        double cy = (box.minY + box.maxY) * 0.5;
        double cz = (box.minZ + box.maxZ) * 0.5;
        double hx = (box.maxX - box.minX) * 0.5 * scale;
        double hy = (box.maxY - box.minY) * 0.5 * scale;
        double hz = (box.maxZ - box.minZ) * 0.5 * scale;
        return new AABB(cx - hx, cy - hy, cz - hz, cx + hx, cy + hy, cz + hz);
    }

    /**
     * Rejects boxes whose extent on any axis is 1.0E-4 or less. GROW at progress 0 and SHRINK at
     * progress 1 produce exactly such zero-size boxes.
     */
    private boolean isRenderable(AABB box) {
        return (box.maxX - box.minX) > 1.0E-4 && (box.maxY - box.minY) > 1.0E-4 && (box.maxZ - box.minZ) > 1.0E-4;
    }
}
