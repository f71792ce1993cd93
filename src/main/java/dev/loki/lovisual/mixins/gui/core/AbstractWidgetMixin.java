package dev.loki.lovisual.mixins.gui.core;

import dev.loki.lovisual.mixininterface.entity.IRoundedHitbox;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Backs the {@link IRoundedHitbox} interface for {@link AbstractWidget}
 * and overrides {@link AbstractWidget#isMouseOver(double, double)}.
 *
 * <p>The override is CANCELLABLE and only fires its custom logic when
 * a radius has been set via {@link IRoundedHitbox#lovisual$setRoundedHitbox
 * lovisual$setRoundedHitbox} — widgets without a rounding request behave
 * exactly as before.</p>
 *
 * <h3>Shape rules inside the override</h3>
 * <ul>
 *   <li>Outside the bounding box &rarr; false.</li>
 *   <li>Cursor in the central "+" cross (the bounding box without its
 *       four corner boxes) &rarr; true.</li>
 *   <li>Inside the corner boxes (size radius &times; radius) &rarr;
 *       distance from <em>the centre of the corresponding corner
 *       circle</em> must be &le; radius.</li>
 * </ul>
 */
@Mixin(AbstractWidget.class)
public abstract class AbstractWidgetMixin implements IRoundedHitbox {

    @Unique private float lovisual$roundedRadius = 0.0f;
    @Unique private boolean lovisual$roundedEnabled = false;

    @Override
    public void lovisual$setRoundedHitbox(final float radius) {
        // Negative radii clamp to 0, which disables rounding. Enabled therefore always means a
        // radius above 0.
        this.lovisual$roundedRadius = Math.max(0.0f, radius);
        this.lovisual$roundedEnabled = this.lovisual$roundedRadius > 0.0f;
    }

    @Override
    public void lovisual$clearRoundedHitbox() {
        this.lovisual$roundedRadius = 0.0f;
        this.lovisual$roundedEnabled = false;
    }

    @Override
    public float lovisual$getRoundedHitbox() {
        return this.lovisual$roundedRadius;
    }

    @Override
    public boolean lovisual$useRoundedHitbox() {
        return this.lovisual$roundedEnabled;
    }


    @Inject(method = "isMouseOver(DD)Z", at = @At("HEAD"), cancellable = true)
    private void lovisual$isMouseOverRounded(final double mouseX,
                                              final double mouseY,
                                              final CallbackInfoReturnable<Boolean> cir) {
        if (!this.lovisual$roundedEnabled) return;
        final AbstractWidget self = (AbstractWidget) (Object) this;
        if (!self.isActive()) {
            cir.setReturnValue(false);
            return;
        }
        final float x = self.getX();
        final float y = self.getY();
        final float w = self.getWidth();
        final float h = self.getHeight();

        // All four bounding-box edges count as inside.
        if (mouseX < x || mouseY < y || mouseX > x + w || mouseY > y + h) {
            cir.setReturnValue(false);
            return;
        }

        // Capped at half the shorter side so opposite corner circles never overlap. For example,
        // radius 12 on a 40x20 widget becomes 10.
        final float r = Math.min(this.lovisual$roundedRadius, Math.min(w, h) * 0.5f);
        // A zero width or height leaves r at 0, so the widget acts as a plain rectangle.
        if (r <= 0.0f) {
            cir.setReturnValue(true);
            return;
        }

        final float px = (float) (mouseX - x);
        final float py = (float) (mouseY - y);

        // Inside the central cross. For example, with r 4 on a 20x10 widget, px in [4,16] or py in
        // [4,6] is a hit.
        if ((px >= r && px <= w - r) || (py >= r && py <= h - r)) {
            cir.setReturnValue(true);
            return;
        }

        // Picks the centre of the nearest corner circle. For example, px 1 and py 9 on 20x10 with
        // r 4 gives centre (4,6). The squared distance is 18, above 16, so it misses.
        final float cx = (px < r) ? r : (w - r);
        final float cy = (py < r) ? r : (h - r);
        final float dx = px - cx;
        final float dy = py - cy;
        cir.setReturnValue(dx * dx + dy * dy <= r * r);
    }
}
