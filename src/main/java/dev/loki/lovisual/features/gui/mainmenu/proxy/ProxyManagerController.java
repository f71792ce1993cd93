package dev.loki.lovisual.features.gui.mainmenu.proxy;

import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.render.engine.math.HudScale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

/**
 * State and input of the proxy manager: the type tabs, four text fields (host, port, username,
 * password) and the save, clear and back buttons, laid out in the HUD's virtual space. Same pattern
 * as AltManagerController.
 */
public final class ProxyManagerController {

    static final float PANEL_W = 410.4f;
    static final float PANEL_H = 316.92f;
    static final float PAD = 11.4f;
    static final float ROW_H = 31.92f;
    static final float LABEL_W = 91.2f;
    static final String[] FIELD_KEYS = {"host", "port", "username", "password"};
    static final String[] TYPES = {"SOCKS5", "HTTP"};

    private static final int[] MAX_LENGTH = {253, 5, 64, 64};

    private final ProxyConfig config = ProxyConfig.INSTANCE;
    private final String[] fields = {"", "", "", ""};
    private String type = TYPES[0];
    /** -1 when no field has focus. */
    private int focused = -1;
    private String status = "";
    private float fixedWidth;
    private float fixedHeight;

    public void loadProxy() {
        type = config.type.get();
        fields[0] = config.host.get() == null ? "" : config.host.get();
        fields[1] = config.port.get() == null ? "" : config.port.get();
        fields[2] = config.username.get() == null ? "" : config.username.get();
        fields[3] = config.password.get() == null ? "" : config.password.get();
        focused = -1;
        status = "";
    }

    /**
     * Without a client the given size is used; both are floored at 1.
     */
    public void updateUiMetrics(Minecraft mc, int width, int height) {
        if (mc == null) {
            fixedWidth = Math.max(1f, width);
            fixedHeight = Math.max(1f, height);
            return;
        }
        int fbw = mc.getWindow().getWidth();
        int fbh = mc.getWindow().getHeight();
        fixedWidth = Math.max(1f, HudScale.virtualWidth(fbw, fbh));
        fixedHeight = Math.max(1f, HudScale.virtualHeight(fbw, fbh));
    }

    public float fixedWidth() {
        return fixedWidth;
    }

    public float fixedHeight() {
        return fixedHeight;
    }

    float panelX() {
        return fixedWidth * 0.5f - PANEL_W * 0.5f;
    }

    float panelY() {
        return fixedHeight * 0.5f - PANEL_H * 0.5f;
    }

    float tabY() {
        return panelY() + 54.72f;
    }

    float tabW() {
        return (PANEL_W - PAD * 2f - 4.56f) * 0.5f;
    }

    float tabX(int i) {
        return panelX() + PAD + i * (tabW() + 4.56f);
    }

    float fieldX() {
        return panelX() + PAD + LABEL_W;
    }

    float fieldW() {
        return PANEL_W - PAD * 2f - LABEL_W;
    }

    float fieldY(int i) {
        return panelY() + 98.04f + i * (ROW_H + PAD);
    }

    float buttonY() {
        return panelY() + PANEL_H - PAD - ROW_H;
    }

    float buttonW() {
        return (PANEL_W - PAD * 4f) / 3f;
    }

    /**
     * Buttons from left to right: save, clear, back.
     */
    float buttonX(int i) {
        return panelX() + PAD + i * (buttonW() + PAD);
    }

    String type() {
        return type;
    }

    String field(int i) {
        return fields[i];
    }

    int focused() {
        return focused;
    }

    String status() {
        return status;
    }

    /**
     * True when the click asks to close the screen (the back button).
     */
    public boolean handleClick(float fx, float fy) {
        for (int i = 0; i < TYPES.length; i++) {
            if (inside(fx, fy, tabX(i), tabY(), tabW(), 29.64f)) {
                type = TYPES[i];
                focused = -1;
                return false;
            }
        }
        // Any click that misses the fields drops focus.
        focused = -1;
        for (int i = 0; i < fields.length; i++) {
            if (inside(fx, fy, fieldX(), fieldY(i), fieldW(), ROW_H)) {
                focused = i;
                return false;
            }
        }
        if (inside(fx, fy, buttonX(0), buttonY(), buttonW(), ROW_H)) {
            save();
            return false;
        }
        if (inside(fx, fy, buttonX(1), buttonY(), buttonW(), ROW_H)) {
            clear();
            return false;
        }
        return inside(fx, fy, buttonX(2), buttonY(), buttonW(), ROW_H);
    }

    /**
     * With a focused field: Backspace deletes, Tab moves to the next field, Enter saves and Escape
     * only drops focus. Without one nothing is consumed, so Escape closes the screen.
     */
    public boolean handleKey(KeyEvent input) {
        if (focused < 0) return false;
        switch (input.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                String text = fields[focused];
                if (!text.isEmpty()) fields[focused] = text.substring(0, text.length() - 1);
            }
            case GLFW.GLFW_KEY_TAB -> focused = (focused + 1) % fields.length;
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                focused = -1;
                save();
            }
            case GLFW.GLFW_KEY_ESCAPE -> focused = -1;
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends to the focused field; the port takes digits only. Spaces and characters past a field's
     * limit are refused.
     */
    public boolean handleChar(CharacterEvent input) {
        if (focused < 0) return false;
        int cp = input.codepoint();
        if (Character.isWhitespace(cp) || Character.isISOControl(cp)) return false;
        if (focused == 1 && (cp < '0' || cp > '9')) return false;
        if (fields[focused].length() >= MAX_LENGTH[focused]) return false;
        fields[focused] += Character.toString(cp);
        return true;
    }

    /**
     * Saves when the host is set and the port is 1..65535; otherwise only shows why not.
     */
    void save() {
        if (fields[0].isBlank()) {
            status = "screen.lovisual.proxy_manager.status.no_host";
            return;
        }
        int port = fields[1].isEmpty() ? -1 : Integer.parseInt(fields[1]);
        if (port < 1 || port > 65535) {
            status = "screen.lovisual.proxy_manager.status.bad_port";
            return;
        }
        write();
        status = "screen.lovisual.proxy_manager.status.saved";
    }

    /**
     * Empties every field and saves, which turns the proxy off.
     */
    void clear() {
        java.util.Arrays.fill(fields, "");
        type = TYPES[0];
        write();
        status = "screen.lovisual.proxy_manager.status.cleared";
    }

    private void write() {
        config.type.set(type);
        config.host.set(fields[0].trim());
        config.port.set(fields[1]);
        config.username.set(fields[2]);
        config.password.set(fields[3]);
        ConfigSerializer.save(config);
    }

    static boolean inside(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
