/*
 * Turns Bedrock geometry JSON into a Model. parse reads the first geometry entry and builds a
 * GeoBone with its cubes for each bone. It then links bones to their parents by name in a second
 * pass, so a child may appear before its parent in the file. Cube faces come from GeoFaces, and
 * pivots and rotations are converted to the x-mirrored, radian form the bones use. Model.resetPose
 * returns every bone to its rest values.
 */
package dev.loki.lovisual.util.bedrock.geo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads Bedrock geometry into bones and cubes. Pivots are mirrored on x and
 * rotations are converted to radians.
 */
public final class GeoParser
{
    /**
     * roots holds the top bone of each tree, while bones indexes every bone by name in file order.
     */
    public record Model(List<GeoBone> roots, Map<String, GeoBone> bones, int textureWidth, int textureHeight)
    {
        /** Rest pose of every bone - call before applying a frame */

        public void resetPose()
        {
            for (GeoBone bone : this.bones.values())
            {
                bone.resetPose();
            }
        }
    }

    private GeoParser()
    {}

    public static Model parse(String json)
    {
        JsonObject geometry = JsonParser.parseString(json).getAsJsonObject()
            .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonObject description = geometry.getAsJsonObject("description");
        // Texture size defaults to 64 by 64 when the description omits it.
        int width = description.has("texture_width") ? description.get("texture_width").getAsInt() : 64;
        int height = description.has("texture_height") ? description.get("texture_height").getAsInt() : 64;

        Map<String, GeoBone> bones = new LinkedHashMap<>();
        Map<String, String> parents = new LinkedHashMap<>();

        for (JsonElement entry : geometry.getAsJsonArray("bones"))
        {
            JsonObject data = entry.getAsJsonObject();
            String name = data.get("name").getAsString();
            GeoBone bone = new GeoBone(name, pivot(data), rotation(data));

            if (data.has("cubes"))
            {
                for (JsonElement cube : data.getAsJsonArray("cubes"))
                {
                    bone.cubes.add(cube(cube.getAsJsonObject()));
                }
            }

            // A later bone with the same name replaces the earlier one in the map.
            bones.put(name, bone);

            if (data.has("parent"))
            {
                parents.put(name, data.get("parent").getAsString());
            }
        }

        List<GeoBone> roots = new ArrayList<>();

        for (GeoBone bone : bones.values())
        {
            // A bone without a parent looks up null and finds nothing. It therefore becomes a
            // root, like a bone whose parent name is unknown or is its own name.
            GeoBone parent = bones.get(parents.get(bone.name));

            if (parent != null && parent != bone)
            {
                // Children keep file order because bones is a LinkedHashMap.
                parent.children.add(bone);
            }
            else
            {
                roots.add(bone);
            }
        }

        return new Model(roots, bones, width, height);
    }

    private static GeoCube cube(JsonObject data)
    {
        float[] origin = vec(data, "origin", 0F);
		float[] size = vec(data, "size", 0F);
        float inflate = data.has("inflate") ? data.get("inflate").getAsFloat() : 0F;
        // Without a pivot the cube rotates about its centre in file coordinates. For example,
        // origin (-4, 0, -2) and size (8, 12, 4) give (0, 6, 0), which is then mirrored on x
        // below.
        float[] pivot = data.has("pivot") ? vec(data, "pivot", 0F)
            : new float[] {origin[0] + size[0] / 2F, origin[1] + size[1] / 2F, origin[2] + size[2] / 2F};

        /* Model space is mirrored on x */

        float[] pivotMirrored = {-pivot[0], pivot[1], pivot[2]};

        // GeoFaces gets the unmirrored origin and size, because it mirrors x itself.
        return new GeoCube(pivotMirrored, rotation(data), GeoFaces.build(data, origin, size, inflate));
    }

    /* Only the x pivot is mirrored along with the geometry */

    private static float[] pivot(JsonObject data)
    {
        float[] pivot = vec(data, "pivot", 0F);

        return new float[] {-pivot[0], pivot[1], pivot[2]};
    }

    /* Bedrock rotations are given in degrees; x and y are negated */

    private static float[] rotation(JsonObject data)
    {
        // For example, rotation [90, 0, 0] becomes x = -pi/2 radians.
        float[] degrees = vec(data, "rotation", 0F);

        return new float[] {
			(float) Math.toRadians(-degrees[0]), 
			(float) Math.toRadians(-degrees[1]), 
			(float) Math.toRadians(degrees[2])
		};
    }

    private static float[] vec(JsonObject data, String key, float fallback)
    {
        // A missing key or a non-array value gives the fallback on every axis; a short array keeps
        // the fallback for the axes it omits.
        float[] out = {fallback, fallback, fallback};

        if (data.has(key) && data.get(key).isJsonArray())
        {
            JsonArray array = data.getAsJsonArray(key);

            for (int i = 0; i < Math.min(3, array.size()); i++)
            {
                out[i] = array.get(i).getAsFloat();
            }
        }

        return out;
    }
}
