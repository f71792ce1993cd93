/*
 * Writes FPS Optimizer's config with its switches on and bound to O, plus Name Tags enabled, then
 * registers a launcher command that calls two mixin handlers directly by reflection. The menu
 * background hook gets a cancellable callback, and the entity culling hook is called once per
 * loaded entity with the player's position. The command runs before and after the key press; each
 * result line prints whether the background was cancelled and which entities were culled. The
 * frame draw counts then show the name-tag plates leaving the liquid glass batch.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.mixins.render.optimization.EntityCullingMixin;
import dev.loki.lovisual.mixins.render.optimization.ScreenMenuBackgroundMixin;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** FPS Optimizer's switches: the menu background is skipped and far entities are culled (as its mixins read them), glass plates turn flat. */
class FpsOptimizerHooksTest {
    @TempDir
    static Path gameDir;

    @Test
    void menuBackgroundAndFarEntitiesAreSkipped() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("fpsoptimizer.json"),
                "{\"bind\": \"O\", \"disable_menu_background\": true, \"entity_culling\": true, \"entity_cull_distance\": 16, \"disable_glass\": true}");
        // Name tags draw their plates as glass.
        Files.writeString(modules.resolve("nametags.json"), "{\"enabled\": true}");
        // Both handlers are private and found by their exact parameter lists, so setAccessible is
        // needed before they can be invoked.
        Method background = ScreenMenuBackgroundMixin.class.getDeclaredMethod("lovisual$skipMenuBackground",
                GuiGraphicsExtractor.class, int.class, int.class, float.class, CallbackInfo.class);
        Method cull = EntityCullingMixin.class.getDeclaredMethod("lovisual$cullFarEntities",
                Entity.class, Frustum.class, double.class, double.class, double.class, CallbackInfoReturnable.class);
        background.setAccessible(true);
        cull.setAccessible(true);
        // "hooks" stands for a screen's background and the entity renderer's visibility check, each through its mixin.
        Main.COMMANDS.put("hooks", (mc, arg) -> {
            try {
                CallbackInfo ci = new CallbackInfo("extractBackground", true);
                background.invoke(new ScreenMenuBackgroundMixin(), new GuiGraphicsExtractor(Minecraft.getInstance(), new GuiRenderState(), 0, 0), 0, 0, 0f, ci);
                StringBuilder culled = new StringBuilder();
                for (Entity e : mc.level.entitiesForRendering()) {
                    // Each entity gets its own cancellable callback; a cancelled one means the
                    // handler culled it, and its name is appended after a space.
                    CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("shouldRender", true);
                    // With the configured cull distance of 16, Near at z 8 is kept and Far at z 40
                    // is culled once O is pressed; the frustum argument is null.
                    cull.invoke(new EntityCullingMixin(), e, null, mc.player.getX(), mc.player.getY(), mc.player.getZ(), cir);
                    if (cir.isCancelled()) culled.append(' ').append(e.getName().getString());
                }
                System.out.println("background skipped " + ci.isCancelled() + ", culled" + culled);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });

        // Each hooks call is followed by a frame, the first with the module off and the second
        // after O turns it on.
        String out = LauncherStartTest.launch("spawn player Near 0.5 64 8\nspawn player Far 0.5 64 40\nhooks\nframe\nkey O\nhooks\nframe\nquit\n");

        // The newline right after "culled" checks that no entity was culled while the module was
        // off, since any name would follow that word.
        assertTrue(out.contains("background skipped false, culled\n"), out);
        assertTrue(out.contains("background skipped true, culled Far\n"), out);
        // The two plates no longer draw as liquid glass.
        assertEquals(-2, LauncherStartTest.addedInFrame2(out, "ui_liquid_glass_batch")[0], out);
    }
}
