/*
 * Holds one in-flight placement: the constructor turns the placer's yaw, pitch and arm into a
 * slide offset through PlaceMotion, keeps it off neighbours touching the shared faces, and stores
 * it as a yaw plus a (y, z) slide in the yaw-rotated frame. PlaceAnimations calls tick() once per
 * game tick, reveals the block when finished() and drops it when expired(). Each frame, submit()
 * draws model blocks, while apply() alone transforms block entities. apply() turns age and partial
 * tick into progress and eases slide, tilt and scale toward rest.
 */
package dev.loki.lovisual.features.module.modules.visuals.placeanimation;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumSet;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** One in-flight place animation. */
final class PlacedBlock {

    /**
     * Used for both plain and squared lengths, so any near-zero vector counts as no slide.
     */
    private static final float EPSILON = 1.0e-6f;
    /** Thresholds for deciding that a neighbour's collision shape reaches the shared face. */
    private static final double NEAR_EDGE = 0.25;
    private static final double FAR_EDGE = 0.75;

    /**
     * ticks sets the animation length and is compared against age by finished and expired;
     * tiltRadians arrives already converted from degrees.
     */
    record Params(int ticks, float slide, float tiltRadians, float startScale) {
    }

    private final ClientLevel level;
    private final BlockPos pos;
    private final BlockState state;
    private final boolean rendersModel;
    private final Params params;
    private final Vec3 blockOffset;
    private final float yaw;
    private final float slideY;
    private final float slideZ;

    private final MovingBlockRenderState renderState = new MovingBlockRenderState();
    /**
     * Ticks since placement; only tick() changes it.
     */
    private int age;

    PlacedBlock(ClientLevel level, BlockPos pos, BlockState state, Player player, InteractionHand hand, Params params) {
        this.level = level;
        this.pos = pos;
        this.state = state;
        this.rendersModel = state.getRenderShape() == RenderShape.MODEL;
        this.params = params;
        this.blockOffset = state.getOffset(pos);

        // True when the main hand is used by a right-armed player, or the off hand by a left-armed
        // one.
        boolean placedWithRightArm = (player.getMainArm() == HumanoidArm.RIGHT) == (hand == InteractionHand.MAIN_HAND);
        Vector3f slide = PlaceMotion.slideStart(
                player.getYRot(), player.getXRot(), placedWithRightArm, params.slide());

        // Express the restricted slide direction once, at placement, as a yaw plus
        // a (y, z) slide in the frame rotated by that yaw, keeping the original length.
        float slideLength = slide.length();
        Vector3f direction = restrictToFreeNeighbours(player, slide);
        float directionLength = direction.length();
        // With no usable direction, all three stay zero and apply only tilts and scales.
        if (slideLength < EPSILON || directionLength < EPSILON) {
            this.yaw = 0.0f;
            this.slideY = 0.0f;
            this.slideZ = 0.0f;
        } else {
            direction.div(directionLength);
            // atan2(x, z) makes rotating +Z by yaw point along the horizontal part; direction (1,
            // 0, 0) gives yaw π/2.
            this.yaw = (float) Math.atan2(direction.x, direction.z);
            this.slideY = direction.y * slideLength;
            // Rotating by -yaw gives z cos(yaw) + x sin(yaw), the horizontal length, so the
            // rotated x is always zero; for (1, 0, 0) slideZ equals slideLength.
            this.slideZ = (float) (direction.z * Math.cos(-yaw) - direction.x * Math.sin(-yaw)) * slideLength;
        }

        // Filled once, since the block state and position never change for this animation.
        this.renderState.blockState = state;
        this.renderState.blockPos = pos;
        this.renderState.randomSeedPos = pos;
        this.renderState.biome = level.getBiome(pos);
        this.renderState.cardinalLighting = level.cardinalLighting();
        this.renderState.lightEngine = level.getLightEngine();
    }

    ClientLevel level() {
        return level;
    }

    BlockPos pos() {
        return pos;
    }

    BlockState state() {
        return state;
    }

    boolean rendersModel() {
        return rendersModel;
    }

    void tick() {
        age++;
    }

    boolean finished() {
        return age >= params.ticks();
    }

    boolean expired(int graceTicks) {
        return age >= params.ticks() + graceTicks;
    }

    /** Submits this block's animated model for the current frame. */
    void submit(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camera, float partialTick) {
        poseStack.pushPose();
        // Moves to the block's corner relative to the camera, so apply works in block-local units.
        poseStack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
        apply(poseStack, partialTick);
        collector.submitMovingBlock(poseStack, renderState, 0);
        poseStack.popPose();
    }

    /** Applies the animation transform at the current progress. */
    void apply(PoseStack poseStack, float partialTick) {
        // For ticks 3, age 1 and partial tick 0.5, progress is 1.5 / 4 = 0.375.
        float progress = PlaceMotion.progress(age, partialTick, params.ticks());
        float slideRemaining = PlaceMotion.slideRemaining(progress);
        float scale = PlaceMotion.scale(params.startScale(), progress);
        float tiltAngle = PlaceMotion.tilt(progress, params.tiltRadians());

        // At progress 1, ease returns 1, so the slide and tilt reach zero and only the final 0.999
        // scale remains.
        poseStack.translate(0.5 + blockOffset.x, 0.5 + blockOffset.y, 0.5 + blockOffset.z);
        poseStack.mulPose(new Quaternionf().rotationY(yaw));
        poseStack.translate(0.0f, slideY * slideRemaining, slideZ * slideRemaining);

        // Shifting down half a block before the X rotation tilts the block about a line through
        // its bottom face.
        poseStack.translate(0.0f, -0.5f, 0.0f);
        poseStack.mulPose(new Quaternionf().rotationX(tiltAngle));
        poseStack.translate(0.0f, 0.5f, 0.0f);

        poseStack.scale(scale, scale, scale);
        // Undoing the yaw and pivot leaves the model's own orientation unchanged.
        poseStack.mulPose(new Quaternionf().rotationY(-yaw));
        poseStack.translate(-0.5 - blockOffset.x, -0.5 - blockOffset.y, -0.5 - blockOffset.z);
    }

    /**
     * Keeps the slide off any neighbour whose collision shape reaches the face it
     * shares with us. If that leaves no slide at all, the first unblocked direction
     * in the player's nearest-direction order is used instead; if every direction
     * is blocked, the (empty) restricted slide is returned.
     */
    private Vector3f restrictToFreeNeighbours(Player player, Vector3f slide) {
        EnumSet<Direction> blocked = EnumSet.noneOf(Direction.class);
        BlockPos.MutableBlockPos neighbour = new BlockPos.MutableBlockPos();
        for (Direction direction : Direction.values()) {
            neighbour.setWithOffset(pos, direction);
            VoxelShape shape = level.getBlockState(neighbour).getCollisionShape(level, neighbour);
            if (shape.isEmpty()) {
                continue;
            }
            Direction.Axis axis = direction.getAxis();
            // A bottom slab above blocks UP (min y 0 ≤ 0.25); a top slab below blocks DOWN (max y
            // 1 ≥ 0.75).
            boolean touching = direction.getAxisDirection() == Direction.AxisDirection.POSITIVE
                    ? shape.min(axis) <= NEAR_EDGE
                    : shape.max(axis) >= FAR_EDGE;
            if (touching) {
                blocked.add(direction);
            }
        }
        Vector3f restricted = PlaceMotion.restrict(slide, blocked);
        // Keeps the restricted slide if any of it survives or nothing was blocked.
        if (restricted.lengthSquared() >= EPSILON || blocked.isEmpty()) {
            return restricted;
        }
        for (Direction direction : Direction.orderedByNearest(player)) {
            if (!blocked.contains(direction)) {
                // A unit step; the constructor rescales it to the original slide length.
                return new Vector3f(direction.getStepX(), direction.getStepY(), direction.getStepZ());
            }
        }
        // All six sides blocked leaves a zero vector, which the constructor turns into no slide.
        return restricted;
    }
}
