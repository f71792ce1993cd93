package dev.loki.lovisual.config.profile.snapshot;

import dev.loki.lovisual.config.profile.codec.ConfigProfileType;

/**
 * A profile's name, type and creation time (epoch milliseconds).
 */
public record ConfigProfileMeta(String name, ConfigProfileType type, long createdAt) {
}
