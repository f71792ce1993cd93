// Stand-in for the game's chat hover event: what a component shows while the pointer is over it.
package net.minecraft.network.chat;

import java.util.Optional;
import java.util.UUID;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }

    record ShowItem(net.minecraft.world.item.ItemStack item) implements HoverEvent {
    }

    record ShowEntity(EntityTooltipInfo entity) implements HoverEvent {
    }

    final class EntityTooltipInfo {
        public final UUID uuid;
        public final Optional<Component> name;

        public EntityTooltipInfo(UUID uuid, Optional<Component> name) {
            this.uuid = uuid;
            this.name = name;
        }
    }
}
