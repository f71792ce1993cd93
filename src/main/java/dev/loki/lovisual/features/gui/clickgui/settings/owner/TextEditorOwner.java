/*
 * Lets an editor read its owner's text, write edited text back, and learn whether the text is
 * single-line.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.owner;

public interface TextEditorOwner {
    boolean isSingleLine();

    String getEditorText();

    void applyEditorText(String text);
}
