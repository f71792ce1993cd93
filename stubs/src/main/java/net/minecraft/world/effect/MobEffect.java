// Stand-in for the game's status effect type.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    public net.minecraft.network.chat.Component getDisplayName() {
        // Literal name, not the game's translated one.
        return net.minecraft.network.chat.Component.literal(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
