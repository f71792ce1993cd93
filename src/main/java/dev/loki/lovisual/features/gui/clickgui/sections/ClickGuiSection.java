package dev.loki.lovisual.features.gui.clickgui.sections;

import java.nio.file.Path;
import java.util.List;

/**
 * One ClickGUI tab's content, receiving lifecycle and input events.
 */
public interface ClickGuiSection {
    void onSelected();

    void onDeselected();

    /**
     * Draws the section into the ClickGUI area (GUI units, the HUD-scaled space the mouse is in),
     * once a frame while it is visible.
     */
    void render(float areaX, float areaY, float areaW, float areaH, float mouseX, float mouseY);

    /** Stays true until the section's close animation has ended. */
    boolean isVisible();

    boolean mousePressed(float mx, float my, int button);

    boolean mouseReleased(float mx, float my, int button);

    boolean mouseScrolled(float mx, float my, double delta);

    boolean charTyped(char c, int modifiers);

    boolean keyPressed(int key, int scancode, int modifiers);

    boolean onFilesDrop(List<Path> paths);
}
