/*
 * Launches the game once with several draggable HUD widgets enabled through their config files, a
 * module bound to H, and a script of player actions ending in one drawn frame. The actions are an
 * effect, a media track, an item use, items given, a glide and an attack. Each test picks a widget
 * from the registry, checks that it was laid out, and then reads its state, some private fields by
 * reflection, or the frame's draw counts in the captured output. A recording text renderer lets
 * two tests redraw a widget on their own and see the colours and positions it passes.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.config.values.color.ColorValue;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.draggable.impl.metrics.SpeedBps;
import dev.loki.lovisual.features.gui.hud.draggable.impl.status.Cooldowns;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.TargetHud;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Font;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The movable widgets, enabled in their config, drawn in a launcher frame after the player acts. */
class HudStatusWidgetsTest {
    /**
     * Shared by all tests: written once in BeforeAll and only read afterwards.
     */
    private static String out;

    @BeforeAll
    static void launch() throws Exception {
        Path dir = Files.createTempDirectory("hud-status");
        System.setProperty("fabric.gameDir", dir.toString());
        Path hud = dir.resolve("config/lovisual/hud");
        Files.createDirectories(hud);
        Files.createDirectories(dir.resolve("config/lovisual/modules"));
        Files.writeString(dir.resolve("config/lovisual/modules/hitboxes.json"), "{\"bind\": \"H\"}");
        // Each of these widgets needs only its enabled flag; the potions file written here is
        // overwritten below with a blur setting added.
        for (String id : new String[]{"potions", "target_hud", "cooldowns", "inventory", "media_player"}) {
            Files.writeString(hud.resolve(id + ".json"), "{\"enabled\": true}");
        }
        // Left in the bottom right corner (the launcher's HUD is 960 x 540).
        Files.writeString(hud.resolve("keybinds.json"), "{\"enabled\": true, \"anchor_x\": \"RIGHT\", \"anchor_y\": \"BOTTOM\", \"x\": 850, \"y\": 500}");
        // The FPS card and the potions list on a blurred background.
        Files.writeString(hud.resolve("fps.json"), "{\"enabled\": true, \"fps_bg_effect\": \"Blur\", "
                + "\"fps_color_mode\": \"Custom\", \"fps_icon_color\": \"#FFFF0000\"}");
        Files.writeString(hud.resolve("speed_bps.json"), "{\"enabled\": true, \"speed_color_mode\": \"Custom\", \"speed_icon_color\": \"#FF00FF00\"}");
        Files.writeString(hud.resolve("potions.json"), "{\"enabled\": true, \"potions_bg_effect\": \"Blur\"}");
        // Two ticks of gliding at 0, 0, 1 pass between the ender pearl use and the frame, which is
        // why the cooldown shows 28 of 30 ticks and the speed shows 1 block a tick.
        out = LauncherStartTest.launch("""
                effect speed 200 2
                media A title too long for the card, so it scrolls|Artist|180
                use ender_pearl 30
                give stone 32 9
                glide 0 0 1
                tick 2
                glide
                spawn player Bob 2.5 64 0.5
                attack Bob
                frame
                quit
                """);
    }

    /**
     * Returns the registered widget only after asserting a positive width and height, the sign
     * that its frame laid it out; the failure message carries the whole launcher output.
     */
    private static DraggableHudElement drawn(String id) {
        DraggableHudElement w = DraggableHudElementRegistry.getById(id);
        assertTrue(w.getWidth() > 0F && w.getHeight() > 0F, id + " was not laid out\n" + out);
        return w;
    }

    @Test
    void fpsCardIsDrawn() {
        DraggableHudElement fps = drawn("fps");
        assertTrue(out.contains("ui_text"), out);
        // The meta colour setting is found by id among the widget's setting definitions, and
        // orElseThrow fails the test if that id is missing.
        ColorValue meta = (ColorValue) fps.getSettingDefs().stream().filter(d -> d.getId().equals("fps_meta_color")).findFirst().orElseThrow().value();
        assertEquals(0xFF9B9B9B, meta.getArgb(), "the default grey reads as opaque grey");
    }

    /** A text renderer 4 wide a character that records the single-glyph colours (icons) and the scrolled text's x. */
    static final class Recorder implements TextRenderer {
        /**
         * Packed colours of single-character draws above 0x2000, taken as icon glyphs, in draw
         * order.
         */
        final List<Integer> glyphColours = new ArrayList<>();
        /**
         * The x of each horizontally fading clipped text draw; the media test compares the first
         * entry across two redraws.
         */
        final List<Double> scrolledX = new ArrayList<>();

        public void begin(double size, boolean scaleOnly, boolean relaxedScale) { }
        public void setAlpha(double alpha) { }
        public boolean isBuilding() { return false; }
        public void end() { }
        /**
         * Width is 4 per character up to end, so 10 characters measure 40 and layouts depend only
         * on string length.
         */
        public double getWidth(String text, int end, boolean shadow) { return end * 4; }
        public double getHeight(boolean shadow) { return 8; }
        public boolean hasGlyph(int codePoint) { return true; }
        public double render(String text, double x, double y, RenderColor color, boolean shadow) {
            if (text.length() == 1 && text.charAt(0) > 0x2000) glyphColours.add(color.getPacked());
            return 0;
        }
        public double renderLiquidGlass(String text, double x, double y, RenderColor color, boolean shadow) { return 0; }
        public double renderGradient(String text, double x, double y, Font.GlyphGradient gradient, boolean shadow) { return 0; }
        public double renderQuadGradient(String text, double x, double y, Font.GlyphQuadGradient gradient, boolean shadow) { return 0; }
        public double renderHorizontalFadeClipped(String text, double x, double y, RenderColor color, double clipMinX,
                                                  double clipMaxX, double fadeStartX, double fadeEndX, boolean shadow) {
            scrolledX.add(x);
            return 0;
        }
    }

    /**
     * Draws the widget again outside the launcher frame, between begin and render on
     * Renderer2D.COLOR and at the launcher's 960 by 540 size, so only the recorder's lists are
     * inspected.
     */
    private static Recorder drawnBy(String id) {
        Recorder recorder = new Recorder();
        Renderer2D.COLOR.begin();
        drawn(id).renderEngine(Renderer2D.COLOR, recorder, new GuiGraphicsExtractor(Minecraft.getInstance(), new GuiRenderState(), 0, 0), 0F, 960, 540);
        Renderer2D.COLOR.render();
        return recorder;
    }

    @Test
    void fpsAndSpeedCardsDrawTheirIconInTheirIconColour() {
        for (String id : List.of("fps", "speed_bps")) {
            // Each card must draw exactly one icon glyph, in the colour its config sets: red for
            // fps and green for speed.
            assertEquals(List.of(id.equals("fps") ? 0xFFFF0000 : 0xFF00FF00), drawnBy(id).glyphColours, id);
        }
    }

    @Test
    void mediaPlayerShowsTheHostsTrackAndScrollsItsLongTitle() throws Exception {
        assertEquals(182F, drawn("media_player").getWidth(), "its art, text column and controls: " + out);
        List<Double> before = drawnBy("media_player").scrolledX;
        // The one-second wait lets the scroll advance, so the second redraw's first x is smaller,
        // the title having moved left.
        Thread.sleep(1000);
        assertTrue(drawnBy("media_player").scrolledX.getFirst() < before.getFirst(), before.toString());
    }

    @Test
    void potionsListTheGivenEffect() {
        drawn("potions");
        assertTrue(out.contains("effect speed for 200 ticks"), out);
        assertTrue(LauncherStartTest.draws(out, 1, "ui_textured")[0] > 0, "the effect's icon\n" + out);
        assertEquals(2, LauncherStartTest.draws(out, 1, "ui_blur_batch")[0], "the FPS card and the potions list blur behind them: " + out);
    }

    @Test
    void targetHudShowsTheAttackedPlayer() {
        TargetHud hud = (TargetHud) drawn("target_hud");
        assertEquals("Bob", hud.displayTarget.getName().getString());
        assertEquals(20F, hud.displayedHealth, 0.01F);
    }

    @Test
    @SuppressWarnings("unchecked")
    void cooldownsListTheUsedItem() throws Exception {
        // rows is a private list of records; the first row is read and its remainingTicks accessor
        // is called reflectively.
        var rows = Cooldowns.class.getDeclaredField("rows");
        rows.setAccessible(true);
        Record row = ((List<Record>) rows.get(drawn("cooldowns"))).getFirst();
        var ticks = row.getClass().getDeclaredMethod("remainingTicks");
        ticks.setAccessible(true);
        assertTrue(out.contains("used ender_pearl, cooldown 30 ticks"), out);
        assertEquals(28, ticks.invoke(row), "two ticks after the use (the float quotient lands just above 28)");
        assertTrue(out.contains("minecraft:pipeline/text"), "its seconds, drawn by CooldownRender\n" + out);
    }

    @Test
    void keybindsListTheBoundModuleInTheirCorner() throws Exception {
        DraggableHudElement keybinds = drawn("keybinds");
        var bound = keybinds.getClass().getDeclaredMethod("bound");
        bound.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<String[]> rows = (List<String[]>) bound.invoke(null);
        assertTrue(rows.stream().anyMatch(r -> r[0].equals("Hitboxes") && r[1].equals("H")), out);
        // The config's x of 850 and y of 500 are not the result: with RIGHT and BOTTOM anchors,
        // the widget's right and bottom edges land on 960 and 540.
        assertEquals(960F, keybinds.getX() + keybinds.getWidth(), 0.01F, "anchored by the size its first frame measured");
        assertEquals(540F, keybinds.getY() + keybinds.getHeight(), 0.01F);
    }

    @Test
    void inventoryCardIsDrawnWithTheGivenItem() {
        // The inventory card must measure 123 wide, and the output must hold one gui_textured draw
        // of 4 vertices.
        assertEquals(123F, drawn("inventory").getWidth());
        assertTrue(out.contains("minecraft:pipeline/gui_textured 1 draw/4 vertices"), out);
    }

    @Test
    void speedShowsTheGlideInBlocksPerSecond() throws Exception {
        var bps = SpeedBps.class.getDeclaredField("bps");
        bps.setAccessible(true);
        // bps is a private double; gliding 1 block a tick at the game's 20 ticks a second gives
        // 20.
        assertEquals(20.0, bps.getDouble(drawn("speed_bps")), 1e-6, "1 block a tick");
    }
}
