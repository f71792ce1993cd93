// Stand-in for the packet that adds or updates a status effect on an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.world.effect.MobEffectInstance;

public class ClientboundUpdateMobEffectPacket {
    private final int entityId;
    private final MobEffectInstance effect;

    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect) {
        this.entityId = entityId;
        this.effect = effect;
    }

    public int getEntityId() {
        return entityId;
    }

    public MobEffectInstance effect() {
        return effect;
    }
}
