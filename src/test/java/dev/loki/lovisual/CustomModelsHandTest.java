/*
 * Checks that the Custom Models module, toggled by key U from its config, takes over the
 * first-person right arm. A launcher command calls the mixin's hand handler by reflection, passing
 * a collector that counts submitted vertices, once before and once after the key press. The
 * callback's cancelled flag shows whether the vanilla arm was replaced.
 */
package dev.loki.lovisual;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.loki.lovisual.mixins.render.models.CustomModelsHandMixin;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Custom Models draws the first-person arm from the chicken model in place of the player's (through its mixin). */
class CustomModelsHandTest {
    @TempDir
    static Path gameDir;

    @Test
    void chickenWingReplacesTheArm() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("custommodels.json"), "{\"bind\": \"U\"}");
        // The handler is private and is looked up by its exact parameter list, so any change to
        // its signature makes this lookup throw NoSuchMethodException.
        Method hand = CustomModelsHandMixin.class.getDeclaredMethod("lovisual$rightHand", PoseStack.class,
                SubmitNodeCollector.class, int.class, Identifier.class, boolean.class, CallbackInfo.class);
        hand.setAccessible(true);
        // "arm" stands for the player renderer drawing the right arm, which the mixin takes over.
        Main.COMMANDS.put("arm", (mc, arg) -> {
            // A one-element array lets the anonymous collector add to the count from inside the
            // lambda, where captured locals must be effectively final.
            int[] vertices = new int[1];
            SubmitNodeCollector collector = new SubmitNodeCollector() {
                @Override
                public void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer) {
                    VertexConsumer.Counting counting = new VertexConsumer.Counting();
                    renderer.render(stack.last(), counting);
                    vertices[0] += counting.vertices;
                }
            };
            // Created cancellable so the handler is able to cancel it; isCancelled then reports
            // whether the arm was taken over.
            CallbackInfo ci = new CallbackInfo("renderRightHand", true);
            try {
                hand.invoke(new CustomModelsHandMixin(), new PoseStack(), collector, 0xF000F0, null, true, ci);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("arm replaced " + ci.isCancelled() + " with " + vertices[0] + " vertices");
        });

        // Before U the module is off, so the first arm call prints false with 0 vertices; after U
        // the second prints true with the wing's vertices.
        String out = LauncherStartTest.launch("arm\nkey U\narm\nquit\n");

        assertTrue(out.contains("arm replaced false with 0 vertices"), out);
        // The wing is one box: six faces of two triangles.
        assertTrue(out.contains("arm replaced true with 36 vertices"), out);
    }
}
