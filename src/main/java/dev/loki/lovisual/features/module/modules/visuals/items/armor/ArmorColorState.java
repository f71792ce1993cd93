/*
 * Flag on render state objects that tintFor checks before tinting.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.armor;

public interface ArmorColorState {

    boolean lovisual$isArmorColored();

    void lovisual$setArmorColored(boolean colored);
}
