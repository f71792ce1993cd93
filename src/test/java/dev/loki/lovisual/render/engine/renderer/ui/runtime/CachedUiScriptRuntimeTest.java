/*
 * Bakes UI scripts through the cached runtime and inspects the resulting node trees. The scripts
 * are the bundled tooltip and island scripts placed at a position, inline scripts served by a
 * one-file resource manager, and a script that fails to parse. The cache keys decide the work:
 * with the same tree signature, a new data version only applies patches to the baked tree, while a
 * new signature runs the script again and builds a new tree. Style tables, layout styles and the
 * blur draw they lead to are read back from the baked nodes and from the device's draw counts.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland.IslandRuntimePatches;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.node.UiNode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.runtime.UiRuntime;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiProjectionMode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiRenderContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch.UiScriptPatchSet;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CachedUiScriptRuntimeTest {
    private static ResourceManager script(String source) {
        // Serves the same source for any id, so the module name given to the handle does not
        // matter here.
        return id -> Optional.of(new Resource(() -> new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void theTooltipScriptBakesItsPanelAtThePosition() {
        UiScriptModuleHandle handle = new UiScriptModuleHandle("tooltip_panel");
        // Passes lastError as the failure message, so a load error shows in the report.
        assertTrue(handle.ensureLoaded(ResourceManager.CLASS_PATH), handle.lastError());
        Map<String, Object> props = Map.of("width", 80f, "height", 30f, "bg", "#EE101010", "glow", "#5C8080FF");
        // The panel is baked at position 10, 20 with size 80 by 30; the fill node takes exactly
        // these bounds, and its fill comes from the bg prop.
        UiRuntime baked = new CachedUiScriptRuntime().bake(handle, handle.module(), "tooltip_panel", 1L, 2L,
                80f, 30f, null, 10f, 20f, 80f, 30f, () -> props);

        UiNode fill = baked.find("tooltip:fill").getFirst();
        assertEquals(new UiNode.Bounds(10f, 20f, 80f, 30f), fill.bounds());
        assertEquals("#EE101010", fill.props().string("fill", null));
    }

    @Test
    void theIslandShowsTheClickGuisActiveTabAndFollowsItsSwitch() {
        UiScriptModuleHandle handle = new UiScriptModuleHandle("dynamic_island");
        assertTrue(handle.ensureLoaded(ResourceManager.CLASS_PATH), handle.lastError());
        UiScriptProps props = UiScriptProps.create(8);
        for (Object[] kv : new Object[][] {{"mode", "clickgui"}, {"width", 76f}, {"height", 30f}, {"radius", 15f},
                {"clickGuiLabel", "Modules"}, {"clickGuiTabCount", 2}, {"clickGuiPicker", false}}) props.put((String) kv[0], kv[1]);
        // Both bakes share this signature, so the second bake sees the same tree with data version
        // 2 and updates from the patches built out of the props.
        long tree = IslandRuntimePatches.islandStructuralSignature(props);
        CachedUiScriptRuntime cache = new CachedUiScriptRuntime();
        cache.bake(handle, handle.module(), "dynamic_island", tree, 1L, tree, 76f, 30f, null, 0f, 0f, 76f, 30f,
                props::asMap, () -> IslandRuntimePatches.islandRuntimePatches(props));
        props.put("clickGuiLabel", "Settings");
        UiRuntime baked = cache.bake(handle, handle.module(), "dynamic_island", tree, 2L, tree, 76f, 30f, null, 0f, 0f, 76f, 30f,
                props::asMap, () -> IslandRuntimePatches.islandRuntimePatches(props));

        assertEquals("Settings", baked.find("clickgui:label").getFirst().props().string("text", null));
        // The tab count 2 is passed as an int and comes out as the text "2".
        assertEquals("2", baked.find("clickgui:tabs").getFirst().props().string("text", null));
    }

    @Test
    void newDataOnlyPatchesTheBakedTreeAndANewTreeRunsTheScriptAgain() {
        UiScriptModuleHandle handle = new UiScriptModuleHandle("t");
        handle.ensureLoaded(script("return function(p) return { children = { { type = 'text', key = 'title', text = p.title, x = 4 } } } end"));
        CachedUiScriptRuntime cache = new CachedUiScriptRuntime();
        UiScriptPatchSet patches = UiScriptPatchSet.create(1);

        UiRuntime first = cache.bake(handle, handle.module(), "card", 1L, 1L, 1L, 50f, 10f, null, 0f, 0f, 50f, 10f,
                () -> Map.of("title", "a"), patches::asMap);
        patches.text("title", "b", "#FFFFFFFF");
        // Same tree key 1 with data version 2: the cached tree is reused and only the patch
        // applies, so the title becomes b although the props still say a, and the script's x of 4
        // is kept.
        UiRuntime patched = cache.bake(handle, handle.module(), "card", 1L, 2L, 1L, 50f, 10f, null, 0f, 0f, 50f, 10f,
                () -> Map.of("title", "a"), patches::asMap);
        // Tree key 2 forces a fresh script run with the new props, which gives a new runtime with
        // the title c.
        UiRuntime rebuilt = cache.bake(handle, handle.module(), "card", 2L, 2L, 1L, 50f, 10f, null, 0f, 0f, 50f, 10f,
                () -> Map.of("title", "c"), UiScriptPatchSet.create(0)::asMap);

        assertSame(first, patched);
        assertEquals("b", patched.find("title").getFirst().props().string("text", null));
        assertEquals(4f, patched.find("title").getFirst().bounds().x());
        assertNotSame(first, rebuilt);
        assertEquals("c", rebuilt.find("title").getFirst().props().string("text", null));
    }

    @Test
    void aNodesStyleTableSetsItsStyle() {
        // The client is built first, because this test renders the baked tree.
        new Minecraft();
        UiScriptModuleHandle handle = new UiScriptModuleHandle("styled");
        handle.ensureLoaded(script("return function(p) return { children = { { type = 'shape', key = 'glass', shape = 'rounded', style = { blur = true, radius = 6 } }, { type = 'shape', key = 'own', radius = 3 } } } end"));
        UiRuntime baked = new CachedUiScriptRuntime().bake(handle, handle.module(), "styled", 1L, 1L, 50f, 10f, null,
                0f, 0f, 50f, 10f, Map::of);
        // Drains earlier counts so that only this render's pipelines remain.
        RenderSystem.getDevice().takeDrawCounts();
        baked.render(new UiRenderContext(Renderer2D.COLOR, TextRenderer.get(), null, 0f, UiProjectionMode.CURRENT));

        assertTrue(RenderSystem.getDevice().takeDrawCounts().containsKey("lovisual:pipeline/ui_blur"), "the style's blur");
        assertEquals(6f, baked.find("glass").getFirst().style().radius());
        assertEquals(3f, baked.find("own").getFirst().style().radius(), "a node without a style table styles from its props");
    }

    @Test
    void aNodesLayoutStylePlacesItAndItsChildren() {
        UiScriptModuleHandle handle = new UiScriptModuleHandle("laid");
        handle.ensureLoaded(script("return function(p) return { children = { { key = 'card', x = 2, style = { width = 30, maxHeight = 8, padding = 3, marginTop = 1 }, children = { { type = 'text', key = 't', text = 'x' } } } } } end"));
        UiRuntime baked = new CachedUiScriptRuntime().bake(handle, handle.module(), "laid", 1L, 1L, 50f, 10f, null,
                0f, 0f, 50f, 10f, Map::of);

        // The card sits at x 2 and at y 1 from marginTop, is 30 wide from its style, and maxHeight
        // limits its height to 8.
        assertEquals(new UiNode.Bounds(2f, 1f, 30f, 8f), baked.find("card").getFirst().bounds());
        // Padding of 3 on every side moves the child to 5, 4 and leaves it 30 - 6 = 24 wide and 8
        // - 6 = 2 high.
        assertEquals(new UiNode.Bounds(5f, 4f, 24f, 2f), baked.find("t").getFirst().bounds(), "its padding insets its children");
    }

    @Test
    void aBrokenScriptBlocksItsRuntime() {
        UiScriptModuleHandle handle = new UiScriptModuleHandle("broken");
        // 'return {' does not parse, so loading fails, the handle blocks its runtime and keeps no
        // module.
        assertFalse(handle.ensureLoaded(script("return {")));
        assertTrue(handle.isRuntimeBlocked());
        assertNull(handle.module());
    }
}
