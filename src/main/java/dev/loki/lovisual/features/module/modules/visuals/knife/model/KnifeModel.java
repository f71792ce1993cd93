package dev.loki.lovisual.features.module.modules.visuals.knife.model;

import dev.loki.lovisual.features.module.modules.visuals.knife.anim.KnifeClip;
import dev.loki.lovisual.features.module.modules.visuals.knife.anim.types.ClipSource;
import dev.loki.lovisual.util.bedrock.anim.Clip;
import dev.loki.lovisual.util.bedrock.geo.GeoBone;
import dev.loki.lovisual.util.bedrock.geo.GeoCube;
import dev.loki.lovisual.util.bedrock.geo.GeoParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A knife model baked once in bind pose, optimized for per-frame rendering: every bone keeps its parent
 * index (parents precede children), its untransformed pivot and base rotation, its mesh flattened to
 * one float array in blocks, and the whole clip set bound to bone indices. Instances are immutable and
 * shared (cached by the loader).
 *
 * <p>Flattened vertex layout (8 floats): {@code x, y, z, u, v, nx, ny, nz}.
 */
public final class KnifeModel implements ClipSource {

    /** Floats per baked vertex: {@code x y z u v nx ny nz}. */
    public static final int FLOATS_PER_VERTEX = 8;
    /** Vertices per quad (one per face quad corner). */
    public static final int VERTICES_PER_FACE = 4;

    /**
     * Every array is indexed by pre-order bone index. pivots and rest hold three floats per bone,
     * so bone 2 uses slots 6 to 8.
     */
    private final String[] names;
    private final int[] parents;
    private final float[] pivots;
    private final float[] rest;
    private final float[][] meshes;
    private final Map<String, Integer> index;
    private final Map<String, KnifeClip> clips;

    private KnifeModel(String[] names, int[] parents, float[] pivots, float[] rest, float[][] meshes,
                       Map<String, Integer> index, Map<String, KnifeClip> clips) {
        this.names = names;
        this.parents = parents;
        this.pivots = pivots;
        this.rest = rest;
        this.meshes = meshes;
        this.index = index;
        this.clips = clips;
    }

    /** Bakes a model from raw Bedrock geometry and animation JSON. */
    public static KnifeModel bake(String geoJson, String animJson) {
        GeoParser.Model geo = GeoParser.parse(geoJson);

        List<GeoBone> ordered = new ArrayList<>();
        // Pre-order keeps every parent before its children. The single forward pass in
        // markBranches and KnifeBones.build depends on that order.
        for (GeoBone root : geo.roots()) collect(root, ordered);

        int count = ordered.size();
        Map<String, Integer> handles = new HashMap<>();
        // A repeated bone name keeps the last index, so name lookups and parent indices resolve to
        // that later bone.
        for (int i = 0; i < count; i++) handles.put(ordered.get(i).name, i);

        // Roots are never anyone's child, so they get no entry and end up with parent -1.
        Map<GeoBone, GeoBone> parentOf = new HashMap<>();
        for (GeoBone bone : ordered)
            for (GeoBone child : bone.children) parentOf.put(child, bone);

        String[] names = new String[count];
        int[] parents = new int[count];
        float[] pivots = new float[count * 3];
        float[] rest = new float[count * 3];
        float[][] meshes = new float[count][];
        for (int i = 0; i < count; i++) {
            GeoBone bone = ordered.get(i);
            names[i] = bone.name;
            GeoBone parent = parentOf.get(bone);
            parents[i] = parent == null ? -1 : handles.get(parent.name);
            System.arraycopy(bone.pivot, 0, pivots, i * 3, 3);
            System.arraycopy(bone.baseRot, 0, rest, i * 3, 3);
            // Stays null for bones without faces, and meshOf hands that null on.
            meshes[i] = mesh(bone, geo.textureWidth(), geo.textureHeight());
        }

        Map<String, KnifeClip> clips = new HashMap<>();
        // Each clip is bound to bone indices once here, so playback needs no name lookups.
        for (Map.Entry<String, Clip> entry : Clip.parseAll(animJson).entrySet())
            clips.put(entry.getKey(), new KnifeClip(entry.getValue(), handles));
        return new KnifeModel(names, parents, pivots, rest, meshes, Map.copyOf(handles), clips);
    }

    /** Pre-order flatten (parents precede children), armature roots in file order. */
    private static void collect(GeoBone bone, List<GeoBone> out) {
        out.add(bone);
        for (GeoBone child : bone.children) collect(child, out);
    }

    /** Bakes {@code bone}'s cubes into flattened, UV-normalized quads in blocks with one normal per
     *  face. Returns null when the bone has no faces. */
    private static float[] mesh(GeoBone bone, int textureWidth, int textureHeight) {
        int faces = 0;
        for (GeoCube cube : bone.cubes) faces += cube.faces().size();
        // A face-less bone returns null rather than an empty array, and renderers skip it.
        if (faces == 0) return null;

        // For example, one cube with 6 faces gives 6 * 4 * 8 = 192 floats.
        float[] out = new float[faces * VERTICES_PER_FACE * FLOATS_PER_VERTEX];
        int at = 0;
        Matrix4f shape = new Matrix4f();
        Vector3f[] corners = { new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f() };
        Vector3f edgeU = new Vector3f(), edgeV = new Vector3f();
        for (GeoCube cube : bone.cubes) {
            // Reset to identity per cube so one cube's transform does not carry into the next.
            cube.transform(shape.identity());
            for (float[] face : cube.faces()) {
                for (int i = 0; i < VERTICES_PER_FACE; i++) {
                    // Each face holds 4 corners of 5 floats (x, y, z, u, v). Positions are in
                    // pixels, and /16 turns them into blocks, e.g. 8 becomes 0.5.
                    corners[i].set(face[i * 5] / 16f, face[i * 5 + 1] / 16f, face[i * 5 + 2] / 16f);
                    shape.transformPosition(corners[i]);
                }
                corners[1].sub(corners[0], edgeU);
                corners[3].sub(corners[0], edgeV);
                // The normal comes from the corner 0 to 1 and corner 0 to 3 edges. The edgeV x
                // edgeU order decides which side it faces.
                Vector3f normal = edgeV.cross(edgeU, new Vector3f());
                // A degenerate face keeps a zero normal, because normalizing a zero vector would
                // give NaN.
                if (normal.lengthSquared() > 0f) normal.normalize();

                for (int i = 0; i < VERTICES_PER_FACE; i++) {
                    out[at++] = corners[i].x;
                    out[at++] = corners[i].y;
                    out[at++] = corners[i].z;
                    // UVs come in texture pixels and are divided by texture size, e.g. u 32 on a
                    // 64-wide texture becomes 0.5.
                    out[at++] = face[i * 5 + 3] / textureWidth;
                    out[at++] = face[i * 5 + 4] / textureHeight;
                    out[at++] = normal.x;
                    out[at++] = normal.y;
                    out[at++] = normal.z;
                }
            }
        }
        return out;
    }

    public int boneCount() {
        return names.length;
    }

    /** The clip registered under {@code name}, or {@code null}. */
    public KnifeClip clip(String name) {
        return clips.get(name);
    }

    /** Marks {@code out[bone] = true} for every bone in {@code hiddenNames} plus all of their
     *  descendants. {@code out} is cleared first. */
    @Override
    public void markBranches(List<String> hiddenNames, boolean[] out) {
        // out must be exactly boneCount long. A shorter array throws on a hidden bone's index, and
        // a longer one overruns parents in the pass below.
        Arrays.fill(out, false);
        for (String name : hiddenNames) {
            Integer handle = index.get(name);
            // Names with no matching bone are ignored.
            if (handle != null) out[handle] = true;
        }
        // Parents precede children, so one forward pass covers the whole subtree.
        for (int i = 0; i < out.length; i++)
            if (parents[i] >= 0 && out[parents[i]]) out[i] = true;
    }

    public String name(int boneIndex) {
        return names[boneIndex];
    }

    /** Parent index, or -1 for roots. Always {@code < boneIndex}. */
    public int parentOf(int boneIndex) {
        return parents[boneIndex];
    }

    public float pivotX(int boneIndex) {
        return pivots[boneIndex * 3];
    }

    public float pivotY(int boneIndex) {
        return pivots[boneIndex * 3 + 1];
    }

    public float pivotZ(int boneIndex) {
        return pivots[boneIndex * 3 + 2];
    }

    public float restX(int boneIndex) {
        return rest[boneIndex * 3];
    }

    public float restY(int boneIndex) {
        return rest[boneIndex * 3 + 1];
    }

    public float restZ(int boneIndex) {
        return rest[boneIndex * 3 + 2];
    }

    /** Flattened {@code x y z u v nx ny nz} mesh in blocks (un-pivoted), or null when the bone has
     *  no faces. */
    public float[] meshOf(int boneIndex) {
        return meshes[boneIndex];
    }

    /** Bone index for {@code name}, or -1 if absent. */
    public int bone(String name) {
        // Returns -1 for unknown names, and every named-bone accessor below passes that -1 on.
        return index.getOrDefault(name, -1);
    }

    public int rightHand() {
        return bone("righthand_pos");
    }

    public int leftHand() {
        return bone("lefthand_pos");
    }

    public int camera() {
        return bone("camera");
    }

    /** The bone the viewmodel re-centers on: {@code idle_view} when present, otherwise the camera. */
    public int viewAnchor() {
        int anchor = bone("idle_view");
        return anchor >= 0 ? anchor : camera();
    }

    /** The third-person grip pivot, or -1 when the mesh has no such anchor. */
    public int thirdPersonHand() {
        return bone("thirdperson_hand");
    }
}
