// Stand-in for the client description of an equipment asset: its layer types and a layer's texture and dye use.
package net.minecraft.client.resources.model;

import net.minecraft.resources.Identifier;

public record EquipmentClientInfo() {
    public enum LayerType {
        HUMANOID,
        HUMANOID_LEGGINGS,
        WINGS
    }

    public record Layer(Identifier textureId, boolean dyeable) {
    }
}
