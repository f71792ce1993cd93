package dev.loki.lovisual.features.module.modules.visuals.wings.model.anim;

import dev.loki.lovisual.util.bedrock.anim.Clip;
import dev.loki.lovisual.util.bedrock.geo.GeoParser;

/**
 * A {@link WingAnimator} driven by a Bedrock animation file.
 *
 * &nbsp;•&nbsp;{@link #length()} is the clip's duration (looping clips wrap, others hold their last pose).
 * &nbsp;•&nbsp;{@link #apply} restores the GEO bind pose, then samples every bone's channels at the current time
 *     and composes them onto the bind: rotation is a delta in degrees over the bone's base rotation (converted to
 *     radians), position sets the bone's offset and scale is written directly. Bones the model doesn't have are
 *     skipped.
 */
public final class BedrockClip implements WingAnimator {

    private final Clip clip;

    private BedrockClip(Clip clip) { this.clip = clip; }

    /** The clip's duration in seconds (0 if there is no clip). */
    public float length() { return clip == null ? 0f : clip.length(); }

    /** Wraps the first clip of a Bedrock animation-file JSON; without any clip the animator only resets the pose. */
    public static BedrockClip parse(String json) {
        var clips = Clip.parseAll(json);
        // With several clips, only the one the map yields first is used; the rest are ignored.
        return new BedrockClip(clips.isEmpty() ? null : clips.values().iterator().next());
    }

    @Override
    public void apply(GeoParser.Model model, float ageSeconds, float flightAmount) {
        // The reset comes before the null check, so an animator with no clip still leaves the
        // model in its bind pose.
        model.resetPose();
        if (clip == null) return;
        // The 0.001 floor keeps a zero-length looping clip from computing ageSeconds % 0, which is
        // NaN.
        float length = Math.max(clip.length(), 0.001f);
        // Example with length 2 s and age 5.5 s: a looping clip samples at 1.5 s, and any other
        // clip holds at 2 s.
        float t = clip.loops() ? (ageSeconds % length) : Math.min(ageSeconds, length);
        // One buffer is shared by all bones; each sample overwrites indices 0..2 before they are
        // read.
        var buf = new float[3];
        for (var entry : clip.bones().entrySet()) {
            var bone = model.bones().get(entry.getKey());
            if (bone == null) continue;
            Clip.Tracks tracks = entry.getValue();
            if (tracks.rotation() != null) { // X and Y are mirrored into the model's axis convention
                tracks.rotation().sample(t, buf, 0);
                bone.rot[0] = bone.baseRot[0] + (float) Math.toRadians(-buf[0]);
                bone.rot[1] = bone.baseRot[1] + (float) Math.toRadians(-buf[1]);
                bone.rot[2] = bone.baseRot[2] + (float) Math.toRadians(buf[2]);
            }
            if (tracks.position() != null) {
                tracks.position().sample(t, buf, 0); // X is mirrored as well
                bone.offset[0] = -buf[0];
                bone.offset[1] = buf[1];
                bone.offset[2] = buf[2];
            }
            // Scale is sampled straight into the bone, replacing the reset value with no bind
            // composition.
            if (tracks.scale() != null) tracks.scale().sample(t, bone.scale, 0);
        }
    }
}
