/*
 * Checks item physics by calling the item-entity renderer mixin's two private handlers
 * reflectively from a custom launcher command. For each dropped item, the command extracts a
 * render state, then runs the on-ground hook on it. It then runs the physic hook around the item's
 * spin rotation and prints where the resulting pose sends the up axis. The script prints this once
 * before and once after the bind key turns the module on, so the output shows the item upright,
 * then lying flat.
 */
package dev.loki.lovisual;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.loki.lovisual.mixininterface.render.IItemEntityRenderState;
import dev.loki.lovisual.mixins.render.entity.item.ItemEntityRendererMixin;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** ItemPhysic: a dropped item on the ground lies flat, as the item-entity renderer mixin places it. */
class ItemPhysicTest {
    /**
     * Static because the static helper modules() needs it, so one directory serves the whole
     * class.
     */
    @TempDir
    static Path gameDir;

    /**
     * The render state the anonymous renderer creates; it implements the mixin interface's
     * on-ground accessors, so the state handed to both hooks carries that flag.
     */
    static final class ItemState extends ItemEntityRenderState implements IItemEntityRenderState {
        boolean onGround;

        public boolean lovisual$isOnGround() {
            return onGround;
        }

        public void lovisual$setOnGround(boolean onGround) {
            this.onGround = onGround;
        }
    }

    /**
     * Sets fabric.gameDir on every call and returns the modules config directory;
     * createDirectories also succeeds when it already exists.
     */
    static Path modules() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        return Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
    }

    @Test
    void droppedItemsLieFlatOnTheGround() throws Exception {
        // Only a bind is configured, so the module stays off until X is pressed in the script.
        Files.writeString(modules().resolve("itemphysic.json"), "{\"bind\": \"X\"}");
        // The parameter types must match the handler's declaration exactly, or getDeclaredMethod
        // throws NoSuchMethodException.
        Method onGround = ItemEntityRendererMixin.class.getDeclaredMethod("lovisual$onGround", ItemEntity.class, ItemEntityRenderState.class,
                float.class, CallbackInfo.class);
        Method physic = ItemEntityRendererMixin.class.getDeclaredMethod("lovisual$itemPhysic", PoseStack.class, Quaternionfc.class,
                Operation.class, ItemEntityRenderState.class);
        onGround.setAccessible(true);
        physic.setAccessible(true);
        ItemEntityRenderer renderer = new ItemEntityRenderer() {
            public ItemEntityRenderState createRenderState() {
                return new ItemState();
            }
        };
        // Plays the wrapped original call by applying the given quaternion to the given pose
        // stack, so the physic hook decides whether the spin takes effect.
        Operation<Void> spin = args -> {
            ((PoseStack) args[0]).mulPose((Quaternionfc) args[1]);
            return null;
        };
        // "items" stands for the level render: each dropped item's state is extracted and the item turned by its
        // spin, each through its mixin; it prints where the item's up axis points.
        Main.COMMANDS.put("items", (mc, arg) -> {
            for (Entity entity : mc.level.entitiesForRendering()) {
                if (!(entity instanceof ItemEntity item)) continue;
                ItemEntityRenderState state = renderer.createRenderState();
                renderer.extractRenderState(item, state, 0f);
                PoseStack pose = new PoseStack();
                try {
                    // A non-cancellable callback named after the hooked extractRenderState method.
                    onGround.invoke(new ItemEntityRendererMixin(), item, state, 0f, new CallbackInfo("extractRenderState", false));
                    // A rotation about Y keeps the up axis at (0, 1, 0), which is the first
                    // expected line while the module is off.
                    physic.invoke(new ItemEntityRendererMixin(), pose, Axis.YP.rotation(ItemEntity.getSpin(state.ageInTicks, state.bobOffset)),
                            spin, state);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // A flat item has its up axis turned onto Z, giving the second expected line, 0.00
                // 0.00 1.00.
                Vector3f up = pose.last().pose().transformDirection(new Vector3f(0, 1, 0));
                System.out.println(String.format(Locale.ROOT, "%s up %.2f %.2f %.2f", item.getItem().getItem(), up.x, up.y, up.z));
            }
        });

        // The first "items" runs with the module off and the second after "key X" has enabled it.
        String out = LauncherStartTest.launch("give stone\ndrop\nitems\nkey X\nitems\nquit\n");

        assertTrue(out.contains("dropped 1 stone as "), out);
        assertTrue(out.contains("stone up 0.00 1.00 0.00"), out);
        assertTrue(out.contains("stone up 0.00 0.00 1.00"), out);
    }
}
