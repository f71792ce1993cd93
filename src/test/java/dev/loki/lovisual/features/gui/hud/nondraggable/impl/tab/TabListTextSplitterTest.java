/*
 * Calls TabListTextSplitter.split with no font, first on a plain prefix followed by a green styled
 * part that must wrap, and then on a line holding a translatable part.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TabListTextSplitterTest {
    @Test
    void everyWordWrapsAndEveryKindOfPartKeepsItsTextAndStyle() {
        Component green = Component.literal("cccccc").withColor(0x55FF55);
        // Without a font a character is 6 wide: the styled part's first word does not fit after "aaaa bbbb ".
        List<Component> lines = TabListTextSplitter.split(null, Component.literal("aaaa bbbb ").append(green), 60);

        // "aaaa bbbb " is 10 characters, or 60 wide, which fills the limit, so the whole word
        // "cccccc" starts the second line.
        assertEquals(List.of("aaaa bbbb ", "cccccc"), lines.stream().map(Component::getString).toList());
        // The wrapped word keeps its green colour as a sibling of the second line.
        assertEquals(0x55FF55, lines.get(1).getSiblings().getFirst().getStyle().getColor().getValue());

        String key = "screen.lovisual.proxy_manager.title";
        Component translated = Component.literal("Menu: ").append(Component.translatable(key));
        // The translatable part comes out as the I18n text for the key, not the key itself, and
        // 200 wide is enough for everything to stay on one line.
        assertEquals(List.of("Menu: " + I18n.get(key)), TabListTextSplitter.split(null, translated, 200).stream().map(Component::getString).toList());
    }
}
