/*
 * Turns a widget's hover amount and its last hovered pointer position into tilt angles, a slight
 * scale-up and a content offset, then opens a perspective warp with them. compute reads the
 * position stored by ButtonHoverState, so the tilt follows the cursor only if updateHover received
 * a pointer earlier; otherwise the widget centre gives zero tilt. shiftX and shiftY expose the
 * offset alone, and pushWarp hands a computed Data to Renderer2D.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.buttons.state;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;

import net.minecraft.client.gui.components.AbstractWidget;

public final class ButtonParallax {
    private static final float PARALLAX_MAX_ANGLE = 7.0F;
    private static final float PARALLAX_DEPTH = 3.5F;
    private static final float PARALLAX_PERSPECTIVE = 1.0F;
    private static final float PARALLAX_SCALE_BOOST = 0.018F;
    private static final float PARALLAX_CONTENT_SHIFT = 1.35F;

    private ButtonParallax() {
    }

    public static Data compute(AbstractWidget widget, float hover) {
        // Inactive widgets and near-zero hover get the neutral NONE value.
        if (widget == null || hover <= 0.001F || !widget.isActive()) {
            return Data.NONE;
        }
        // Sizes are floored at 1 so the divisions below never divide by zero.
        float w = Math.max(1F, widget.getWidth());
        float h = Math.max(1F, widget.getHeight());
        float mx = ButtonHoverState.mouseX(widget, widget.getX() + w * 0.5F);
        float my = ButtonHoverState.mouseY(widget, widget.getY() + h * 0.5F);
        // Maps the pointer to -1..1 across the widget; a pointer three quarters of the way across
        // gives 0.5.
        float nx = clamp(((mx - widget.getX()) / w) * 2F - 1F, -1F, 1F);
        float ny = clamp(((my - widget.getY()) / h) * 2F - 1F, -1F, 1F);
        float ease = ButtonHoverState.smoothHover(hover);
        if (ease <= 0.001F) {
            return Data.NONE;
        }

        // Example: nx 0.5, ny -1 and hover 1 give ease 1, yaw -3.5, pitch -7, scale 1.018, shiftX
        // 0.675 and shiftY -1.35.
        return new Data(
                (-nx * PARALLAX_MAX_ANGLE) * ease,
                (ny * PARALLAX_MAX_ANGLE) * ease,
                0F,
                1F + PARALLAX_SCALE_BOOST * ease,
                (nx * PARALLAX_CONTENT_SHIFT) * ease,
                (ny * PARALLAX_CONTENT_SHIFT) * ease,
                true
        );
    }

    public static float shiftX(AbstractWidget widget, float hover) {
        // Each call recomputes the whole Data just to read one field.
        return compute(widget, hover).shiftX;
    }

    public static float shiftY(AbstractWidget widget, float hover) {
        return compute(widget, hover).shiftY;
    }

    public static RenderWarpStack.Scope pushWarp(Data parallax, float x, float y, float w, float h) {
        // Inactive data or a near-zero rectangle still pushes a warp, with null, so callers get a
        // Scope on every path.
        if (parallax == null || !parallax.active || Math.abs(w) <= 0.0001F || Math.abs(h) <= 0.0001F) {
            return Renderer2D.pushWarp(null);
        }
        return Renderer2D.pushPerspectiveWarp(
                x,
                y,
                w,
                h,
                parallax.yawDeg,
                parallax.pitchDeg,
                parallax.rollDeg,
                PARALLAX_DEPTH,
                PARALLAX_PERSPECTIVE,
                parallax.scale
        );
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * compute always sets roll to 0; NONE has scale 1 and is marked inactive.
     */
    public record Data(float yawDeg, float pitchDeg, float rollDeg, float scale, float shiftX, float shiftY, boolean active) {
        public static final Data NONE = new Data(0F, 0F, 0F, 1F, 0F, 0F, false);
    }
}
