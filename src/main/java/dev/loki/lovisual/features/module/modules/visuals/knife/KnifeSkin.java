/*
 * Describes one knife skin; the skins are loaded from a bundled JSON index when the class loads.
 * load reads the index's "melee" array into ALL, and KEYS lists the keys in the same order. A
 * missing resource, an I/O error or malformed JSON (any RuntimeException) gives an empty list, so
 * ALL and KEYS can be empty and byKey can return null. Missing optional fields fall back as
 * follows: model to the key, lists to empty, transforms to NONE, and vector parts to 0, or 1 for
 * scale.
 */
package dev.loki.lovisual.features.module.modules.visuals.knife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.loki.lovisual.features.module.modules.visuals.knife.anim.types.KnifeVariant;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public record KnifeSkin(String key, String name, String model, List<String> holyBones,
                        List<KnifeVariant> variants, KnifeSkin.Transform thirdRight, KnifeSkin.Transform thirdLeft) {

    private static final String INDEX = "/assets/lovisual/knife/index.json";

    /**
     * ALL must be declared before KEYS, because static fields initialize in textual order and KEYS
     * streams ALL.
     */
    public static final List<KnifeSkin> ALL = load();
    public static final String[] KEYS = ALL.stream().map(KnifeSkin::key).toArray(String[]::new);

    /**
     * Each array holds three components. NONE is zero rotation and translation with unit scale,
     * and its arrays are shared by every skin that has no transform.
     */
    public record Transform(float[] rotation, float[] translation, float[] scale) {
        public static final Transform NONE = new Transform(new float[3], new float[3], new float[]{1, 1, 1});
    }

    /**
     * An unknown key returns the first skin instead of null; null comes back only when nothing
     * loaded.
     */
    public static KnifeSkin byKey(String key) {
        for (KnifeSkin skin : ALL) {
            if (skin.key.equals(key)) {
                return skin;
            }
        }
        return ALL.isEmpty() ? null : ALL.get(0);
    }

    /**
     * The path follows the key, not the model, so skins that share a model still get separate
     * textures; key karambit gives lovisual:textures/knife/karambit.png.
     */
    public Identifier texture() {
        return Identifier.fromNamespaceAndPath("lovisual", "textures/knife/" + key + ".png");
    }

    static List<KnifeSkin> load() {
        try (InputStream in = KnifeSkin.class.getResourceAsStream(INDEX)) {
            return in == null ? List.of() : parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            return List.of();
        }
    }

    /**
     * A missing key, name or melee array throws here. Only load catches it, so one bad entry
     * empties the whole list.
     */
    public static List<KnifeSkin> parse(String json) {
        List<KnifeSkin> out = new ArrayList<>();
        for (var entry : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("melee")) {
            JsonObject data = entry.getAsJsonObject();
            String key = data.get("key").getAsString();
            JsonObject transforms = data.has("transforms") ? data.getAsJsonObject("transforms") : new JsonObject();
            out.add(new KnifeSkin(key, data.get("name").getAsString(),
                    data.has("model") ? data.get("model").getAsString() : key,
                    strings(data.get("holyBones")),
                    variants(data.get("variants")),
                    transform(transforms.get("thirdperson_righthand")),
                    transform(transforms.get("thirdperson_lefthand"))));
        }
        return out;
    }

    private static List<KnifeVariant> variants(JsonElement element) {
        List<KnifeVariant> out = new ArrayList<>();
        if (element == null || !element.isJsonArray()) return out;
        for (var entry : element.getAsJsonArray()) {
            JsonObject data = entry.getAsJsonObject();
            out.add(new KnifeVariant(data.has("suffix") ? data.get("suffix").getAsString() : "",
                    strings(data.get("hidden"))));
        }
        return out;
    }

    private static Transform transform(JsonElement element) {
        if (element == null || !element.isJsonObject()) return Transform.NONE;
        JsonObject data = element.getAsJsonObject();
        return new Transform(vec(data.get("rotation"), 0), vec(data.get("translation"), 0),
                vec(data.get("scale"), 1));
    }

    /**
     * Copies at most the first three entries, and missing ones keep the fallback; a scale of [2]
     * becomes [2, 1, 1].
     */
    private static float[] vec(JsonElement element, float fallback) {
        float[] out = {fallback, fallback, fallback};
        if (element == null || !element.isJsonArray()) return out;
        JsonArray array = element.getAsJsonArray();
        for (int i = 0; i < Math.min(3, array.size()); i++) {
            out[i] = array.get(i).getAsFloat();
        }
        return out;
    }

    private static List<String> strings(JsonElement element) {
        List<String> out = new ArrayList<>();
        if (element == null || !element.isJsonArray()) return out;
        for (var entry : element.getAsJsonArray()) {
            out.add(entry.getAsString());
        }
        return out;
    }
}
