package dev.loki.lovisual.features.gui.clickgui.settings.core;

import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.values.collection.ConfigValue;

import java.util.List;
import java.util.function.Supplier;

/**
 * Base class for all settings in the ClickGUI
 * Each setting type should extend this class
 */
public abstract class Setting {

    /**
     * Receives the full candidate key list of a lookup that found no translation. It is only
     * called while registered on the current thread through captureMissingI18n.
     */
    @FunctionalInterface
    public interface MissingI18nReporter {
        void missing(List<String> keys);
    }

    protected final ConfigValue<?> value;
    private final String name;
    private final SettingLocalization localization;
    private Supplier<Boolean> visibility = () -> true;
    private Supplier<String> unavailableReason = () -> null;
    // Visibility animation fields
    private boolean lastVisible = true;
    private float visibilityAnim = 1.0f;
    /**
     * Start time for the first dt. A setting created long before its first render gets a dt that
     * is clamped to 0.05 s.
     */
    private long lastAnimTime = System.nanoTime();

    // Standard inner horizontal padding shared by label-based setting rows.
    protected static final float LABEL_PAD = 6.0f;

    public Setting(String name, ConfigValue<?> value) {
        this.name = name;
        this.value = value;
        // SettingLocalization only stores the reference here. getTranslationId is called lazily,
        // so subclass state is ready before it is used.
        this.localization = new SettingLocalization(this);
    }

    public Setting(String name) {
        this.name = name;
        // With no config value, save returns null and load ignores its data.
        this.value = null;
        this.localization = new SettingLocalization(this);
    }

    protected static float labelX(float contentX) {
        return contentX + LABEL_PAD;
    }

    /**
     * Resets the language-ready state, probes it again and returns whether language resources are ready.
     */
    public static boolean prepareI18nPreflightPass() {
        return SettingI18n.preparePreflight();
    }

    /**
     * The returned AutoCloseable restores the previously registered reporter, so use it in
     * try-with-resources. A null reporter silences reporting for that scope.
     */
    public static AutoCloseable captureMissingI18n(MissingI18nReporter reporter) {
        return SettingI18n.captureMissing(reporter);
    }

    public String getName() {
        return name;
    }

    /**
     * @return Display name used by ClickGUI; falls back to config name and raw name when no lang key exists.
     */
    public String getDisplayName() {
        return localization.getDisplayName();
    }

    /**
     * @return Display name for a select option key.
     */
    public String getOptionDisplayName(String optionId) {
        return localization.getOptionDisplayName(optionId);
    }

    /**
     * @return Settings description.
     */
    public String getDescription() {
        return localization.getDescription();
    }

    public SettingOwner getParent() {
        return localization.getParent();
    }

    // Parent module or group; changing it invalidates the cached translations.
    public void setParent(SettingOwner parent) {
        localization.setParent(parent);
    }

    public String getTranslationKey() {
        return localization.getTranslationKey();
    }

    /**
     * Translation key candidates for the display name, in lookup order.
     */
    public List<String> getTranslationKeys() {
        return localization.getTranslationKeys();
    }

    public void setCommonI18nKey(String commonI18nKey) {
        localization.setCommonI18nKey(commonI18nKey);
    }

    public void setCommonI18nKeys(Iterable<String> commonI18nKeys) {
        localization.setCommonI18nKeys(commonI18nKeys);
    }

    public void setI18nEnabled(boolean nameEnabled, boolean optionsEnabled) {
        localization.setI18nEnabled(nameEnabled, optionsEnabled);
    }

    public void preflightI18n() {
        localization.preflight();
    }

    protected void preflightOptionI18n(String option) {
        localization.preflightOption(option);
    }

    public Setting unavailableReason(Supplier<String> reason) {
        // A null supplier makes the setting always available.
        this.unavailableReason = reason == null ? () -> null : reason;
        return this;
    }

    public boolean isAvailable() {
        // A whitespace-only reason is trimmed to empty, so it also counts as available.
        return getUnavailableReason().isEmpty();
    }

    public String getUnavailableReason() {
        try {
            String reason = unavailableReason.get();
            return reason == null ? "" : reason.trim();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Render the setting
     *
     * @param x            The x position of the setting area
     * @param y            The y position of the setting area
     * @param width        The width of the setting area
     * @param mouseX       The mouse x position
     * @param mouseY       The mouse y position
     */
    public abstract void render(float x, float y, float width, float mouseX, float mouseY);

    /**
     * Handle mouse click
     *
     * @param mouseX      The mouse x position
     * @param mouseY      The mouse y position
     * @param mouseButton The mouse button (0 = left, 1 = right, etc.)
     */
    public abstract void mouseClicked(double mouseX, double mouseY, int mouseButton);

    /**
     * Handle mouse release
     *
     * @param mouseX      The mouse x position
     * @param mouseY      The mouse y position
     * @param mouseButton The mouse button (0 = left, 1 = right, etc.)
     */
    public void mouseReleased(double mouseX, double mouseY, int mouseButton) {
    }

    /**
     * Handle a click outside the parent window. Default no-op for settings that don't hold focus.
     */
    public void mouseClickedOutside(double mouseX, double mouseY, int mouseButton) {
    }

    /**
     * Handle mouse scroll
     *
     * @param mouseX The mouse x position
     * @param mouseY The mouse y position
     * @param scroll The scroll amount
     * @return true if the scroll was consumed
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scroll) {
        return false;
    }

    /**
     * Handle key press (for text input)
     *
     * @param keyCode   The key code
     * @param scanCode  The scan code
     * @param modifiers The modifiers
     * @return true if the key was consumed
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /**
     * Handle char typed (for text input)
     *
     * @param chr       The character typed
     * @param modifiers The modifiers
     * @return true if the char was consumed
     */
    public boolean charTyped(char chr, int modifiers) {
        return false;
    }

    /**
     * Get the total height needed for this setting
     *
     * @return The height in pixels
     */
    public abstract float getHeight();

    /**
     * Get a unique identifier for this setting
     *
     * @return The setting ID
     */
    public String getId() {
        // Only spaces are replaced, and the default locale is used for lowercasing. For example,
        // "Fire Rate" becomes "fire_rate".
        return name.toLowerCase().replace(" ", "_");
    }

    /**
     * Id used in translation keys; defaults to the setting ID.
     */
    protected String getTranslationId() {
        return getId();
    }

    /**
     * @return The value saved to config.
     */
    public Object save() {
        return value != null ? value.toJson() : null;
    }

    public void load(Object data) {
        if (value != null) {
            value.fromJson(data);
        }
    }

    public ConfigValue<?> getConfigValue() {
        return value;
    }

    /**
     * Set a visibility supplier for this setting
     *
     * @param visibility Supplier that returns true if setting should be visible
     * @return this setting for chaining
     */
    public Setting visibleWhen(Supplier<Boolean> visibility) {
        // Null restores the always-visible default.
        this.visibility = visibility != null ? visibility : () -> true;
        return this;
    }

    /**
     * Check if this setting is currently visible
     *
     * @return true if setting should be visible
     */
    public boolean isVisible() {
        try {
            // A supplier returning null throws on unboxing, which is caught below, so the setting
            // shows as visible.
            return visibility.get();
        } catch (Exception e) {
            return true; // Default to visible on error
        }
    }

    /**
     * Update and return visibility animation progress (0..1).
     */
    public float updateVisibilityAnim() {
        boolean vis = isVisible();
        long now = System.nanoTime();
        float dt = (now - lastAnimTime) / 1e9f;
        lastAnimTime = now;
        // Two calls within the same nanoTime tick still advance by a tiny step.
        if (dt <= 0) dt = 0.0001f;
        // Clamp dt to avoid large jumps
        dt = Math.min(dt, 0.05f);
        // Becoming visible restarts the fade from 0, even if a fade-out had not finished, so the
        // row grows in instead of popping.
        if (vis && !lastVisible) {
            visibilityAnim = 0f;
        }
        float target = vis ? 1f : 0f;
        float speed = 10f; // higher = faster
        // The blend factor is dt * speed, capped at 0.35. At 60 fps, dt is about 0.0167 s, so each
        // frame closes about 17% of the remaining gap.
        float smooth = Math.min(0.35f, dt * speed);
        visibilityAnim += (target - visibilityAnim) * smooth;
        // Ensure we fully reach 0 or 1
        if (visibilityAnim < 0.001f) visibilityAnim = 0f;
        if (visibilityAnim > 0.999f) visibilityAnim = 1f;
        lastVisible = vis;
        return visibilityAnim;
    }

    public float getVisibilityAnim() { return visibilityAnim; }
    /**
     * Reflects the last updateVisibilityAnim call, not a fresh query of the visibility supplier.
     */
    public boolean isVisibilityTargetVisible() { return lastVisible; }
    /**
     * For example, a 20 px row at anim 0.5 takes 10 px.
     */
    public float getAnimatedHeight() { return getHeight() * visibilityAnim; }
}
