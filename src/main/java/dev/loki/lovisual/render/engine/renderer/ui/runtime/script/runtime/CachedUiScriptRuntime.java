/*
 * Caches one UiRuntime with the module, id and three signatures it was last baked with. Each bake
 * compares its inputs with those fields to choose between building a new runtime from the script,
 * only reapplying patches and layout, or returning the cached runtime as it is. The static mix and
 * signature helpers fold ints, floats, booleans, strings and nested maps, lists and arrays into a
 * 64-bit hash that callers pass in as those signatures.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.runtime.UiRuntime;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModule;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch.UiBoundsPatchSet;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.luaj.vm2.LuaError;

/**
 * Keeps the baked runtime of one script component and bakes again only when needed: a new tree
 * signature (or module, or component id) runs the script again; a new data or layout signature
 * only reapplies the patches and the layout. Without a patch supplier, new data also runs the
 * script again. A script error blocks the handle and bakes nothing.
 */
public final class CachedUiScriptRuntime {
    /**
     * Each mix step xors a value into the hash, then multiplies by PRIME with wrapping long
     * overflow.
     */
    private static final long SEED = 0xcbf29ce484222325L;
    private static final long PRIME = 0x100000001b3L;

    private UiRuntime runtime;
    private UiScriptModule module;
    private String id;
    private long treeSig;
    private long dataSig;
    private long layoutSig;

    /**
     * The signatures are kept, but a null runtime forces a rebuild on the next bake anyway.
     */
    public void reset() {
        runtime = null;
        module = null;
        id = null;
    }

    public UiRuntime bake(UiScriptModuleHandle handle, UiScriptModule module, String id, long sig, long layoutSig,
                          float width, float height, TextRenderer text, float x, float y, float boxWidth,
                          float boxHeight, Supplier<Map<String, Object>> props) {
        // The one signature serves as both tree and data signature, with no patch supplier, so any
        // change to it runs the script again.
        return bake(handle, module, id, sig, sig, layoutSig, width, height, text, x, y, boxWidth, boxHeight, props,
                null, null);
    }

    public UiRuntime bake(UiScriptModuleHandle handle, UiScriptModule module, String id, long treeSig, long dataSig,
                          long layoutSig, float width, float height, TextRenderer text, float x, float y,
                          float boxWidth, float boxHeight, Supplier<? extends Map<String, ?>> props,
                          Supplier<? extends Map<String, ? extends Map<String, ?>>> patches) {
        return bake(handle, module, id, treeSig, dataSig, layoutSig, width, height, text, x, y, boxWidth, boxHeight,
                props, patches, null);
    }

    public UiRuntime bake(UiScriptModuleHandle handle, UiScriptModule module, String id, long treeSig, long dataSig,
                          long layoutSig, float width, float height, TextRenderer text, float x, float y,
                          float boxWidth, float boxHeight, Supplier<? extends Map<String, ?>> props,
                          Supplier<? extends Map<String, ? extends Map<String, ?>>> patches,
                          Supplier<?> boundsPatches) {
        if (handle == null || module == null || id == null) return null;
        // Module is compared by identity. Example: same module, id and treeSig, a new dataSig and
        // a patch supplier gives rebuild false but relayout true.
        boolean rebuild = runtime == null || module != this.module || !id.equals(this.id) || treeSig != this.treeSig
                || (patches == null && dataSig != this.dataSig);
        boolean relayout = rebuild || dataSig != this.dataSig || layoutSig != this.layoutSig;
        if (rebuild) {
            try {
                // The props supplier is called only here, so props are computed only when the
                // script really runs.
                runtime = new UiRuntime(module.build(id, props.get(), text, width, height));
            } catch (LuaError e) {
                handle.block(e.getMessage());
                // Nothing is recorded, and the runtime is null, so the next bake tries a full
                // rebuild.
                reset();
                return null;
            }
        }
        if (relayout) {
            // Patches go on before layout, so patched text or sizes are measured by the layout.
            if (patches != null) runtime.applyPatches(patches.get());
            runtime.layout(x, y, boxWidth, boxHeight, bounds(boundsPatches));
        }
        // These fields are written only after a successful bake, so a failed build leaves the
        // previous inputs unrecorded.
        this.module = module;
        this.id = id;
        this.treeSig = treeSig;
        this.dataSig = dataSig;
        this.layoutSig = layoutSig;
        return runtime;
    }

    private static Map<String, ?> bounds(Supplier<?> boundsPatches) {
        Object value = boundsPatches != null ? boundsPatches.get() : null;
        // Accepts a UiBoundsPatchSet or a plain map; anything else, or no supplier, lays out
        // without bound patches.
        if (value instanceof UiBoundsPatchSet set) return set.asMap();
        return value instanceof Map<?, ?> map ? castKeys(map) : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> castKeys(Map<?, ?> map) {
        return (Map<String, ?>) map;
    }

    public static long mix(long h, int v) {
        return (h ^ v) * PRIME;
    }

    public static long mix(long h, float v) {
        // Hashes the raw bits, so 0f and -0f give different signatures while equal bit patterns
        // match.
        return mix(h, Float.floatToIntBits(v));
    }

    public static long mix(long h, boolean v) {
        return mix(h, v ? 1 : 0);
    }

    /** Every char, then the length, so that consecutive strings cannot trade characters. Null mixes as -1. */
    public static long mix(long h, String v) {
        if (v == null) return mix(h, -1);
        // Each char is widened to an int and mixed on its own.
        for (int i = 0; i < v.length(); i++) h = mix(h, v.charAt(i));
        return mix(h, v.length());
    }

    /** A hash of every key and value, in the map's order (nested maps, lists and arrays included). */
    public static long signature(Map<String, ?> props) {
        long h = SEED;
        if (props == null) return h;
        for (Map.Entry<String, ?> e : props.entrySet()) {
            h = mixValue(mix(h, e.getKey()), e.getValue());
        }
        return h;
    }

    private static long mixValue(long h, Object v) {
        if (v instanceof String s) return mix(h, s);
        if (v instanceof Boolean b) return mix(h, b);
        if (v instanceof Float || v instanceof Double) return mix(h, ((Number) v).floatValue());
        // Whole numbers are mixed as their low 32 bits, then their high 32 bits, so longs beyond
        // the int range still differ.
        if (v instanceof Number n) return mix(mix(h, (int) n.longValue()), (int) (n.longValue() >>> 32));
        if (v instanceof Map<?, ?> map) {
            // Keys go through String.valueOf; the size is mixed last, as for strings.
            for (Map.Entry<?, ?> e : map.entrySet()) h = mixValue(mix(h, String.valueOf(e.getKey())), e.getValue());
            return mix(h, map.size());
        }
        // A list becomes an array, so a list and an array with the same elements hash alike.
        if (v instanceof List<?> list) v = list.toArray();
        if (v instanceof Object[] arr) {
            for (Object o : arr) h = mixValue(h, o);
            return mix(h, arr.length);
        }
        // Any other value hashes as its String.valueOf text; null takes the string overload and
        // mixes as -1.
        return mix(h, v == null ? null : String.valueOf(v));
    }
}
