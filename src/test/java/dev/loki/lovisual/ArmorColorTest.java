/*
 * Checks that ArmorColor changes an armour layer's colour only while the module is enabled. Two
 * mixin handlers are called through reflection in the order the game uses: the state-extract hook
 * marks the render state, and the layer hook then reads that mark to tint the colour. A local
 * render state class implements the mark interface, so the test can supply its own state. The
 * module is toggled by the V key from its config file.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.features.module.modules.visuals.items.armor.ArmorColorState;
import dev.loki.lovisual.mixins.render.entity.ArmorColorLayerMixin;
import dev.loki.lovisual.mixins.render.entity.LivingEntityRenderStateExtractMixin;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** ArmorColor: an armour layer's colour is multiplied by the durability tint, as the equipment layer mixin calls it. */
class ArmorColorTest {
    /**
     * This is shared by the static helper, so every use in this class resolves the same game
     * directory.
     */
    @TempDir
    static Path gameDir;

    /**
     * The mixins read and write the mark through ArmorColorState, so the state passed to both
     * handlers must implement it.
     */
    static final class ArmorState extends LivingEntityRenderState implements ArmorColorState {
        /**
         * This is false until the extract hook sets it.
         */
        boolean colored;

        public boolean lovisual$isArmorColored() {
            return colored;
        }

        public void lovisual$setArmorColored(boolean colored) {
            this.colored = colored;
        }
    }

    /**
     * This points the client at the temp directory and creates the modules folder, and must run
     * before any launch. It returns that folder for writing module files.
     */
    static Path modules() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        return Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
    }

    @Test
    void armourLayersTakeTheDurabilityTint() throws Exception {
        // The file binds the module to V, so the "key V" step in the script turns it on.
        Files.writeString(modules().resolve("armorcolor.json"), "{\"bind\": \"V\"}");
        // The parameter types must match the handler exactly, or getDeclaredMethod throws
        // NoSuchMethodException.
        Method mark = LivingEntityRenderStateExtractMixin.class.getDeclaredMethod("lovisual$armorColor$mark", LivingEntity.class,
                LivingEntityRenderState.class, float.class, CallbackInfo.class);
        // The last parameter is Object, so this handler receives the render state without a static
        // type.
        Method tint = ArmorColorLayerMixin.class.getDeclaredMethod("lovisual$armorColor$tint", int.class, ItemStack.class, Object.class);
        mark.setAccessible(true);
        tint.setAccessible(true);
        // "armor" stands for the level render: each player's state is extracted, then the chestplate's layer is
        // drawn in its colour (white), each through its mixin.
        Main.COMMANDS.put("armor", (mc, arg) -> {
            for (Player player : mc.level.players()) {
                ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
                // Players without a chestplate print nothing.
                if (chest.isEmpty()) continue;
                ArmorState state = new ArmorState();
                try {
                    // The callback is not cancellable (false), as required for an injection at the
                    // end of the method.
                    mark.invoke(new LivingEntityRenderStateExtractMixin(), player, state, 0f, new CallbackInfo("extractRenderState", false));
                    // The colour passed in is -1, which is 0xFFFFFFFF, opaque white.
                    // Integer.toHexString(-1) prints "ffffffff".
                    int color = (int) tint.invoke(new ArmorColorLayerMixin(), -1, chest, state);
                    System.out.println("armour of " + player.getGameProfile().name() + " " + Integer.toHexString(color));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        // The first "armor" step runs with the module off and the second runs after V enables it,
        // which gives one untinted line and one tinted line.
        String out = LauncherStartTest.launch("equip Player chest diamond_chestplate\narmor\nkey V\narmor\nquit\n");

        // With the module off, the layer keeps the colour it was given.
        assertTrue(out.contains("armour of Player ffffffff"), out);
        // A chestplate at full durability takes full_color.
        assertTrue(out.contains("armour of Player ff4cd964"), out);
    }
}
