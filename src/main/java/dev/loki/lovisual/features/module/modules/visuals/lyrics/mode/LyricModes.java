/*
 * Defines the option sets for the lyrics display as enums. Each constant carries a lowercase
 * string id, returned through the EnumValue.IdProvider contract, so a mode value can be identified
 * by that id instead of by the constant name. Font constants also carry a font family name.
 */
package dev.loki.lovisual.features.module.modules.visuals.lyrics.mode;

import dev.loki.lovisual.config.values.mode.EnumValue;

public final class LyricModes {
    private LyricModes() {
    }

    /**
     * Each id is the constant name in lower case, and id() returns it for that constant, so
     * renaming an id changes what the setting reports.
     */
    public enum SplitMode implements EnumValue.IdProvider {
        SMART_SPLIT("smart_split"), FULL_LINE("full_line");
        private final String id;

        SplitMode(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    public enum AnimationMode implements EnumValue.IdProvider {
        LYRIC_FLOW("lyric_flow"), TYPEWRITER("typewriter"), POP_SCALE("pop_scale"),
        KINETIC_SLIDE("kinetic_slide"), LETTER_FALL("letter_fall"), FADE("fade");
        private final String id;

        AnimationMode(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    public enum ColorMode implements EnumValue.IdProvider {
        THEME("theme"), THEME_GRADIENT("theme_gradient"), WHITE("white"), STATIC("static");
        private final String id;

        ColorMode(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    /**
     * FontMode carries two strings: the id used for the setting and the family name from family().
     * For example, ONEST_BOLD has id "onest_bold" and family "OnestBold".
     */
    public enum FontMode implements EnumValue.IdProvider {
        ONEST_BOLD("onest_bold", "OnestBold"),
        ONEST_MEDIUM("onest_medium", "OnestMedium"),
        ONEST("onest", "Onest"),
        INTER_MEDIUM("inter_medium", "InterMedium");
        private final String id, family;

        FontMode(String id, String family) {
            this.id = id;
            this.family = family;
        }

        public String id() {
            return id;
        }

        public String family() {
            return family;
        }
    }
}
