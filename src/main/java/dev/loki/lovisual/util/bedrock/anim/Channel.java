/*
 * Keyframed xyz tracks for Bedrock bone animation. parse turns a channel's JSON, either a constant
 * array or an object keyed by time, into parallel arrays sorted by time. sample then evaluates the
 * track at a given time into a caller's array. Between keys, the segment's start key chooses
 * linear or Catmull-Rom interpolation, and every segment runs from the left key's post value to
 * the right key's pre value. Before the first key and after the last, the track holds the edge
 * value, and no method changes the arrays after parsing.
 */
package dev.loki.lovisual.util.bedrock.anim;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One rotation / position / scale track of a bone: an ordered set of keys,
 * each holding a pre value (what is arrived at from the left) and a post value
 * (what the key holds from then on). {@code lerp_mode} selects the
 * interpolation used while leaving the key.
 */
public final class Channel
{
    /**
     * Key times in ascending order, as parse sorts them. The array is never empty, because parse
     * returns null rather than building a channel with no keys.
     */
    private final float[] times;
    private final float[] pre;   // interleaved xyz, one vec3 per key
    private final float[] post;
    /**
     * Flag per key: true makes the segment from this key to the next use spline instead of lerp.
     */
    private final boolean[] smooth;

    private Channel(float[] times, float[] pre, float[] post, boolean[] smooth)
    {
        this.times = times;
        this.pre = pre;
        this.post = post;
        this.smooth = smooth;
    }

    /**
     * With sorted times this is the latest key, which Clip uses as the clip length when none is
     * given.
     */
    public float lastTime()
    {
        return this.times[this.times.length - 1];
    }

    /**
     * Writes three floats into out starting at index at. A single-key track always lands in one of
     * the two early returns, so it is constant at every time.
     */
    public void sample(float time, float[] out, int at)
    {
        int last = this.times.length - 1;

        if (time <= this.times[0]) { copy(this.pre, 0, out, at); return; }

        if (time >= this.times[last]) { copy(this.post, last, out, at); return; }

        /* Find the segment that contains the time */

        int i = 0;

        // Stops at the segment where times[i] <= time < times[i + 1]. The two checks above
        // guarantee such a segment exists before the last key, so i + 1 stays in bounds.
        while (this.times[i + 1] <= time)
        {
            i++;
        }

        float span = this.times[i + 1] - this.times[i];

        if (span <= 0F)
        {
            copy(this.post, i, out, at);

            return;
        }

        // Fraction through the segment; for example, keys at 1 and 3 sampled at 1.5 give f = 0.25.
        float f = (time - this.times[i]) / span;

        if (this.smooth[i]) spline(i, f, out, at, last);
        else lerp(i, f, out, at);
    }

    /**
     * Linear blend from key i's post value to key i + 1's pre value. With post x = 0, next pre x =
     * 10 and f = 0.25, the result is 2.5.
     */
    private void lerp(int i, float f, float[] out, int at)
    {
        for (int a = 0; a < 3; a++)
        {
            float from = this.post[i * 3 + a];

            out[at + a] = from + (this.pre[(i + 1) * 3 + a] - from) * f;
        }
    }

    /* Catmull-Rom over the segment and its neighbouring keys, written so
     * f in [0, 1] passes exactly from the left key to the right one */

    private void spline(int i, float f, float[] out, int at, int last)
    {
        // Outer control points clamp at the ends. In the first segment p0 is the left key itself,
        // and in the last segment p3 equals p2, so no extra keys are needed.
        int before = Math.max(i - 1, 0) * 3;
        int after = Math.min(i + 2, last) * 3;
        float f2 = f * f;
        float f3 = f2 * f;

        for (int a = 0; a < 3; a++)
        {
            float p0 = this.post[before + a];
            float p1 = this.post[i * 3 + a];
            float p2 = this.pre[(i + 1) * 3 + a];
            float p3 = this.pre[after + a];

            // Only p1 and p2 set the endpoints; p0 (the previous key's post) and p3 (the following
            // key's pre) just shape the tangents at either end.
            out[at + a] = 0.5F * (2 * p1 + (p2 - p0) * f
                + (2 * p0 - 5 * p1 + 4 * p2 - p3) * f2
                + (-p0 + 3 * p1 - 3 * p2 + p3) * f3);
        }
    }

    private static void copy(float[] from, int index, float[] out, int at)
    {
        System.arraycopy(from, index * 3, out, at, 3);
    }

    /** Reads one channel. An array is a constant track. */

    public static Channel parse(JsonElement element)
    {
        if (element == null)
        {
            return null;
        }

        // A bare array becomes one key at time 0, so sample returns it at every time. The clone
        // keeps pre and post as separate arrays.
        if (element.isJsonArray())
        {
            float[] v = vector(element);

            return new Channel(new float[] {0F}, v.clone(), v, new boolean[] {false});
        }

        // A lone number or string is not read as a channel and yields null, just like a missing
        // one.
        if (!element.isJsonObject())
        {
            return null;
        }

        List<Object[]> keys = new ArrayList<>();

        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
        {
            float time;

            try
            {
                time = Float.parseFloat(entry.getKey());
            }
            catch (NumberFormatException ignored)
            {
                continue; /* Non-numeric keys are not keyframes */
            }

            keys.add(new Object[] {time, entry.getValue()});
        }

        // Null when no key parses, so callers treat the channel as absent.
        if (keys.isEmpty())
        {
            return null;
        }

        // Keys are sorted numerically, not by their text, so "10" follows "2". Equal times keep
        // their file order because List.sort is stable.
        keys.sort((a, b) -> Float.compare((Float) a[0], (Float) b[0]));

        int n = keys.size();
        float[] times = new float[n];
        float[] pre = new float[n * 3];
        float[] post = new float[n * 3];
        boolean[] smooth = new boolean[n];

        for (int i = 0; i < n; i++)
        {
            times[i] = (Float) keys.get(i)[0];

            JsonElement key = (JsonElement) keys.get(i)[1];
            float[] leaving;
            float[] arriving;

            if (key.isJsonObject())
            {
                JsonObject object = key.getAsJsonObject();
                // An object key leaves with post, or else vector, and arrives with pre. Each side
                // falls back to the other, and a key with neither is zero.
                leaving = object.has("post") ? vector(object.get("post")) : object.has("vector") ? vector(object.get("vector")) : null;
                arriving = object.has("pre") ? vector(object.get("pre")) : null;

                if (leaving == null)
                {
                    leaving = arriving == null ? new float[3] : arriving;
                }

                if (arriving == null)
                {
                    arriving = leaving;
                }

                // Only the exact value catmullrom turns on the spline; any other or missing
                // lerp_mode stays linear.
                smooth[i] = object.has("lerp_mode") && "catmullrom".equals(object.get("lerp_mode").getAsString());
            }
            else
            {
                // A plain array or number key has one value, used for both arrival and departure.
                leaving = vector(key);
                arriving = leaving;
            }

            // Written into slot i so that pre, post and times stay aligned by key index.
            System.arraycopy(arriving, 0, pre, i * 3, 3);
            System.arraycopy(leaving, 0, post, i * 3, 3);
        }

        return new Channel(times, pre, post, smooth);
    }

    /**
     * Reads a channel value as xyz. A single number fills all three
     * components.
     */

    private static float[] vector(JsonElement value)
    {
        // Components not given stay 0, so [5] reads as (5, 0, 0), while a plain 5 fills all three.
        float[] out = new float[3];

        if (value.isJsonArray())
        {
            JsonArray array = value.getAsJsonArray();

            for (int i = 0; i < Math.min(3, array.size()); i++)
            {
                out[i] = number(array.get(i));
            }
        }
        else if (value.isJsonObject())
        {
            JsonObject object = value.getAsJsonObject();

            /* An object can carry a full value even here */

            for (String key : new String[] {"post", "vector", "pre"})
            {
                if (object.has(key))
                {
                    return vector(object.get(key));
                }
            }
        }
        else
        {
            Arrays.fill(out, number(value));
        }

        return out;
    }

    /**
     * A value that does not read as a float, such as an expression string or null, becomes 0
     * instead of failing the parse.
     */
    private static float number(JsonElement element)
    {
        try
        {
            return element.getAsFloat();
        }
        catch (RuntimeException ignored)
        {
            return 0F;
        }
    }
}
