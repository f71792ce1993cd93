package dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.node.UiNode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.style.UiStyle;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseMathLib;

/**
 * A loaded UI script. The Lua chunk returns a table of components by id (or one function for
 * every id); a component is called with the props table and a helper table ({@code ui.width},
 * {@code ui.height}, {@code ui.measure(text, size)}, {@code ui.lineHeight(size)}) and returns the
 * root node: a table with {@code type} ("group", "shape", "text", "image"), {@code key},
 * {@code children} (an array of nodes) and its props (x, y, w, h, shape, fill, text, ...).
 * Scripts get only the base, string, table and math libraries.
 */
public final class UiScriptModule {
    private final String name;
    private final LuaValue exports;

    private UiScriptModule(String name, LuaValue exports) {
        this.name = name;
        this.exports = exports;
    }

    /** Compiles and runs the chunk; throws LuaError when it fails or returns neither a table nor a function. */
    public static UiScriptModule compile(String name, String source) {
        Globals globals = new Globals();
        globals.load(new JseBaseLib());
        globals.load(new PackageLib());
        globals.load(new StringLib());
        globals.load(new TableLib());
        globals.load(new JseMathLib());
        globals.set("require", LuaValue.NIL);
        globals.set("package", LuaValue.NIL);
        globals.set("dofile", LuaValue.NIL);
        globals.set("loadfile", LuaValue.NIL);
        LoadState.install(globals);
        LuaC.install(globals);
        LuaValue exports = globals.load(source, name).call();
        if (!exports.istable() && !exports.isfunction()) {
            throw new LuaError(name + ": the script must return a table of components or a function");
        }
        return new UiScriptModule(name, exports);
    }

    public String name() {
        return name;
    }

    /** Runs component id on the props and returns its node tree; throws LuaError on a script error. */
    public UiNode build(String id, Map<String, ?> props, TextRenderer text, float width, float height) {
        LuaValue component = exports.isfunction() ? exports : exports.get(id);
        if (!component.isfunction()) throw new LuaError(name + ": no component '" + id + "'");
        LuaValue root = component.call(toLua(props), helpers(text, width, height));
        if (!root.istable()) throw new LuaError(name + ": component '" + id + "' returned no node");
        return toNode(root);
    }

    private static LuaTable helpers(TextRenderer text, float width, float height) {
        LuaTable ui = new LuaTable();
        ui.set("width", width);
        ui.set("height", height);
        ui.set("measure", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs a) {
                if (text == null) return valueOf(0);
                text.begin(a.optdouble(2, 1), false, false);
                double w = text.getWidth(a.checkjstring(1));
                text.end();
                return valueOf(w);
            }
        });
        ui.set("lineHeight", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs a) {
                if (text == null) return valueOf(0);
                text.begin(a.optdouble(1, 1), false, false);
                double h = text.getHeight();
                text.end();
                return valueOf(h);
            }
        });
        return ui;
    }

    private static UiNode toNode(LuaValue table) {
        UiScriptProps props = UiScriptProps.create(8);
        LuaValue k = LuaValue.NIL;
        while (true) {
            Varargs next = table.next(k);
            if ((k = next.arg1()).isnil()) break;
            String key = k.tojstring();
            if (!key.equals("type") && !key.equals("key") && !key.equals("children")) {
                props.put(key, toJava(next.arg(2)));
            }
        }
        UiNode node = new UiNode(table.get("type").optjstring("group"), table.get("key").optjstring(null), props, UiStyle.of(props));
        LuaValue children = table.get("children");
        for (int i = 1; children.istable() && i <= children.length(); i++) {
            if (children.get(i).istable()) node.children().add(toNode(children.get(i)));
        }
        return node;
    }

    /** Whole numbers become Long so that colours above 0x7FFFFFFF keep their bits through intValue(). */
    private static Object toJava(LuaValue v) {
        if (v.isboolean()) return v.toboolean();
        if (v.type() == LuaValue.TNUMBER) {
            double d = v.todouble();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) (float) d;
        }
        if (v.istable()) {
            Map<String, Object> map = new java.util.LinkedHashMap<>();
            LuaValue k = LuaValue.NIL;
            while (true) {
                Varargs next = v.next(k);
                if ((k = next.arg1()).isnil()) break;
                map.put(k.tojstring(), toJava(next.arg(2)));
            }
            return map;
        }
        return v.isnil() ? null : v.tojstring();
    }

    private static LuaValue toLua(Object value) {
        if (value == null) return LuaValue.NIL;
        if (value instanceof Boolean b) return LuaValue.valueOf(b);
        if (value instanceof Number n) return LuaValue.valueOf(n.doubleValue());
        if (value instanceof Map<?, ?> map) {
            LuaTable t = new LuaTable();
            map.forEach((k, v) -> t.set(String.valueOf(k), toLua(v)));
            return t;
        }
        if (value instanceof List<?> list) return array(list.toArray());
        if (value instanceof Object[] arr) return array(arr);
        return LuaValue.valueOf(String.valueOf(value));
    }

    private static LuaTable array(Object[] values) {
        LuaTable t = new LuaTable();
        for (int i = 0; i < values.length; i++) t.set(i + 1, toLua(values[i]));
        return t;
    }
}
