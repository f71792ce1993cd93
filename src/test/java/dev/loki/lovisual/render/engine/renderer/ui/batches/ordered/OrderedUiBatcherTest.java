/*
 * Checks how the 2D renderer's ordered UI batcher groups draws. Consecutive shapes of one kind
 * merge into one draw until a different kind, a scissor change or the flush ends the run, and a
 * draw made outside begin/render goes out at once. drawn() takes the device's draw counts, keyed
 * by pipeline id, and clears them, so each test first drains what earlier tests left. The last
 * test follows a HUD layer deferred while the GUI is collected: its draws wait for a marker that
 * the GUI renderer reaches later.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.mixininterface.render.IGuiGraphics;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.DeferredHudMarker;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OrderedUiBatcherTest {
    private static final String ROUNDED = "lovisual:pipeline/ui_rounded_batch";
    private static final String CIRCLE = "lovisual:pipeline/ui_circle_batch";
    private final Renderer2D r = Renderer2D.COLOR;

    @BeforeAll
    static void game() {
        new Minecraft();
    }

    private static Map<String, long[]> drawn() {
        return RenderSystem.getDevice().takeDrawCounts();
    }

    @Test
    void sameKindDrawsInARowShareABatchAndOtherKindsKeepTheirPlace() {
        drawn();
        r.begin();
        r.roundedRect(0, 0, 10, 10, 2f, -1);
        r.roundedRect(20, 0, 10, 10, 2f, -1);
        // The circle breaks the run, so the third rounded rect starts a new batch instead of
        // joining the first two.
        r.circle(50, 5, 5, -1);
        r.roundedRect(70, 0, 10, 10, 2f, -1);
        assertTrue(drawn().isEmpty(), "nothing is drawn before the flush");
        r.render();

        Map<String, long[]> counts = drawn();
        // Keys follow the order of first draw. Slot 0 holds the two rounded draws, and slot 1
        // holds 12 for the three rounded rects, four each.
        assertEquals(List.of(ROUNDED, CIRCLE), List.copyOf(counts.keySet()));
        assertEquals(2, counts.get(ROUNDED)[0]);
        assertEquals(12, counts.get(ROUNDED)[1]);
        // Three batches in all: the first two rects, the circle and the last rect.
        assertEquals(3, Renderer2D.BATCH_STATS.batches);
        assertFalse(Renderer2D.isBatching());
    }

    @Test
    void aDrawOutsideAnyBatchIsFlushedAtOnce() {
        drawn();
        r.roundedRect(0, 0, 10, 10, 2f, -1);
        assertEquals(1, drawn().get(ROUNDED)[0]);
        assertFalse(Renderer2D.isBatching());
    }

    @Test
    void aScissorChangeFlushesWhatWasDrawnBeforeItAndKeepsTheBatchOpen() {
        drawn();
        r.begin();
        r.roundedRect(0, 0, 10, 10, 2f, -1);
        // Pushing a scissor flushes the rect queued under the old clip at once but leaves batching
        // on for later draws.
        assertTrue(ScissorFunction.pushRaw(0, 0, 50, 50));
        assertEquals(1, drawn().get(ROUNDED)[0]);
        assertTrue(Renderer2D.isBatching());
        // A zero-width area returns false and pushes nothing, so the single pop below removes only
        // the first scissor.
        assertFalse(ScissorFunction.pushRaw(0, 0, 0, 50), "an empty scissor is not pushed");
        r.circle(5, 5, 5, -1);
        ScissorFunction.pop();
        r.render();
        assertEquals(1, drawn().get(CIRCLE)[0]);
    }

    /** The GUI context with its mixin's deferred-layer marker, as the game has it. */
    static final class MixedGraphics extends GuiGraphicsExtractor implements IGuiGraphics {
        /**
         * Tiers in the order markers were requested; each one is also placed into the render state
         * through DeferredHudMarker, while the transform and unscaled hooks below just run their
         * action.
         */
        final List<Renderer2D.Deferred2DLayer> markers = new ArrayList<>();
        final GuiRenderState state;

        MixedGraphics(GuiRenderState state) {
            super(Minecraft.getInstance(), state, 0, 0);
            this.state = state;
        }

        @Override
        public void lovisual$addDeferredHudMarker(Renderer2D.Deferred2DLayer tier) {
            markers.add(tier);
            DeferredHudMarker.place(this, state, tier);
        }

        @Override
        public void lovisual$runUnscaled(Runnable runnable) {
            runnable.run();
        }

        @Override
        public void lovisual$withTransform(float offsetX, float offsetY, float degrees, Runnable action) {
            action.run();
        }

        @Override
        public void lovisual$drawItemBar(ItemStack stack, int x, int y) {
        }

        @Override
        public void lovisual$drawCooldownProgress(ItemStack stack, int x, int y) {
        }
    }

    @Test
    void aHudLayerDrawnWhileTheGuiIsCollectedWaitsForItsMarkerOnAFreshBatcher() {
        drawn();
        MixedGraphics ctx = new MixedGraphics(new GuiRenderState());
        // Kept to show that the deferred layer draws into a different batcher object.
        OrderedUiBatcher before = Renderer2D.UI_BATCHER;
        UiDeferredScheduler.deferHudLayer(ctx, () -> {
            r.begin();
            r.roundedRect(0, 0, 10, 10, 2f, -1);
            r.render();
            assertTrue(drawn().isEmpty(), "the flush waits for the HUD marker");
            assertNotSame(before, Renderer2D.UI_BATCHER);
        });
        assertFalse(Renderer2D.isBatching());
        assertEquals(List.of(Renderer2D.Deferred2DLayer.HUD, Renderer2D.Deferred2DLayer.ITEMS), ctx.markers);
        assertTrue(drawn().isEmpty(), "the marker waits for the GUI renderer");
        // The GuiRenderer mixin's calls: the markers are built before any draw, then the drawing reaches them.
        ctx.state.forEachElement(element -> DeferredHudMarker.built(element, 0));
        // Drawing the range at the marker flushes the deferred rect as one rounded draw, and the
        // HUD layer's queue is empty afterwards.
        assertTrue(DeferredHudMarker.drawRange(0, 0, (from, to) -> { }));
        assertEquals(1, drawn().get(ROUNDED)[0]);
        assertTrue(UiDeferredScheduler.takeLayer(Renderer2D.Deferred2DLayer.HUD).isEmpty(), "taken by its marker");
    }
}
