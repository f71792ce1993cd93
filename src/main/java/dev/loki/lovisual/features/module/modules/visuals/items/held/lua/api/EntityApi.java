/*
 * Builds the Lua tables for the player and the held item, whose functions call their supplier on
 * every call rather than caching a value, so one table follows whatever player or stack the
 * supplier returns at that moment. Item names are compared as full registry ids, with id giving
 * the stack's id and withNamespace completing the name a script passes in.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

/**
 * The {@code P} and {@code I} tables: read-only views of the current player and item.
 *
 * <p>Both are built once against a supplier instead of rebuilt per frame.</p>
 */
public final class EntityApi {

    private EntityApi() {
    }

    public static LuaTable player(Supplier<Player> p) {
        LuaTable t = new LuaTable();
        // Horizontal speed only: the length of the velocity's x and z parts, so falling or jumping
        // adds nothing.
        LuaTables.put(t, "getSpeed", a -> LuaValue.valueOf(p.get().getDeltaMovement().horizontalDistance()));
        LuaTables.put(t, "getXSpeed", a -> LuaValue.valueOf(p.get().getDeltaMovement().x));
        LuaTables.put(t, "getYSpeed", a -> LuaValue.valueOf(p.get().getDeltaMovement().y));
        LuaTables.put(t, "getZSpeed", a -> LuaValue.valueOf(p.get().getDeltaMovement().z));
        LuaTables.put(t, "getYaw", a -> LuaValue.valueOf(p.get().getYRot()));
        LuaTables.put(t, "getPitch", a -> LuaValue.valueOf(p.get().getXRot()));
        LuaTables.put(t, "getAge", a -> LuaValue.valueOf(p.get().tickCount));
        LuaTables.put(t, "getHealth", a -> LuaValue.valueOf(p.get().getHealth()));
        LuaTables.put(t, "isOnGround", a -> LuaValue.valueOf(p.get().onGround()));
        LuaTables.put(t, "isSneaking", a -> LuaValue.valueOf(p.get().isShiftKeyDown()));
        LuaTables.put(t, "isSprinting", a -> LuaValue.valueOf(p.get().isSprinting()));
        LuaTables.put(t, "isSwimming", a -> LuaValue.valueOf(p.get().isSwimming()));
        LuaTables.put(t, "isUsingItem", a -> LuaValue.valueOf(p.get().isUsingItem()));
        LuaTables.put(t, "isTouchingWater", a -> LuaValue.valueOf(p.get().isInWater()));
        LuaTables.put(t, "isClimbing", a -> LuaValue.valueOf(p.get().onClimbable()));
        LuaTables.put(t, "hasVehicle", a -> LuaValue.valueOf(p.get().isPassenger()));
        return t;
    }

    /**
     * Functions are meant to be called with colon syntax, so argument 1 is the table itself and
     * isOf reads the item name from argument 2.
     */
    public static LuaTable item(Supplier<ItemStack> s) {
        LuaTable t = new LuaTable();
        LuaTables.put(t, "isEmpty", a -> LuaValue.valueOf(s.get().isEmpty()));
        // Registry ids carry a namespace, so a bare one means minecraft.
        LuaTables.put(t, "isOf", a -> LuaValue.valueOf(id(s.get()).equals(withNamespace(a.arg(2).tojstring()))));
        LuaTables.put(t, "getName", a -> LuaValue.valueOf(id(s.get())));
        LuaTables.put(t, "isBlock", a -> LuaValue.valueOf(s.get().getItem() instanceof BlockItem));
        LuaTables.put(t, "isEnchanted", a -> LuaValue.valueOf(s.get().isEnchanted()));
        LuaTables.put(t, "isSword", a -> LuaValue.valueOf(s.get().is(ItemTags.SWORDS)));
        LuaTables.put(t, "getUseAction", a -> LuaValue.valueOf(useAction(s.get())));
        return t;
    }

    /**
     * The registry key's string form, namespace then path separated by a colon.
     */
    static String id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * Any colon marks a name as complete, so "stick" becomes "minecraft:stick" while "mod:stick"
     * is returned unchanged.
     */
    static String withNamespace(String name) {
        return name.indexOf(':') >= 0 ? name : "minecraft:" + name;
    }

    /**
     * Scripts receive the enum constant's name in lower case, so a constant named EAT reaches Lua
     * as "eat".
     */
    private static String useAction(ItemStack stack) {
        ItemUseAnimation anim = stack.getUseAnimation();
        return anim.name().toLowerCase(Locale.ROOT);
    }
}
