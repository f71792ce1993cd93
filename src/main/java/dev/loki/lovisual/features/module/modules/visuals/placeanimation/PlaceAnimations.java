package dev.loki.lovisual.features.module.modules.visuals.placeanimation;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Owns the set of in-flight place animations plus the block-hiding mechanism. */
final class PlaceAnimations {

    /**
     * Placements more than 32 blocks from the camera (1024 squared) are not animated. Comparing
     * squared distances avoids a square root.
     */
    private static final double MAX_DISTANCE_SQR = 32.0 * 32.0;
    /**
     * After an animation finishes and its block is revealed, the element keeps drawing for two
     * more ticks. This overlaps the rebuilt model instead of leaving a gap.
     */
    private static final int REBUILD_GRACE_TICKS = 2;

    /**
     * This is a plain map, so start, tick, submit, applyBlockEntity and clear must all run on one
     * thread.
     */
    private final Map<BlockPos, PlacedBlock> active = new HashMap<>();
    /** Positions whose block model is hidden while the animation draws it instead. */
    private final Set<BlockPos> hidden = ConcurrentHashMap.newKeySet();

    /** Starts (or replaces) an animation for a freshly placed block. */
    void start(
            ClientLevel level,
            BlockPos pos,
            BlockState state,
            Player player,
            InteractionHand hand,
            PlacedBlock.Params params,
            boolean animateBlockEntities) {
        // Non-model blocks are only animated when block-entity animation is on, and they are never
        // hidden.
        boolean rendersModel = state.getRenderShape() == RenderShape.MODEL;
        if (!rendersModel && !animateBlockEntities) {
            return;
        }
        if (pos.distToCenterSqr(Minecraft.getInstance().gameRenderer.mainCamera().position()) > MAX_DISTANCE_SQR) {
            return;
        }
        // Map keys must not change, so a mutable position passed in is copied.
        BlockPos immutable = pos.immutable();
        active.put(immutable, new PlacedBlock(level, immutable, state, player, hand, params));

        if (rendersModel) {
            // Hide the baked model so our submitted element is the only thing drawn.
            hidden.add(immutable);
            // Asks for a re-render of this position so that isHidden takes effect.
            rebuild(level, immutable);
        }
    }

    boolean isHidden(BlockPos pos) {
        return !hidden.isEmpty() && hidden.contains(pos);
    }

    /** Advances every animation by one tick and removes the expired ones. */
    void tick(ClientLevel level) {
        if (active.isEmpty()) {
            return;
        }
        Iterator<PlacedBlock> iterator = active.values().iterator();
        while (iterator.hasNext()) {
            PlacedBlock animation = iterator.next();
            // Animations from another level are dropped, and their position is re-rendered in this level.
            if (animation.level() != level) {
                reveal(level, animation.pos());
                iterator.remove();
                continue;
            }
            // Block states are shared instances, so reference inequality catches any change of
            // block or property.
            if (level.getBlockState(animation.pos()) != animation.state()) {
                // Broken or replaced before the animation finished.
                reveal(level, animation.pos());
                iterator.remove();
                continue;
            }
            animation.tick();
            // This runs on every tick after finishing. reveal does nothing once the position is no
            // longer hidden.
            if (animation.finished()) {
                reveal(level, animation.pos());
            }
            if (animation.expired(REBUILD_GRACE_TICKS)) {
                iterator.remove();
            }
        }
    }

    /** Submits every active animation that owns a model to the frame's submit queue. */
    void submit(PoseStack poseStack, SubmitNodeCollector collector, float tickDelta) {
        if (active.isEmpty()) {
            return;
        }
        Vec3 camera = Minecraft.getInstance().gameRenderer.mainCamera().position();
        for (PlacedBlock animation : active.values()) {
            if (animation.rendersModel()) {
                animation.submit(poseStack, collector, camera, tickDelta);
            }
        }
    }

    /** Applies an in-flight animation transform to a block entity as that entity is submitted. */
    void applyBlockEntity(BlockPos pos, PoseStack poseStack, float tickDelta) {
        if (active.isEmpty() || pos == null) {
            return;
        }
        PlacedBlock animation = active.get(pos);
        if (animation != null) {
            animation.apply(poseStack, tickDelta);
        }
    }

    void clear() {
        ClientLevel level = Minecraft.getInstance().level;
        for (PlacedBlock animation : active.values()) {
            // Only the current level can be re-rendered. Other animations are just dropped, along
            // with the whole hidden set.
            if (level != null && animation.level() == level) {
                reveal(level, animation.pos());
            }
        }
        active.clear();
        hidden.clear();
    }

    private void reveal(ClientLevel level, BlockPos pos) {
        if (hidden.remove(pos)) {
            rebuild(level, pos);
        }
    }

    private static void rebuild(ClientLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The current state is passed as both old and new, so the call only notifies renderers and
        // changes no block.
        level.sendBlockUpdated(pos, state, state, 10);
    }
}
