/*
 * Checks how the dawn-haze module changes the fog the game sets up, and that the world-tweaks fog
 * modification switches that change off. A scripted command builds fog data through the game's fog
 * renderer, passes it by reflection to the blizzard fog mixin's private handler, and prints the
 * end distance and the red channel. The session prints these values three times: with both modules
 * off, after the dawn-haze key, and after the world-tweaks key.
 */
package dev.loki.lovisual.features.module.modules.visuals.weather.sky;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.mixins.render.weather.BlizzardFogMixin;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/** The fog setup's mixin pulls the fog in with the dawn haze, until WorldTweaks' fog_modify takes the fog over. */
class AtmoDawnFogTest {
    @TempDir
    static Path gameDir;

    @Test
    void dawnHazeClosesTheFogUnlessWorldTweaksModifiesIt() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("atmodawnfog.json"), "{\"bind\": \"K\"}");
        Files.writeString(modules.resolve("worldtweaks.json"), "{\"bind\": \"L\", \"worldTweaksFogModify\": true}");
        // The handler is private, so it is found by its exact parameter types; if that signature
        // changes, this lookup throws NoSuchMethodException before the launch.
        Method mixin = BlizzardFogMixin.class.getDeclaredMethod("lovisual$blizzardWhiteout", Camera.class, int.class,
                DeltaTracker.class, float.class, ClientLevel.class, CallbackInfoReturnable.class);
        mixin.setAccessible(true);
        // "fog" stands for the game's fog setup with BlizzardFogMixin's call at its return.
        Main.COMMANDS.put("fog", (mc, arg) -> {
            Camera camera = mc.gameRenderer.mainCamera();
            FogData fog = new FogRenderer().setupFog(camera, 12, mc.getDeltaTracker(), 0f, mc.level);
            try {
                // The callback wraps the same FogData the printout reads, so the expected values
                // can only change if the handler edits that instance.
                mixin.invoke(new BlizzardFogMixin(), camera, 12, mc.getDeltaTracker(), 0f, mc.level,
                        new CallbackInfoReturnable<>("setupFog", false, fog));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            // Locale.ROOT keeps the decimal point a dot, so the printed lines match the expected
            // strings whatever the default locale is.
            System.out.printf(java.util.Locale.ROOT, "fog ends at %.1f red %.3f%n", fog.environmentalEnd, fog.color.x);
        });

        String out = LauncherStartTest.launch("frame\nfog\nkey K\ntick\nfog\nkey L\ntick\nfog\nquit\n");

        String[] fogs = out.lines().filter(l -> l.startsWith("fog ends at")).toArray(String[]::new);
        // Dawn at time 0 below the scatter height: full haze, 192 * (1 - 0.75 * 0.35) blocks, tinted toward orange.
        assertArrayEquals(new String[] {"fog ends at 192.0 red 0.620", "fog ends at 141.6 red 0.924", "fog ends at 192.0 red 0.620"},
                fogs, out);
    }
}
