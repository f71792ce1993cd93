// Stand-in for the game's registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class Registries {
    /**
     * This key's registry is null, while the game's registry keys sit under the root registry.
     */
    public static final ResourceKey<Registry<Enchantment>> ENCHANTMENT =
            ResourceKey.create(null, Identifier.withDefaultNamespace("enchantment"));

    private Registries() {
    }
}
