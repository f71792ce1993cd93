package dev.loki.lovisual.addon.pipeline;

import dev.loki.lovisual.addon.core.AddonIssue;

import java.util.List;

/**
 * One addon as the addon manager screen shows it: identity, state, issues and what it brought in.
 * {@code restartRequired} is set when its enabled flag was changed since the client started.
 */
public record AddonSnapshot(
    String id,
    String name,
    String description,
    AddonStatus status,
    boolean enabled,
    boolean restartRequired,
    List<AddonIssue> issues,
    int modules,
    int draggableHudElements,
    int staticHudElements,
    int commands,
    int clickGuiSections
) {
}
