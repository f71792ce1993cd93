/*
 * Command naming a backend and a batch type. It reports itself as PRIMITIVE rather than as a kind
 * of its own.
 */
package dev.loki.lovisual.render.engine.command.effect;

import dev.loki.lovisual.render.engine.command.core.UiCommand;
import dev.loki.lovisual.render.engine.command.core.UiCommandKind;

public record UiBatchBackendCommand(String backend, String batchType) implements UiCommand {
    @Override
    public UiCommandKind kind() {
        return UiCommandKind.PRIMITIVE;
    }
}
