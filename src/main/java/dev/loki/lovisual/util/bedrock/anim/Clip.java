/*
 * Parses a Bedrock animation file into named clips. parseAll walks the clip entries and hands each
 * one to parse. parse builds a Tracks record of optional rotation, position and scale channels for
 * each bone, works out the length and loop flag, and collects the sound_effects timeline. That
 * timeline is stored as two arrays sorted by time. soundTime and soundName share an index, so
 * sounds are read in time order from 0 to soundCount() - 1.
 */
package dev.loki.lovisual.util.bedrock.anim;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One clip from a Bedrock animation file: per bone channels, a length and the
 * sound_effects timeline.
 */
public final class Clip
{
    /**
     * Any of the three channels may be null when the bone does not animate it, or when its JSON is
     * neither a keyed object nor an array.
     */
    public record Tracks(Channel rotation, Channel position, Channel scale)
    {
    }

    private final String name;
    private final float length;
    private final boolean loop;
    private final Map<String, Tracks> bones;
    /**
     * Seconds in ascending order, paired by index with soundNames.
     */
    private final float[] soundTimes;
    private final String[] soundNames;

    private Clip(String name, float length, boolean loop, Map<String, Tracks> bones,
                 float[] soundTimes, String[] soundNames)
    {
        this.name = name;
        this.length = length;
        this.loop = loop;
        this.bones = bones;
        this.soundTimes = soundTimes;
        this.soundNames = soundNames;
    }

    public String name()
    {
        return this.name;
    }

    public float length()
    {
        return this.length;
    }

    /** Clips without a boolean loop flag are treated as looping */

    public boolean loops()
    {
        return this.loop;
    }

    public Map<String, Tracks> bones()
    {
        return this.bones;
    }

    public int soundCount()
    {
        return this.soundTimes.length;
    }

    public float soundTime(int index)
    {
        return this.soundTimes[index];
    }

    public String soundName(int index)
    {
        return this.soundNames[index];
    }

    /** Reads every clip of an animation file, keyed by bare clip name */

    public static Map<String, Clip> parseAll(String json)
    {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // Accepts both a full file with an animations object and a bare object of clips.
        JsonObject clips = root.has("animations") ? root.getAsJsonObject("animations") : root;
        Map<String, Clip> out = new LinkedHashMap<>();

        for (Map.Entry<String, JsonElement> entry : clips.entrySet())
        {
            if (!entry.getValue().isJsonObject())
            {
                continue;
            }

            JsonObject clip = entry.getValue().getAsJsonObject();

            // Objects without bones are not read as clips.
            if (!clip.has("bones"))
            {
                continue;
            }

            // Keeps the text after the last dot, so animation.model.walk is stored as walk. When
            // two clips share a bare name, only the later one is kept.
            String name = entry.getKey().substring(entry.getKey().lastIndexOf('.') + 1);

            out.put(name, parse(name, clip));
        }

        return out;
    }

    private static Clip parse(String name, JsonObject clip)
    {
        Map<String, Tracks> bones = new LinkedHashMap<>();

        for (Map.Entry<String, JsonElement> entry : clip.getAsJsonObject("bones").entrySet())
        {
            /* Bone entries that are not objects are skipped */
            if (!entry.getValue().isJsonObject())
            {
                continue;
            }

            JsonObject channels = entry.getValue().getAsJsonObject();

            bones.put(entry.getKey(), new Tracks(
                Channel.parse(channels.get("rotation")),
                Channel.parse(channels.get("position")),
                Channel.parse(channels.get("scale"))
            ));
        }

        // A missing or non-positive animation_length falls back to the latest key time over all
        // channels, which is 0 for a clip with no keys.
        float length = clip.has("animation_length") ? clip.get("animation_length").getAsFloat() : 0F;

        if (length <= 0F)
        {
            length = lastKey(bones);
        }

        // Only a JSON boolean false turns looping off; a string such as hold_on_last_frame, or a
        // number, still counts as looping.
        boolean loop = !clip.has("loop") || !clip.get("loop").isJsonPrimitive()
            || !clip.get("loop").getAsJsonPrimitive().isBoolean() || clip.get("loop").getAsBoolean();

        /* sound_effects keyed by time in seconds */

        List<float[]> sounds = new ArrayList<>();
        List<String> names = new ArrayList<>();

        if (clip.has("sound_effects") && clip.get("sound_effects").isJsonObject())
        {
            for (var entry : clip.getAsJsonObject("sound_effects").entrySet())
            {
                JsonElement value = entry.getValue();

                // Entries without an effect name are ignored.
                if (value.isJsonObject() && value.getAsJsonObject().has("effect"))
                {
                    try
                    {
                        // The key is parsed before either add runs, so a bad key adds to neither
                        // list and sounds and names stay the same length.
                        sounds.add(new float[] {Float.parseFloat(entry.getKey())});
                        names.add(value.getAsJsonObject().get("effect").getAsString());
                    }
                    catch (NumberFormatException ignored)
                    {
                        /* A non numeric key is malformed either way */
                    }
                }
            }
        }

        float[] times = new float[sounds.size()];
        String[] effects = new String[times.length];
        /* Sound indices sorted by time, so times and names stay paired */

        Integer[] order = new Integer[times.length];

        for (int i = 0; i < order.length; i++)
        {
            order[i] = i;
        }

        // Sorting indices instead of the lists keeps each time with its name. For keys 1.5 (a) and
        // 0.5 (b), order becomes [1, 0], giving times [0.5, 1.5] and names [b, a]. The sort is
        // stable, so sounds at equal times keep file order.
        Arrays.sort(order, (a, b) -> Float.compare(sounds.get(a)[0], sounds.get(b)[0]));

        for (int i = 0; i < order.length; i++)
        {
            times[i] = sounds.get(order[i])[0];
            effects[i] = names.get(order[i]);
        }

        return new Clip(name, length, loop, bones, times, effects);
    }

    /**
     * Takes the largest lastTime over every non-null channel of every bone. It starts at 0, so a
     * clip with no channels gives 0.
     */
    private static float lastKey(Map<String, Tracks> bones)
    {
        float last = 0F;

        for (Tracks tracks : bones.values())
        {
            for (Channel channel : new Channel[] {tracks.rotation(), tracks.position(), tracks.scale()})
            {
                if (channel != null)
                {
                    last = Math.max(last, channel.lastTime());
                }
            }
        }

        return last;
    }
}
