package dev.loki.lovisual.render.engine.text.font;

import dev.loki.lovisual.render.engine.text.font.faces.FontFamily;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.glyph.CustomTextRenderer;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * The named font families shipped under assets/lovisual/fonts and one shared renderer per face.
 * Faces not packaged freely use a stand-in file (see README): Onest and Montserrat use Inter,
 * Iosevka uses DejaVu Sans Mono.
 */
public final class Fonts {
    private static final String DIR = "/assets/lovisual/fonts/";
    private static final Map<String, FontFamily> FAMILIES = new HashMap<>();
    private static final Map<FontFace, TextRenderer> RENDERERS = new HashMap<>();

    static {
        family("Inter", "Inter-Regular.otf", "Inter-Bold.otf");
        family("InterMedium", "Inter-Medium.otf", "Inter-Bold.otf");
        family("Onest", "Inter-Regular.otf", "Inter-Bold.otf");
        family("OnestMedium", "Inter-Medium.otf", "Inter-Bold.otf");
        family("OnestBold", "Inter-Bold.otf", "Inter-Bold.otf");
        family("Montserrat", "Inter-Regular.otf", "Inter-Bold.otf");
        family("Monsterrat", "Inter-Regular.otf", "Inter-Bold.otf");
        family("Iosevka", "DejaVuSansMono.ttf", "DejaVuSansMono.ttf");
        TextRenderer.setDefault(renderer("Inter", FontInfo.Type.Regular, null));
    }

    private Fonts() {
    }

    private static void family(String name, String regular, String bold) {
        FAMILIES.put(name, new FontFamily(name).add(FontInfo.Type.Regular, DIR + regular).add(FontInfo.Type.Bold, DIR + bold));
    }

    /** Nothing left to do: the static block loads the families and makes Inter Regular the default UI renderer. */
    public static void init() {
    }

    public static FontFamily getFamily(String name) {
        return FAMILIES.get(name);
    }

    /** The renderer of a family's face, or fallback when the family or face is not shipped. */
    public static synchronized TextRenderer renderer(String family, FontInfo.Type type, TextRenderer fallback) {
        FontFamily f = getFamily(family);
        FontFace face = f == null ? null : f.get(type);
        if (face == null) return fallback;
        return RENDERERS.computeIfAbsent(face, CustomTextRenderer::new);
    }

    public static TextRenderer renderer(String family) {
        return renderer(family, FontInfo.Type.Regular, TextRenderer.get());
    }
}
