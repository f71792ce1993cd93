// Stand-in for an active status effect on an entity.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    /** A tick passes: the time left goes down (an infinite effect, -1, stays). */
    public void tickClient() {
        if (duration > 0) duration--;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
