/*
 * Turns a GUI presence frame into compact JSON and back. encode writes every field of the Gui
 * record, and decode reads them back, returning null for any missing or mistyped field by catching
 * the runtime exception it causes.
 */
package dev.loki.lovisual.features.platform.presence;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Wire format of a GUI presence frame: {"c":category,"s":settings,"q":searching,"x":closed,
 * "m":moduleIndex,"p":[[x,y,pressed(0|1),scroll],...]}, cursor and scroll as bytes 0..255.
 */
public final class PresenceCodec {

    /** What is sent while the menu is closed. */
    public static final Gui CLOSED = new Gui(-1, false, false, true, 255, List.of());

    /**
     * One cursor sample of a frame.
     */
    public record Sample(int x, int y, boolean pressed, int scroll) {}

    /**
     * A full frame: the menu state plus its ordered cursor samples.
     */
    public record Gui(int category, boolean settings, boolean searching, boolean closed, int moduleIndex,
            List<Sample> samples) {}

    private PresenceCodec() {
    }

    public static JsonObject encode(Gui gui) {
        JsonObject o = new JsonObject();
        o.addProperty("c", gui.category());
        o.addProperty("s", gui.settings());
        o.addProperty("q", gui.searching());
        o.addProperty("x", gui.closed());
        o.addProperty("m", gui.moduleIndex());
        JsonArray points = new JsonArray();
        for (Sample sample : gui.samples()) {
            JsonArray p = new JsonArray();
            p.add(sample.x());
            p.add(sample.y());
            p.add(sample.pressed() ? 1 : 0);
            p.add(sample.scroll());
            points.add(p);
        }
        o.add("p", points);
        return o;
    }

    /**
     * Returns null for anything malformed; byte fields are clamped to 0..255.
     */
    public static Gui decode(JsonElement element) {
        try {
            // An element that is not an object throws here and decodes to null.
            JsonObject o = element.getAsJsonObject();
            List<Sample> samples = new ArrayList<>();
            // The point list is optional; without "p" the frame has no samples.
            if (o.has("p")) {
                for (JsonElement p : o.getAsJsonArray("p")) {
                    JsonArray a = p.getAsJsonArray();
                    // Each point needs at least four numbers, and a shorter array throws and voids
                    // the frame; any nonzero pressed flag counts as pressed, and 300 is clamped to
                    // 255 and -5 to 0.
                    samples.add(new Sample(clamp(a.get(0).getAsInt()), clamp(a.get(1).getAsInt()),
                            a.get(2).getAsInt() != 0, clamp(a.get(3).getAsInt())));
                }
            }
            // The category is not clamped, so the -1 of CLOSED survives a round trip, while the
            // module index is clamped.
            return new Gui(o.get("c").getAsInt(), o.get("s").getAsBoolean(), o.get("q").getAsBoolean(),
                    o.get("x").getAsBoolean(), clamp(o.get("m").getAsInt()), samples);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
