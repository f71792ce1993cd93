/*
 * Renders a loaded geometry model as textured quads anchored to a player's back. render applies
 * the animator to the model for the current time and smoothed gliding blend. It then builds the
 * anchor matrix, opens one textured batch and walks the bone tree recursively. Sink turns each
 * cube face into a tinted, light-scaled quad. The model comes from the WingModels cache, so the
 * animation must be applied right before drawing for each player.
 */
package dev.loki.lovisual.features.module.modules.visuals.wings.model;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.bedrock.geo.GeoBone;
import dev.loki.lovisual.util.bedrock.geo.GeoCube;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class WingModelRenderer {

    /**
     * The flip and this translate put the model origin 1.501 blocks above the player's feet.
     */
    private static final float MODEL_HEIGHT = 1.501F;
    private static final float ATTACHMENT_SHIFT = -0.3F;
    private static final float CHEST_ARMOR_OFFSET = 0.078125F;
    private static final float CROUCH_BODY_DROP = 0.2F;
    private static final float CROUCH_LEAN = 0.5F;
    /**
     * The blend moves at most 0.1 per render call, so a full change takes 10 calls.
     */
    private static final float FLIGHT_BLEND_PER_FRAME = 0.1F;
    /**
     * Wrapping keeps the animation clock bounded as tickCount grows.
     */
    private static final float CLOCK_WRAP_SECONDS = 360.0F;
    /**
     * Texture frames advance every 150 ms, so Wota's 10 frames loop every 1.5 seconds.
     */
    private static final long FRAME_MILLIS = 150L;
    /**
     * Lighting floor: block brightness 0 gives 0.3 and 15 gives 1.0.
     */
    private static final float MIN_LIGHT = 0.3F;

    public record Style(float scale, int tintRgb, boolean depthTest) {
    }

    // Smoothed gliding blend (0..1) per player
    private static final Map<UUID, Float> FLIGHT = new HashMap<>();

    private WingModelRenderer() {
    }

    public static void render(Renderer3D renderer, Player player, float tickDelta, float bodyYaw, WingModels.Loaded wing, Style style) {
        WingModelDef def = wing.def();

        float seconds = ((player.tickCount + tickDelta) / 20.0F) % CLOCK_WRAP_SECONDS;
        wing.animator().apply(wing.model(), seconds, flight(player));

        Matrix4f anchor = anchor(player, tickDelta, bodyYaw, def, style.scale());

        MeshBuilder mesh = renderer.batchTextured(style.depthTest()
                        ? LoVisualRenderPipelines.WORLD_TEXTURED_DEPTH
                        : LoVisualRenderPipelines.WORLD_TEXTURED,
                wing.texture(),
                style.depthTest() ? Renderer3D.DepthMode.MAIN : Renderer3D.DepthMode.NONE);
        // When the batch is null the animation has already been applied, but nothing is drawn.
        if (mesh == null) return;

        float light = light(player);
        // The tint is scaled by light: a channel of 255 at light 0.3 becomes round(76.5) = 77.
        int r = Math.round(((style.tintRgb() >> 16) & 0xFF) * light);
        int g = Math.round(((style.tintRgb() >> 8) & 0xFF) * light);
        int b = Math.round((style.tintRgb() & 0xFF) * light);

        // The frame comes from the wall clock rather than ticks, so every player shows the same
        // frame at once.
        int frame = def.frames() > 1 ? (int) ((System.currentTimeMillis() / FRAME_MILLIS) % def.frames()) : 0;
        Sink sink = new Sink(mesh, wing.model().textureWidth(), wing.model().textureHeight(), def.frames(), frame, r, g, b);
        for (GeoBone root : wing.model().roots()) draw(root, anchor, sink);
    }

    /**
     * The chain is world position, body yaw, a flip of x and y, then a lift by MODEL_HEIGHT.
     * Sneaking drops the body and leans it 0.5 radians. A half turn about Z follows, then the
     * entry offsets plus ATTACHMENT_SHIFT, plus the armor offset when the chest slot holds an
     * item. For Angel the vertical offset is 0.45 - 0.3 = 0.15.
     */
    static Matrix4f anchor(Player player, float tickDelta, float bodyYaw, WingModelDef def, float userScale) {
        Vec3 pos = player.getPosition(tickDelta);
        Matrix4f m = new Matrix4f()
                .translate((float) pos.x, (float) pos.y, (float) pos.z)
                .rotateY((float) Math.toRadians(180.0F - bodyYaw))
                .scale(-1.0F, -1.0F, 1.0F)
                .translate(0.0F, -MODEL_HEIGHT, 0.0F);

        if (player.isShiftKeyDown()) {
            m.translate(0.0F, CROUCH_BODY_DROP, 0.0F).rotateX(CROUCH_LEAN);
        }

        float back = player.getItemBySlot(EquipmentSlot.CHEST).isEmpty() ? 0.0F : CHEST_ARMOR_OFFSET;
        m.rotateZ((float) Math.PI)
                .translate(0.0F, def.offsetY() + ATTACHMENT_SHIFT, def.offsetZ() + back)
                .scale(def.scale() * userScale);
        return m;
    }

    private static void draw(GeoBone bone, Matrix4f parent, Sink sink) {
        // The parent matrix is copied so siblings do not see each other's transforms; only rotated
        // cubes get a further copy.
        Matrix4f matrix = bone.transform(new Matrix4f(parent));

        for (GeoCube cube : bone.cubes) {
            Matrix4f cubeMatrix = cube.rotated() ? cube.transform(new Matrix4f(matrix)) : matrix;
            for (float[] face : cube.faces()) sink.quad(cubeMatrix, face);
        }
        for (GeoBone child : bone.children) draw(child, matrix, sink);
    }

    private static float flight(Player player) {
        float target = player.isFallFlying() ? 1.0F : 0.0F;
        // A player seen for the first time starts at the target, so there is no blend on the first
        // frame; from 0.95 toward 1 the step is 0.05, reaching 1.0.
        float current = FLIGHT.getOrDefault(player.getUUID(), target);
        current += Math.max(-FLIGHT_BLEND_PER_FRAME, Math.min(FLIGHT_BLEND_PER_FRAME, target - current));
        FLIGHT.put(player.getUUID(), current);
        return current;
    }

    private static float light(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return 1.0F;
        // Uses the block at the eye position, with brightness in the 0..15 range.
        int level = mc.level.getMaxLocalRawBrightness(BlockPos.containing(player.getEyePosition()));
        return MIN_LIGHT + (1.0F - MIN_LIGHT) * (level / 15.0F);
    }

    private static final class Sink {
        private final MeshBuilder mesh;
        private final float texW;
        private final float texH;
        private final int frames;
        private final int frame;
        private final int r, g, b;
        private final Vector3f point = new Vector3f();

        Sink(MeshBuilder mesh, int texW, int texH, int frames, int frame, int r, int g, int b) {
            this.mesh = mesh;
            this.texW = texW;
            this.texH = texH;
            this.frames = frames;
            this.frame = frame;
            this.r = r;
            this.g = g;
            this.b = b;
        }

        // face holds 4 vertices of x, y, z, u, v; animation frames are stacked vertically in the texture
        void quad(Matrix4f matrix, float[] face) {
            mesh.ensureQuadCapacity();
            int[] index = new int[4];
            for (int i = 0; i < 4; i++) {
                // Face positions are divided by 16, turning model pixels into blocks.
                point.set(face[i * 5] / 16.0F, face[i * 5 + 1] / 16.0F, face[i * 5 + 2] / 16.0F);
                matrix.transformPosition(point);
                float u = face[i * 5 + 3] / texW;
                // Each face's v is mapped into its frame's band: with 10 frames, frame 3 and a
                // pixel fraction of 0.5, v = (0.5 + 3) / 10 = 0.35.
                float v = (face[i * 5 + 4] / texH + frame) / frames;
                index[i] = mesh.vec3(point.x, point.y, point.z).vec2(u, v).color(r, g, b, 255).next();
            }
            mesh.quad(index[0], index[1], index[2], index[3]);
        }
    }
}
