/*
 * A chat message paired with a millisecond timestamp that is measured against
 * System.currentTimeMillis.
 */
package dev.loki.lovisual.features.gui.chat.model;

import net.minecraft.network.chat.Component;

public record ChatLine(Component text, long timestampMs)
{
    /**
     * For example, a timestamp 1500 ms old gives 1.5.
     */
    public float ageSeconds() {
        return (System.currentTimeMillis() - timestampMs) / 1000f;
    }
}
