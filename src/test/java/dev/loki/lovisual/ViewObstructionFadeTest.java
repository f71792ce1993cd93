package dev.loki.lovisual;

import dev.loki.lovisual.render.fade.ViewObstructionFadeContext;
import dev.loki.lovisual.render.fade.ViewObstructionFadeState;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A player right in front of the camera fades while it is submitted; one further off does not. */
class ViewObstructionFadeTest {
    @TempDir
    static Path gameDir;

    /** A living entity's render state as the render-state mixin makes it. */
    static class FadeState extends LivingEntityRenderState implements ViewObstructionFadeState {
        boolean active;
        float alpha = 1.0F;

        public boolean lovisual$isViewObstructionFadeActive() {
            return active;
        }

        public float lovisual$getViewObstructionFadeAlpha() {
            return alpha;
        }

        public void lovisual$setViewObstructionFadeActive(boolean active) {
            this.active = active;
        }

        public void lovisual$setViewObstructionFadeAlpha(float alpha) {
            this.alpha = alpha;
        }
    }

    @Test
    void aPlayerAtTheCameraFadesDuringItsSubmission() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        // "submit <id>" stands for the two mixins: the entity's state is extracted, then submitted.
        Main.COMMANDS.put("submit", (mc, arg) -> {
            FadeState state = new FadeState();
            ViewObstructionFadeContext.extract((LivingEntity) mc.level.getEntity(Integer.parseInt(arg.trim())), state);
            ViewObstructionFadeContext.begin(state);
            System.out.printf("submitted %s fade %s %.2f%n", arg.trim(), ViewObstructionFadeContext.isActive(), ViewObstructionFadeContext.alpha());
            ViewObstructionFadeContext.end();
        });

        String out = LauncherStartTest.launch("spawn player Bob 0.5 64 1.2\nspawn player Alice 0.5 64 8\nframe\n"
                + "submit 2\nsubmit 3\nquit\n");

        assertTrue(out.contains("submitted 2 fade true 0.41"), out);
        assertTrue(out.contains("submitted 3 fade false 1.00"), out);
    }
}
