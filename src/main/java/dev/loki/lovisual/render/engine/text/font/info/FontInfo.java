/*
 * Describes a font as a family name plus a style. The nested Type enum converts styles to and from
 * display strings. "Bold Italic" and "BoldItalic" both parse to BoldItalic, and toString writes
 * the spaced form.
 */
package dev.loki.lovisual.render.engine.text.font.info;

public record FontInfo(String family, Type type) {
    @Override
    public String toString() {
        return family + " " + type;
    }

    /**
     * This overload takes a FontInfo rather than Object. It returns false whenever this record's
     * family or type is null, even if the other record holds the same nulls.
     */
    public boolean equals(FontInfo o) {
        if (this == o)
            return true;
        if (o == null || family == null || type == null)
            return false;

        return family.equals(o.family) && type == o.type;
    }

    public enum Type {
        Regular,
        Bold,
        Italic,
        BoldItalic;

        /**
         * Any unmatched text, including "Regular" or a different casing, falls to Regular. A null
         * string throws, because a switch on a null String does.
         */
        public static Type fromString(String string) {
            return switch (string) {
                case "Bold" -> Bold;
                case "Italic" -> Italic;
                case "BoldItalic", "Bold Italic" -> BoldItalic;
                default -> Regular;
            };
        }

        @Override
        public String toString() {
            return switch (this) {
                case Bold -> "Bold";
                case Italic -> "Italic";
                case BoldItalic -> "Bold Italic";
                default -> "Regular";
            };
        }
    }
}
