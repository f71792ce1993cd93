/*
 * Highlights the block under the crosshair during the END_MAIN world phase and can overlay blocks
 * that are being broken. Each frame the breaking overlay is drawn first, independent of what is
 * targeted. Then the targeted block's outline shape is moved to world coordinates and drawn by
 * `BlockHighlightOutline` as boxes, lines or a shader style. The colour and geometry helpers are
 * shared by the outline and the breaking overlay.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Подсветка блока под прицелом (коробки, рёбра или шейдер) и прогресс ломания блоков.
 */
@ModuleInfo(id = "blockhighlight", displayName = "Block Highlight", category = ModuleCategory.VISUALS, description = "Подсветка блока под прицелом и прогресс ломания")
public final class BlockHighlight extends Module {
    /**
     * A subset of the animated colour modes; `animated()` gives the mode passed on by the colours
     * helper.
     */
    public enum ColorMode implements EnumValue.IdProvider {
        STATIC("static", AnimatedRenderColors.Mode.STATIC),
        RAINBOW("rainbow", AnimatedRenderColors.Mode.RAINBOW),
        FADE("fade", AnimatedRenderColors.Mode.FADE),
        DOUBLE_COLOR("double_color", AnimatedRenderColors.Mode.DOUBLE_COLOR),
        THEME("theme", AnimatedRenderColors.Mode.THEME);

        private final String id;
        private final AnimatedRenderColors.Mode animated;

        ColorMode(String id, AnimatedRenderColors.Mode animated) {
            this.id = id;
            this.animated = animated;
        }

        @Override
        public String id() {
            return id;
        }

        AnimatedRenderColors.Mode animated() {
            return animated;
        }
    }

    /**
     * Selects the look passed to `outline.renderShader` when the mode is Shader.
     */
    public enum ShaderStyle implements EnumValue.IdProvider {
        SCAN_LINES("scan_lines"),
        HOLOGRAM("hologram"),
        WATER_CAUSTIC("water_caustic");

        private final String id;

        ShaderStyle(String id) {
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }
    }

    /**
     * Selects the animation handed to the breaking overlay.
     */
    public enum BreakAnimation implements EnumValue.IdProvider {
        GROW("grow"),
        SHRINK("shrink"),
        STATIC("static");

        private final String id;

        BreakAnimation(String id) {
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }
    }

    /**
     * The mode is matched as a string in the switch below, and any value other than Boxes or
     * Shader takes the Lines branch.
     */
    private final ModeValue mode = mode("mode", "Lines", "Boxes", "Lines", "Shader");
    private final BooleanValue depthTest = bool("depth_test", true);
    /**
     * Line width is tied to the Lines mode through `visibleWhen`; the other modes do not receive
     * it.
     */
    private final NumberValue<Float> lineWidth = visibleWhen(num("line_width", 2.0f, 0.5f, 6.0f), () -> "Lines".equals(mode.get()));
    private final EnumValue<ColorMode> colorMode = enumMode("color_mode", ColorMode.STATIC);
    private final NumberValue<Integer> speed = num("speed", 18, 2, 54);
    private final RGBAColorValue color = color("color", "#8055C8FF");
    private final RGBAColorValue color2 = color("color2", "#80FF5599");
    private final EnumValue<ShaderStyle> shaderStyle = visibleWhen(enumMode("shader_style", ShaderStyle.SCAN_LINES), () -> "Shader".equals(mode.get()));
    private final BooleanValue breaking = bool("breaking", true);
    /**
     * All breaking sub-settings are conditioned on the `breaking` toggle.
     */
    private final EnumValue<BreakAnimation> breakAnimation = visibleWhen(enumMode("break_animation", BreakAnimation.GROW), breaking::get);
    private final BooleanValue breakSelf = visibleWhen(bool("break_self", true), breaking::get);
    private final BooleanValue breakOthers = visibleWhen(bool("break_others", true), breaking::get);
    private final RGBAColorValue breakColor = visibleWhen(color("break_color", "#60FF4040"), breaking::get);
    private final RGBAColorValue breakColor2 = visibleWhen(color("break_color2", "#6040FF40"), breaking::get);

    /**
     * These helpers are created once and reused every frame; `colors` and `geometry` are passed to
     * both the outline and the breaking overlay.
     */
    private final BlockHighlightOutline outline = new BlockHighlightOutline();
    private final BlockHighlightBreaking breakingOverlay = new BlockHighlightBreaking();
    private final BlockHighlightColors colors = new BlockHighlightColors();
    private final BlockHighlightGeometry geometry = new BlockHighlightGeometry();

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.level == null || mc.player == null) return;
        // The breaking overlay runs before the target checks, so it still draws when the crosshair
        // hits air or an entity.
        if (breaking.get()) {
            breakingOverlay.render(renderer, colors, geometry, breakAnimation.get(), breakSelf.get(), breakOthers.get(),
                    breakColor.getArgb(), breakColor2.getArgb());
        }
        // Both the type pattern and the type check are needed, because a missed ray also arrives
        // as a `BlockHitResult`.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        BlockPos pos = hit.getBlockPos();
        BlockState state = mc.level.getBlockState(pos);
        if (state.isAir()) return;
        // With an empty collision context, some blocks return an empty shape, which ends the frame
        // at the next check.
        VoxelShape shape = state.getShape(mc.level, pos, CollisionContext.empty());
        if (shape.isEmpty()) return;
        // The shape is in block-local coordinates 0..1, and moving it by the block position places
        // it in world space for the renderers.
        VoxelShape worldShape = shape.move(pos.getX(), pos.getY(), pos.getZ());
        int primary = color.getArgb(), secondary = color2.getArgb();
        switch (mode.get()) {
            case "Boxes" -> outline.renderBoxes(renderer, worldShape, depthTest.get(), colors, geometry, colorMode.get(),
                    speed.get(), primary, secondary);
            case "Shader" -> outline.renderShader(renderer, worldShape, shaderStyle.get(), colors, geometry, primary, secondary);
            default -> outline.renderLines(renderer, worldShape, depthTest.get(), lineWidth.get(), colors, geometry,
                    colorMode.get(), speed.get(), primary, secondary);
        }
    }
}
