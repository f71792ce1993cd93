package dev.loki.lovisual.features.gui.clickgui.settings.owner;

/**
 * A picker owner that shows a detail panel for the focused entry beside the picker grid.
 */
public interface PickerDetailOwner {
    void onPickerFocusChanged(String id);

    float pickerDetailWidth();

    void renderPickerDetail(float x, float y, float w, float h, String focusedId, float mx, float my);

    boolean pickerDetailClicked(float mx, float my, int button);

    void pickerDetailReleased(float mx, float my, int button);

    boolean pickerDetailScrolled(float mx, float my, double delta);
}
