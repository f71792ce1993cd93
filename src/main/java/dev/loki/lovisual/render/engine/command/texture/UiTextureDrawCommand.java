package dev.loki.lovisual.render.engine.command.texture;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.command.core.UiCommand;
import dev.loki.lovisual.render.engine.command.core.UiCommandKind;
import dev.loki.lovisual.render.engine.renderer.ui.draw.paint.UiPaint;
import dev.loki.lovisual.render.engine.renderer.ui.draw.shape.UiShape;

/**
 * A recorded textured draw: the texture's UV rectangle over the shape, tinted by the paint, or
 * used as an alpha mask of the paint when mask is true.
 */
public record UiTextureDrawCommand(GpuTextureView view, GpuSampler sampler, UiShape shape, UiPaint paint,
                                   float u0, float v0, float u1, float v1, boolean mask) implements UiCommand {
    @Override
    public UiCommandKind kind() {
        return UiCommandKind.TEXTURE;
    }
}
