/*
 * Feeds each value type what a config file might hold: a valid entry, an entry in the wrong case
 * and a malformed one. It checks that valid input is normalised and that invalid input leaves the
 * previous value.
 */
package dev.loki.lovisual.config;

import dev.loki.lovisual.config.values.collection.ItemIdSetValue;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConfigValuesTest {
    @Test
    void valuesReadWhatFilesHoldAndKeepTheirRules() {
        // NoServerPack passes an id as the default, which is not among the options.
        ModeValue action = new ModeValue("noServerPackAction", "action", "Decline", "Remove", "Ask");
        assertEquals("Decline", action.get());
        // The option is matched ignoring case and stored in its declared spelling, so "remove"
        // becomes "Remove".
        action.fromJson("remove");
        assertEquals("Remove", action.get());
        // A name matching no option is ignored and the last accepted value stays.
        action.fromJson("Explode");
        assertEquals("Remove", action.get());

        EnumValue<SurfaceStyle> style = new EnumValue<>("surfaceStyle", SurfaceStyle.GLASS, SurfaceStyle.GLASS, SurfaceStyle.FLAT);
        style.fromJson("flat");
        assertEquals(SurfaceStyle.FLAT, style.get());
        assertEquals("flat", style.toJson());
        style.fromJson("BLUR");
        assertEquals(SurfaceStyle.FLAT, style.get(), "a constant outside the options is refused");

        ItemIdSetValue items = new ItemIdSetValue("items");
        // Entries are trimmed, lower-cased and given the minecraft namespace when they have none,
        // and the blank one is dropped.
        items.fromJson(List.of(" Stone", "minecraft:DIRT", ""));
        assertEquals(Set.of("minecraft:stone", "minecraft:dirt"), items.get());

        RGBAColorValue color = new RGBAColorValue("color", "#FFFF5555");
        color.fromJson("#80112233");
        // The hex string is read as #AARRGGBB, so 80 lands in the alpha byte.
        assertEquals(0x80112233, color.getArgb());
        // Unparseable text keeps the colour from the last accepted read.
        color.fromJson("not a colour");
        assertEquals(0x80112233, color.getArgb());
    }
}
