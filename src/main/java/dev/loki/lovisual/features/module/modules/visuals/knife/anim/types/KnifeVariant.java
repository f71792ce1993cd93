package dev.loki.lovisual.features.module.modules.visuals.knife.anim.types;

import java.util.List;

/**
 * A knife variant. {@code suffix} is appended to every animation name; {@code hidden} lists bones
 * that do not render for this variant.
 */
public record KnifeVariant(String suffix, List<String> hidden) {

    /** Plain knife: no suffix, no hidden bones. */
    public static final KnifeVariant DEFAULT = new KnifeVariant("", List.of());
}
