/*
 * Checks description wrapping with one width unit per character. Words break at spaces into lines
 * up to the width, and when the line limit cuts text off, the last kept line gets an ellipsis.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DescriptionLinesTest {
    @Test
    void wrapsAtSpacesAndEllipsisesTheLastLineThatFits() {
        // One unit per character: lines of at most 10.
        List<String> lines = DescriptionLines.wrap("shows the target health above the hotbar", 10, String::length, 2);

        // "shows the" is 9 wide and adding " target" would reach 16, so "target" starts line two,
        // the limit of 2 is hit, and "..." is appended.
        assertEquals(List.of("shows the", "target..."), lines);
        assertEquals(List.of("short"), DescriptionLines.wrap("short", 10, String::length, 2));
    }
}
