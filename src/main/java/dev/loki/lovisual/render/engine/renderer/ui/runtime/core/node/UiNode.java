/*
 * Holds one node of a UI tree. Type, id, props and style are fixed at construction, while the
 * child list and the laid-out bounds change afterwards. A null props or style argument is replaced
 * by empty props or the default style.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.core.node;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.style.UiStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a declarative UI tree: its kind, id, props, style, children, and the bounds layout
 * gave it.
 */
public final class UiNode {
    private final String type;
    private final String id;
    private final UiScriptProps props;
    private final UiStyle style;
    /**
     * children() hands out this list itself, so callers add children straight to it.
     */
    private final List<UiNode> children = new ArrayList<>();
    /**
     * Stays zero until layout calls setBounds. Each call replaces the record, so a Bounds read
     * earlier keeps its old values.
     */
    private Bounds bounds = new Bounds(0f, 0f, 0f, 0f);

    public record Bounds(float x, float y, float width, float height) {
    }

    /**
     * id may be null; the runtime indexes only non-null, non-empty ids.
     */
    public UiNode(String type, String id, UiScriptProps props, UiStyle style) {
        this.type = type;
        this.id = id;
        this.props = props != null ? props : UiScriptProps.create(0);
        this.style = style != null ? style : UiStyle.defaults();
    }

    public String type() {
        return type;
    }

    public String id() {
        return id;
    }

    public UiScriptProps props() {
        return props;
    }

    public UiStyle style() {
        return style;
    }

    public List<UiNode> children() {
        return children;
    }

    public Bounds bounds() {
        return bounds;
    }

    public void setBounds(float x, float y, float width, float height) {
        this.bounds = new Bounds(x, y, width, height);
    }
}
