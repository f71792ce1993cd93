/*
 * Runs the config profiles page in immediate mode. render draws the profile list, the Load pill of
 * the selected row and the diff panel, and stores each hit rectangle in fields. click, scroll and
 * the scrollbar handlers test those fields, so input acts on the geometry of the last rendered
 * frame. Profile names come from the profiles folder, are cached in names, and are re-read only
 * after a write marks them stale. Selecting a profile reads its file and compares its stored
 * values with the live module values. Saving, loading, renaming and importing each set the
 * one-line status text shown under the list.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.loki.lovisual.config.io.ConfigFilePaths;
import dev.loki.lovisual.config.profile.codec.ConfigProfileEntry;
import dev.loki.lovisual.config.profile.codec.ConfigProfileType;
import dev.loki.lovisual.config.profile.service.ConfigProfileApplier;
import dev.loki.lovisual.config.profile.service.ConfigProfileCollector;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileMeta;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileSnapshot;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.config.diff.ConfigDiffHeaderRenderer;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.config.diff.ConfigDiffScrollbar;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.platform.json.ConfigProfileJsonCodec;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.lwjgl.glfw.GLFW;

/**
 * The config profiles page. Profiles are JSON files under {@code <config>/profiles/}. "New" saves
 * the current module configs as a profile; a click on a row selects it and shows what loading it
 * would change (save overwrites it with the current configs, close deselects); a click on the
 * selected row's name renames it (Enter keeps, Esc cancels); "Load" applies it; dropped profile
 * files are imported.
 */
public final class ConfigProfilesComponent {
    /**
     * Pretty-prints written profiles, and also turns values into JSON trees so diff compares their
     * JSON form.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private record Rect(float x, float y, float w, float h) {
        boolean contains(float mx, float my) {
            return ClickGuiMath.insideRect(mx, my, x, y, w, h);
        }
    }

    private final ConfigDiffHeaderRenderer diffHeader = new ConfigDiffHeaderRenderer();
    private final ConfigDiffScrollbar diffScroll = new ConfigDiffScrollbar();
    /**
     * Profile file names without ".json", sorted case-insensitively.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Rebuilt every render at the same indices as names; click walks both lists by index.
     */
    private final List<Rect> rows = new ArrayList<>();
    private List<String> diff = List.of();
    private String selected;
    /**
     * Name whose row is being edited, or null; renameBuffer holds the typed text until
     * commitRename.
     */
    private String renaming;
    private final StringBuilder renameBuffer = new StringBuilder();
    private String status = "";
    /**
     * Empty until the first render, so clicks before that hit nothing.
     */
    private Rect newButton = new Rect(0, 0, 0, 0);
    private Rect loadButton = new Rect(0, 0, 0, 0);
    private Rect diffRect = new Rect(0, 0, 0, 0);
    /**
     * Vertical offset of the list, kept between the negative scroll limit and 0 and added to each
     * row's y.
     */
    private float listScroll;
    private float diffAnim;
    /** The profile list is read from disk again only after a change. */
    private boolean namesStale = true;

    static Path dir() {
        return ConfigFilePaths.root().resolve("profiles");
    }

    public void resetScroll() {
        listScroll = 0.0F;
        diffScroll.reset();
    }

    /**
     * With s = 1 the list starts 31 right of and 33 below the menu corner. Rows begin 20 below
     * that and repeat every 18 + 3 = 21 units, the same pitch scroll uses for its limit.
     */
    public void render(float menuX, float menuY, float menuW, float menuH, float mx, float my, float s) {
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        if (namesStale) refreshNames();
        float listX = menuX + 31.0F * s;
        float listY = menuY + 33.0F * s;
        float listW = 150.0F * s;
        newButton = pill(ClickGuiI18n.tr("clickgui.settings.configs.new", "New profile"), listX, listY, mx, my, s, palette);
        float rowH = 18.0F * s;
        float y = listY + 20.0F * s + listScroll;
        rows.clear();
        // Reset each frame so the Load pill can only be hit while a selected row was drawn.
        loadButton = new Rect(0, 0, 0, 0);
        for (String name : names) {
            Rect row = new Rect(listX, y, listW, rowH);
            rows.add(row);
            boolean sel = name.equals(selected);
            int fill = sel ? palette.menuCategorySelectedLeft() : row.contains(mx, my) ? palette.menuCategoryHoverLeft() : palette.moduleCardTop();
            LayoutRender2D.roundedQuad(row.x(), row.y(), row.w(), row.h(), 4.0F * s, fill, fill, palette.moduleCardBottom(), palette.moduleCardBottom());
            // A row in rename mode shows the buffer followed by an underscore toggled through
            // AnimationUtility.blink(500L).
            String label = name.equals(renaming) ? renameBuffer + (AnimationUtility.blink(500L) ? "_" : "") : name;
            text(label, row.x() + 6.0F * s, row.y(), rowH, 7.0F * s, sel ? palette.menuHeaderText() : palette.moduleTitleText());
            if (sel) {
                String load = ClickGuiI18n.tr("clickgui.settings.configs.load", "Load");
                float lw = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), load, 6.5F * s) + 10.0F * s;
                // Right-aligned inside the selected row, inset 3 units on the right, top and
                // bottom.
                loadButton = new Rect(row.x() + row.w() - lw - 3.0F * s, row.y() + 3.0F * s, lw, rowH - 6.0F * s);
                int lf = loadButton.contains(mx, my) ? palette.panelPillActive() : palette.panelPillBase();
                LayoutRender2D.roundedQuad(loadButton.x(), loadButton.y(), loadButton.w(), loadButton.h(), loadButton.h() * 0.5F, lf, lf, lf, lf);
                text(load, loadButton.x() + 5.0F * s, loadButton.y(), loadButton.h(), 6.5F * s, palette.panelText());
            }
            y += rowH + 3.0F * s;
        }
        if (!status.isEmpty()) text(status, listX, menuY + menuH - 20.0F * s, 12.0F * s, 6.5F * s, palette.moduleDescriptionText());
        // The diff panel fills the space right of the list. It starts 8 units past the list, ends
        // 11 units from the menu's right edge, and is menuH minus 39 tall.
        renderDiff(listX + listW + 8.0F * s, listY, menuX + menuW - 11.0F * s - (listX + listW + 8.0F * s), menuH - 39.0F * s, mx, my, s, palette);
    }

    private void renderDiff(float x, float y, float w, float h, float mx, float my, float s, SettingsGuiPalette palette) {
        diffAnim = AnimationUtility.approach(diffAnim, selected != null ? 1.0F : 0.0F, 0.25F);
        // Stored before the early return, so click and scroll test the panel area even while it is
        // hidden or fading.
        diffRect = new Rect(x, y, w, h);
        if (diffAnim <= 0.01F || selected == null) return;
        LayoutRender2D.roundedQuad(x, y, w, h, 5.0F * s, LayoutRender2D.alpha(palette.moduleCardTop(), diffAnim), LayoutRender2D.alpha(palette.moduleCardTopStrong(), diffAnim),
                LayoutRender2D.alpha(palette.moduleCardBottom(), diffAnim), LayoutRender2D.alpha(palette.moduleCardBottomStrong(), diffAnim));
        text(ClickGuiI18n.tr("clickgui.settings.configs.diff", "Changes when loading %s", selected), x + 8.0F * s, y, 22.0F * s, 7.5F * s,
                LayoutRender2D.alpha(palette.menuHeaderText(), diffAnim));
        diffHeader.render(x, y, w, mx, my, s, palette, diffAnim);
        float lineH = 11.0F * s;
        float bodyY = y + 24.0F * s;
        float bodyH = h - 28.0F * s;
        // The scroll range is content height minus view height. At s = 1, 30 lines of 11 in a
        // 172-unit body give 330 - 172 = 158; there is no range when everything fits.
        diffScroll.begin(x, bodyY, w, bodyH, Math.max(0.0F, diff.size() * lineH - bodyH), s);
        diffScroll.dragToMouse(my);
        diffScroll.smooth();
        // The clip is narrowed by the scrollbar gutter so lines never draw under it. It is popped
        // only when the push reported a clip.
        boolean clipped = ScissorFunction.pushRaw(x, bodyY, w - diffScroll.gutter(s), bodyH);
        float ly = bodyY + diffScroll.offset();
        List<String> lines = diff.isEmpty() ? List.of(ClickGuiI18n.tr("clickgui.settings.configs.same", "No differences")) : diff;
        for (String line : lines) {
            // Only lines that overlap the visible body are fitted and drawn, but ly still advances
            // for every line.
            if (ly + lineH >= bodyY && ly <= bodyY + bodyH) {
                String fitted = ClickGuiRenderer.fitText(ClickGuiRenderer.getInterRegular(), line, 6.5F * s, w - 20.0F * s);
                text(fitted, x + 8.0F * s, ly, lineH, 6.5F * s, LayoutRender2D.alpha(palette.moduleDescriptionText(), diffAnim));
            }
            ly += lineH;
        }
        ClickGuiRenderer.flushRenderer();
        if (clipped) ScissorFunction.pop();
        diffScroll.draw(s, palette, diffAnim);
    }

    /**
     * Centres the text vertically in a box of height boxH that starts at y.
     */
    private static void text(String t, float x, float y, float boxH, float size, int color) {
        float ty = y + (boxH - ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), size)) * 0.5F;
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), t, x, ty, size, color, false);
    }

    /**
     * A capsule 14 units tall and as wide as the label plus 7 units on each side, with a corner
     * radius of half its height.
     */
    private static Rect pill(String label, float x, float y, float mx, float my, float s, SettingsGuiPalette palette) {
        float w = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), label, 7.0F * s) + 14.0F * s;
        Rect r = new Rect(x, y, w, 14.0F * s);
        int fill = r.contains(mx, my) ? palette.panelPillActive() : palette.panelPillBase();
        LayoutRender2D.roundedQuad(r.x(), r.y(), r.w(), r.h(), r.h() * 0.5F, fill, fill, fill, fill);
        text(label, x + 7.0F * s, y, r.h(), 7.0F * s, palette.panelText());
        return r;
    }

    /**
     * Takes a left press for the diff scrollbar only while a profile is selected.
     */
    public boolean mousePressedScrollbar(float mx, float my, int button) {
        return button == 0 && selected != null && diffScroll.press(mx, my);
    }

    /**
     * Order matters. A pending rename is committed first, so any click ends editing. The Load pill
     * is tested before the rows because it lies inside the selected row; checked later, a click on
     * it would start a rename.
     */
    public boolean click(float mx, float my, int button) {
        if (button != 0) return false;
        if (renaming != null) commitRename();
        if (newButton.contains(mx, my)) {
            // If "Profile" and "Profile 2" exist, the new one is named "Profile 3".
            String name = uniqueName("Profile");
            save(name);
            select(name);
            return true;
        }
        if (selected != null && loadButton.contains(mx, my)) {
            ConfigProfileSnapshot snapshot = read(selected);
            if (snapshot != null) {
                ConfigProfileApplier.ApplyResult result = new ConfigProfileApplier().apply(snapshot);
                status = ClickGuiI18n.tr("clickgui.settings.configs.loaded", "Loaded %s (%s modules)", selected, result.appliedOwners());
                // Selecting again after applying recomputes the diff against the values just
                // loaded.
                select(selected);
            }
            return true;
        }
        if (selected != null && diffHeader.saveHit(mx, my)) {
            save(selected);
            // The header save overwrites the selected file with the current configs, then selects
            // it again so the diff is rebuilt.
            select(selected);
            return true;
        }
        if (selected != null && diffHeader.closeHit(mx, my)) {
            selected = null;
            return true;
        }
        // Bounded by both lists because names can be re-read after the rows were laid out.
        for (int i = 0; i < rows.size() && i < names.size(); i++) {
            if (!rows.get(i).contains(mx, my)) continue;
            String name = names.get(i);
            // A click on the row that is already selected starts renaming it, with its current
            // name in the buffer; a click on any other row selects that row.
            if (name.equals(selected)) {
                renaming = name;
                renameBuffer.setLength(0);
                renameBuffer.append(name);
            } else {
                select(name);
            }
            return true;
        }
        // Remaining clicks inside the diff area are consumed.
        return diffRect.contains(mx, my);
    }

    public void mouseReleased(int button) {
        if (button == 0) diffScroll.release();
    }

    /**
     * The wheel goes to the diff when a profile is selected and the cursor is over its panel;
     * otherwise it goes to the list while the cursor is inside the menu. With 10 profiles, s = 1
     * and menuH 180, the list offset stays within -(210 - 100) = -110..0. Each notch moves 20
     * units, and a positive delta moves toward the top.
     */
    public void scroll(float mx, float my, float menuX, float menuY, float menuW, float menuH, double delta, float scale) {
        if (selected != null && diffRect.contains(mx, my)) {
            diffScroll.wheel(delta);
        } else if (ClickGuiMath.insideRect(mx, my, menuX, menuY, menuW, menuH)) {
            float max = Math.max(0.0F, names.size() * 21.0F * scale - (menuH - 80.0F * scale));
            listScroll = ClickGuiMath.clamp(listScroll + (float) delta * 20.0F * scale, -max, 0.0F);
        }
    }

    /**
     * While renaming, every key is consumed. Enter or keypad Enter commits, Escape drops the edit
     * and keeps the old name, and Backspace removes the last character.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (renaming == null) return false;
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            commitRename();
        } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            renaming = null;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !renameBuffer.isEmpty()) {
            renameBuffer.setLength(renameBuffer.length() - 1);
        }
        return true;
    }

    public boolean charTyped(char chr, int modifiers) {
        if (renaming == null) return false;
        // Accepts up to 32 letters, digits, spaces, hyphens and underscores; other characters are
        // swallowed without effect.
        if (renameBuffer.length() < 32 && (Character.isLetterOrDigit(chr) || chr == ' ' || chr == '-' || chr == '_')) {
            renameBuffer.append(chr);
        }
        return true;
    }

    /** Imports every dropped file that holds a profile; true when one was imported. */
    public boolean importDroppedFiles(List<Path> paths) {
        boolean any = false;
        for (Path path : paths) {
            try {
                // Any read, parse or codec failure lands in the catch, which sets a failure status
                // and moves on to the next file, so the status describes the last file.
                ConfigProfileSnapshot snapshot = ConfigProfileJsonCodec.fromJson(JsonParser.parseString(Files.readString(path)).getAsJsonObject());
                String base = path.getFileName().toString().replaceFirst("\\.json$", "");
                // The profile's own name wins over the file name when it is not blank. Either one
                // is sanitized and made unique, so importing a file named a.json with a blank name
                // twice yields "a" and then "a 2".
                String name = uniqueName(sanitize(snapshot.meta().name().isBlank() ? base : snapshot.meta().name()));
                write(name, snapshot);
                status = ClickGuiI18n.tr("clickgui.settings.configs.imported", "Imported %s", name);
                any = true;
            } catch (IOException | RuntimeException e) {
                status = ClickGuiI18n.tr("clickgui.settings.configs.import_failed", "Not a profile: %s", path.getFileName());
            }
        }
        return any;
    }

    private void commitRename() {
        String from = renaming;
        // Cleared first so every exit path leaves rename mode. An empty, unchanged or already
        // taken target name, or an unreadable source, abandons the rename without a status.
        renaming = null;
        String to = sanitize(renameBuffer.toString());
        if (from == null || to.isEmpty() || to.equals(from) || Files.exists(file(to))) return;
        ConfigProfileSnapshot snapshot = read(from);
        if (snapshot == null) return;
        try {
            // The copy is written under the new name, with its meta name updated, before the old
            // file is deleted; a failed write leaves the original in place.
            write(to, new ConfigProfileSnapshot(new ConfigProfileMeta(to, snapshot.meta().type(), snapshot.meta().createdAt()), snapshot.entries()));
            Files.deleteIfExists(file(from));
            selected = to;
            status = ClickGuiI18n.tr("clickgui.settings.configs.renamed", "Renamed to %s", to);
        } catch (IOException e) {
            status = e.getMessage();
        }
    }

    private void select(String name) {
        selected = name;
        diffScroll.reset();
        ConfigProfileSnapshot snapshot = read(name);
        // An unreadable file gives an empty diff, which the panel shows as no differences.
        diff = snapshot == null ? List.of() : diff(snapshot);
    }

    /** "owner.value: current -> stored" for each value the profile would change. */
    static List<String> diff(ConfigProfileSnapshot snapshot) {
        List<String> out = new ArrayList<>();
        for (ConfigProfileEntry entry : snapshot.entries()) {
            Module module = ModuleManager.get(entry.owner());
            if (module == null) continue;
            for (ConfigValue<?> value : module.getConfigValues()) {
                if (!entry.values().containsKey(value.getName())) continue;
                JsonElement now = GSON.toJsonTree(value.toJson());
                JsonElement stored = GSON.toJsonTree(entry.values().get(value.getName()));
                if (!now.equals(stored)) out.add(entry.owner() + "." + value.getName() + ": " + now + " -> " + stored);
            }
        }
        return out;
    }

    private void save(String name) {
        try {
            // Collects the current module configs as a MODULES profile and overwrites any file
            // with the same name.
            write(name, new ConfigProfileCollector().collect(ConfigProfileType.MODULES, name));
            status = ClickGuiI18n.tr("clickgui.settings.configs.saved", "Saved %s", name);
        } catch (IOException e) {
            status = e.getMessage();
        }
    }

    private void write(String name, ConfigProfileSnapshot snapshot) throws IOException {
        // Marked stale before the file operations, so the list is re-read even if writing fails
        // partway.
        namesStale = true;
        Files.createDirectories(dir());
        Files.writeString(file(name), GSON.toJson(ConfigProfileJsonCodec.toJson(snapshot)));
    }

    private static ConfigProfileSnapshot read(String name) {
        try {
            // Any IO, parse or codec failure yields null rather than an exception.
            return ConfigProfileJsonCodec.fromJson(JsonParser.parseString(Files.readString(file(name))).getAsJsonObject());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Path file(String name) {
        return dir().resolve(name + ".json");
    }

    private static String sanitize(String name) {
        // Keeps only letters, digits, spaces, underscores and hyphens, then trims, so
        // "my/profile!" becomes "myprofile" and no path separator reaches file().
        return name.replaceAll("[^\\p{L}\\p{N} _-]", "").trim();
    }

    private String uniqueName(String base) {
        // Re-reads the folder first, so names written since the last render are counted.
        refreshNames();
        String name = base;
        for (int i = 2; names.contains(name); i++) name = base + " " + i;
        return name;
    }

    private void refreshNames() {
        // The flag is cleared before reading, so a missing or unreadable folder yields an empty
        // list that is not re-read until the next write or uniqueName call.
        namesStale = false;
        names.clear();
        if (!Files.isDirectory(dir())) return;
        try (Stream<Path> files = Files.list(dir())) {
            // Matches the .json ending case-insensitively and strips its five characters, so
            // "Main.JSON" is listed as "Main".
            files.map(p -> p.getFileName().toString())
                    .filter(n -> n.toLowerCase(Locale.ROOT).endsWith(".json"))
                    .map(n -> n.substring(0, n.length() - 5))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .forEach(names::add);
        } catch (IOException ignored) {
            // An unreadable folder lists no profiles.
        }
    }
}
