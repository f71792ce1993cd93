/*
 * Immutable record of one shape draw, tagged with the SHAPE kind so consumers of UiCommand can
 * tell it apart from texture and other commands.
 */
package dev.loki.lovisual.render.engine.command.shape;

import dev.loki.lovisual.render.engine.command.core.UiCommand;
import dev.loki.lovisual.render.engine.command.core.UiCommandKind;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiStroke;
import dev.loki.lovisual.render.engine.renderer.ui.draw.paint.UiPaint;
import dev.loki.lovisual.render.engine.renderer.ui.draw.shape.UiShape;

/**
 * A recorded shape draw: filled, or stroked when fill is false.
 */
public record UiShapeCommand(UiShape shape, UiPaint paint, UiStroke stroke, boolean fill) implements UiCommand {
    @Override
    public UiCommandKind kind() {
        // The fixed kind lets a consumer branch on kind() before reading shape, paint, stroke and
        // fill.
        return UiCommandKind.SHAPE;
    }
}
