/*
 * Common type for UI drawing commands, each reporting its UiCommandKind category.
 */
package dev.loki.lovisual.render.engine.command.core;

public interface UiCommand {
    UiCommandKind kind();
}
