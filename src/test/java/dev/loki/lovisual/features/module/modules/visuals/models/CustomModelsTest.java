package dev.loki.lovisual.features.module.modules.visuals.models;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.mixins.render.models.CustomModelsHandMixin;
import dev.loki.lovisual.mixins.render.models.CustomModelsRenderMixin;
import net.minecraft.client.main.Main;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The local player (not others, by default) is submitted as a chicken, through the player renderer's mixins. */
class CustomModelsTest {
    @TempDir
    static Path gameDir;

    /** A player's render state with the field the render-state mixin adds. */
    static final class MixedState extends AvatarRenderState implements CustomModelState {
        /**
         * Set through lovisual$setCustomModel and printed after both hooks run; null means no
         * custom model was chosen.
         */
        String model;

        public String lovisual$customModel() {
            return model;
        }

        public void lovisual$setCustomModel(String model) {
            this.model = model;
        }
    }

    @Test
    void selfIsSubmittedAsAChickenAndOthersStayVanilla() throws Exception {
        // Set before launch so the module file written below is found.
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        // Only a bind is written, so the module stays off until the script's 'key U', which gives
        // one 'players' pass before it and one after.
        Files.writeString(modules.resolve("custommodels.json"), "{\"bind\": \"U\"}");
        // Both hooks are looked up by their exact parameter lists and made accessible, so the
        // command can call them directly.
        Method extract = CustomModelsHandMixin.class.getDeclaredMethod("lovisual$customModel", Avatar.class, AvatarRenderState.class,
                float.class, CallbackInfo.class);
        Method submit = CustomModelsRenderMixin.class.getDeclaredMethod("lovisual$customModel", SubmitNodeCollector.class, Model.class,
                Object.class, PoseStack.class, RenderType.class, int.class, int.class, int.class, TextureAtlasSprite.class, int.class,
                ModelFeatureRenderer.CrumblingOverlay.class, Operation.class);
        extract.setAccessible(true);
        submit.setAccessible(true);
        // "players" stands for the level render: each player's state is extracted by the avatar renderer and
        // its model submitted by the living-entity renderer, each through its mixin.
        Main.COMMANDS.put("players", (mc, arg) -> {
            // The level holds the local player, printed as 'Player', and the spawned Bob.
            for (Player player : mc.level.players()) {
                MixedState state = new MixedState();
                new AvatarRenderer<>().extractRenderState(player, state, 0f);
                // One-element arrays let the anonymous collector and the lambda below write
                // results that the print line reads.
                int[] vertices = {0};
                SubmitNodeCollector collector = new SubmitNodeCollector() {
                    @Override
                    public void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer) {
                        VertexConsumer.Counting sink = new VertexConsumer.Counting();
                        renderer.render(stack.last(), sink);
                        vertices[0] += sink.vertices;
                    }
                };
                // Stays 'model' unless the vanilla operation runs, so the printed word shows which
                // path the submit hook took.
                String[] drawn = {"model"};
                Operation<Void> vanilla = args -> {
                    drawn[0] = "vanilla model";
                    return null;
                };
                try {
                    // Extract runs before submit because submit is given the same state object
                    // that the extract hook fills in.
                    extract.invoke(new CustomModelsHandMixin(), player, state, 0f, new CallbackInfo("extractRenderState", false));
                    submit.invoke(new CustomModelsRenderMixin(), collector, new PlayerModel(), state, new PoseStack(), null,
                            0xF000F0, 0, -1, null, 0, null, vanilla);
                } catch (ReflectiveOperationException e) {
                    // Rethrown unchecked, so a failing hook stops the command instead of being
                    // skipped quietly.
                    throw new IllegalStateException(e);
                }
                System.out.println(player.getGameProfile().name() + " drawn as " + drawn[0] + " " + state.model + ", " + vertices[0] + " vertices");
            }
        });

        // Bob is spawned before both passes, and 'key U' between the passes switches the module
        // on.
        String out = LauncherStartTest.launch("spawn player Bob 0.5 64 4\nplayers\nkey U\nplayers\nquit\n");

        // Before the toggle, the local player goes through vanilla, with no model and no custom
        // vertices.
        assertTrue(out.contains("Player drawn as vanilla model null, 0 vertices"), out);
        // Body, two legs, two wings, head and beak: seven boxes of 36 vertices.
        assertTrue(out.contains("Player drawn as model Chicken, " + 7 * 36 + " vertices"), out);
        // Bob prints the vanilla line in both passes, so other players are left alone by default.
        assertTrue(out.lines().filter(l -> l.startsWith("Bob drawn as vanilla model null")).count() == 2, out);
    }
}
