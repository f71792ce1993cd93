/*
 * Turns sound packets about other players into opponent item-use records and silences sounds that
 * TotemSound has muted. A sound played at a position is pinned on the nearest other player around
 * that spot, and a sound played at an entity names the player directly. Both paths end in
 * onSoundBy, which maps the sound's path to an item and hands it to OpponentCooldownManager. The
 * particle and mob-effect hooks only write the packet to the debug log.
 */
package dev.loki.lovisual.mixinhandlers.network;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.sound.TotemSound;
import dev.loki.lovisual.util.pvp.client.CooldownsState;
import dev.loki.lovisual.util.pvp.opponents.OpponentCooldownManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sounds that give away another player's item use: the server plays them where the player stands,
 * so the nearest other player within USER_RADIUS used the item.
 */
public final class ClientPacketListenerSoundHandler {
    /**
     * Used only squared in nearestOtherPlayer, so 2.0 becomes 4.0 against squared distances, and a
     * player exactly 2 blocks away still counts.
     */
    static final double USER_RADIUS = 2.0;
    private static final Logger LOG = LoggerFactory.getLogger(ClientPacketListenerSoundHandler.class);

    private ClientPacketListenerSoundHandler() {
    }

    /**
     * If no other player stands within USER_RADIUS of the sound, nearestOtherPlayer returns null
     * and onSoundBy drops the sound.
     */
    public static void onPlaySound(ClientboundSoundPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return;
        onSoundBy(packet.getSound(), nearestOtherPlayer(mc, new Vec3(packet.getX(), packet.getY(), packet.getZ())));
    }

    private static void onSoundBy(Holder<SoundEvent> played, Player user) {
        // Nothing is recorded without a user, or while CooldownsState says opponents are not
        // tracked.
        if (user == null || !CooldownsState.shouldTrackOpponents()) return;
        // Only the path is matched, so the namespace is ignored: a sound at
        // "minecraft:entity.ender_pearl.throw" matches "entity.ender_pearl.throw".
        String sound = played.value().location().getPath();
        Item item = switch (sound) {
            case "entity.ender_pearl.throw" -> Items.ENDER_PEARL;
            case "item.chorus_fruit.teleport" -> Items.CHORUS_FRUIT;
            case "entity.wind_charge.throw" -> Items.WIND_CHARGE;
            // The burp ends a meal; what was eaten is the apple in hand.
            case "entity.player.burp" -> heldApple(user);
            // Any other sound maps to no item.
            default -> null;
        };
        // The item is also null after a burp from a player holding no golden apple in either hand.
        if (item != null) OpponentCooldownManager.onItemUsed(user.getUUID(), item);
    }

    /** Drops a sound that a module muted (TotemSound's mute_vanilla) before vanilla plays it. */
    public static void filterSound(ClientboundSoundPacket packet, CallbackInfo ci) {
        // Cancelling here stops vanilla from handling the packet, so the sound is never played.
        if (isMuted(packet.getSound())) ci.cancel();
    }

    public static void filterSoundFromEntity(ClientboundSoundEntityPacket packet, CallbackInfo ci) {
        if (isMuted(packet.getSound())) ci.cancel();
    }

    /** A sound played at an entity names its user directly: another player, never the local one. */
    public static void onPlaySoundFromEntity(ClientboundSoundEntityPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return;
        // An id with no entity in the level gives null, which fails the instanceof check, so the
        // sound is ignored.
        Entity entity = mc.level.getEntity(packet.getId());
        if (entity instanceof Player player && player != mc.player) onSoundBy(packet.getSound(), player);
    }

    public static void heuristicParticle(ClientboundLevelParticlesPacket packet) {
        LOG.debug("particle packet {}", packet);
    }

    public static void logStatusEffect(ClientboundUpdateMobEffectPacket packet) {
        LOG.debug("effect update {}", packet);
    }

    public static void logRemove(ClientboundRemoveMobEffectPacket packet) {
        LOG.debug("effect removed {}", packet);
    }

    private static boolean isMuted(Holder<SoundEvent> sound) {
        TotemSound totemSound = Modules.get(TotemSound.class);
        // A sound counts as muted only when its scale is exactly 0; any other scale lets vanilla
        // play it. The lookup uses the full location with its namespace, unlike the path-only
        // match in onSoundBy.
        return totemSound != null && totemSound.vanillaScale(sound.value().location().toString()) == 0f;
    }

    private static Item heldApple(Player player) {
        // The main hand is checked first, so when both hands hold an apple, the main hand's apple
        // is returned.
        for (Item held : new Item[]{player.getMainHandItem().getItem(), player.getOffhandItem().getItem()}) {
            if (held == Items.GOLDEN_APPLE || held == Items.ENCHANTED_GOLDEN_APPLE) return held;
        }
        return null;
    }

    private static Player nearestOtherPlayer(Minecraft mc, Vec3 at) {
        Player best = null;
        // Starting at the squared radius makes the loop only accept players inside it. Because the
        // test is <=, a later player at the same distance replaces an earlier one.
        double bestDist = USER_RADIUS * USER_RADIUS;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof Player p && p != mc.player) {
                double d = p.position().distanceToSqr(at);
                if (d <= bestDist) {
                    best = p;
                    bestDist = d;
                }
            }
        }
        return best;
    }
}
