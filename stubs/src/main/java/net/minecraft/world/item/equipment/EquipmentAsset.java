// Stand-in for the registry type of equipment assets (the keys that name an armour material's look).
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
