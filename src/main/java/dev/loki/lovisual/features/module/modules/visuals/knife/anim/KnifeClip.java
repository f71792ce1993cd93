package dev.loki.lovisual.features.module.modules.visuals.knife.anim;

import dev.loki.lovisual.util.bedrock.anim.Channel;
import dev.loki.lovisual.util.bedrock.anim.Clip;

import java.util.Arrays;
import java.util.Map;

/**
 * One animation clip resolved against a concrete model's bone order. Bones the model doesn't
 * have are dropped.
 */
public final class KnifeClip {
    private final Clip clip;
    /** Bone indices the clip animates. */
    private final int[] bones;
    /**
     * Per-bone tracks aligned with {@link #bones}.
     */
    private final Clip.Tracks[] tracks;

    public KnifeClip(Clip clip, Map<String, Integer> boneIndex) {
        this.clip = clip;
        int[] indices = new int[clip.bones().size()];
        Clip.Tracks[] resolved = new Clip.Tracks[indices.length];
        int count = 0;
        for (Map.Entry<String, Clip.Tracks> animatedBone : clip.bones().entrySet()) {
            Integer index = boneIndex.get(animatedBone.getKey());
            // Bones the model lacks are skipped. The arrays are then trimmed to the count that
            // resolved.
            if (index == null) continue;
            indices[count] = index;
            resolved[count] = animatedBone.getValue();
            count++;
        }
        this.bones = Arrays.copyOf(indices, count);
        this.tracks = Arrays.copyOf(resolved, count);
    }

    public Clip clip() {
        return this.clip;
    }

    /** Clip length in seconds. */
    public float length() {
        return clip.length();
    }

    /**
     * Sample every animated bone into the flat pose buffer ({@link #STRIDE} floats per bone).
     * Channels the clip lacks are left untouched; bones outside the buffer are skipped.
     */
    public void evaluate(float time, float[] pose) {
        for (int i = 0; i < bones.length; i++) {
            int at = bones[i] * STRIDE;
            // This skips bones that fall outside a buffer sized for another model or not yet
            // allocated.
            if (at + STRIDE > pose.length) continue;
            Clip.Tracks t = tracks[i];
            Channel r = t.rotation();
            Channel p = t.position();
            Channel s = t.scale();

            if (r != null) r.sample(time, pose, at);
            if (p != null) p.sample(time, pose, at + POSITION);
            if (s != null) s.sample(time, pose, at + SCALE);
        }
    }

    /**
     * Floats per bone in a pose slice: 3 rot, 3 pos, 3 scale.
     */
    public static final int STRIDE = 9;
    /** Offset of the translation triple within a bone's slice. */
    public static final int POSITION = 3;
    /** Offset of the scale triple within a bone's slice. */
    public static final int SCALE = 6;
}
