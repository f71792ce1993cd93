package dev.loki.lovisual.util.bedrock.geo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the six quads of a Bedrock cube.
 */
final class GeoFaces
{
    /* FACE = { NORTH, SOUTH, EAST, WEST, UP, DOWN } */

	private static final String[] NAMES = {"north", "south", "east", "west", "up", "down"};
	
    /* AxisX, AxisY, Normal */
    private static final float[][] AXES = {
		{-1, 0, 0, 0, -1, 0, 0, 0, -1}, // North
		{1, 0, 0, 0, -1, 0, 0, 0, 1}, // South
		{0, 0, 1, 0, -1, 0, -1, 0, 0}, // East
		{0, 0, -1, 0, -1, 0, 1, 0, 0}, // West
		{-1, 0, 0, 0, 0, -1, 0, 1, 0}, // Up
		{1, 0, 0, 0, 0, -1, 0, -1, 0}, // Down
	};

    private GeoFaces()
    {}

    /**
     * The cube's faces with x mirrored. Each quad is four corners of xyz plus
     * the uv of that corner. Faces without a texture region or without area
     * are skipped.
     */

    static List<float[]> build(JsonObject cube, float[] origin, float[] size, float inflate)
    {
        float[] centre = new float[3];
		float[] half = new float[3];

        // Mirror x, as Bedrock model space comes out mirrored
        centre[0] = -(origin[0] + size[0] / 2F);
        // Then just regular y and z can be used
		centre[1] = origin[1] + size[1] / 2F;
        centre[2] = origin[2] + size[2] / 2F;
		
        // Inflate grows every side. For example, size 4 with inflate 0.5 gives a half extent of
        // 2.5.
        half[0] = size[0] / 2F + inflate;
        half[1] = size[1] / 2F + inflate;
        half[2] = size[2] / 2F + inflate;

        float[][] regions = regions(cube, size);

        // The pairs are north/south across z, east/west across x and up/down across y. The first
        // face of a pair is kept.
        dropTwin(regions, 0, 1, half[2]);
        dropTwin(regions, 2, 3, half[0]);
        dropTwin(regions, 4, 5, half[1]);

        List<float[]> faces = new ArrayList<>();

        for (int face = 0; face < 6; face++)
        {
            float[] region = regions[face];

            if (region == null)
            {
                continue;
            }

            float[] axes = AXES[face];
			float[] extent = extent(face, half);

            /* A face across an axis that collapses to zero has no area */

            if (extent[0] <= 0F || extent[1] <= 0F)
            {
                continue;
            }

            faces.add(quad(centre, half, axes, extent, region));
        }

        return faces;
    }

    /** A cube with no thickness on an axis drops the twin face, so the plane draws once */

    private static void dropTwin(float[][] regions, int keep, int twin, float halfThickness)
    {
        // Any thickness, including thickness that comes from inflate, keeps both faces.
        if (halfThickness > 0F)
        {
            return;
        }

        // When the kept face has no region, the twin stays and draws the plane instead.
        if (regions[keep] != null)
        {
            regions[twin] = null;
        }
    }

    private static float[] extent(int face, float[] half)
    {
        return switch (face)
        {
            case 0, 1 -> new float[] {half[0], half[1]};
            case 2, 3 -> new float[] {half[2], half[1]};
            default -> new float[] {half[0], half[2]};
        };
    }

    private static float[] quad(float[] centre, float[] half, float[] axes, float[] extent, float[] region)
    {
        // The quad is laid out as four corners of x, y, z, u, v.
        float[] out = new float[20];
		float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        /* uv_rotation only turns in quarters, and the corner order around the
         * normal makes a quarter turn a one place shift */
        int rotation = Math.floorMod((int) region[4] / 90, 4);
        /* The normal axis always carries a unit, so it alone sets the depth */
        float depth = Math.abs(axes[6]) * half[0] + Math.abs(axes[7]) * half[1] + Math.abs(axes[8]) * half[2];

        for (int i = 0; i < 4; i++)
        {
            float sx = corners[i][0] * extent[0];
            float sy = corners[i][1] * extent[1];

            for (int a = 0; a < 3; a++)
            {
                // Each corner is the centre plus the face axes scaled by the corner signs, pushed
                // out along the normal.
                out[i * 5 + a] = centre[a] + axes[a] * sx + axes[3 + a] * sy + axes[6 + a] * depth;
            }

            float[] uv = corner(region, (i + rotation) % 4);

            out[i * 5 + 3] = uv[0];
            out[i * 5 + 4] = uv[1];
        }

        return out;
    }

    /** UV of one of the four corners of a texture region */

    private static float[] corner(float[] region, int index)
    {
        float u0 = region[0];
        float v0 = region[1];
        // Width and height may be negative, which runs the region backwards. The box layout's down
        // face uses this.
        float u1 = u0 + region[2];
        float v1 = v0 + region[3];

        return switch (index)
        {
            case 0 -> new float[] {u0, v0};
            case 1 -> new float[] {u1, v0};
            case 2 -> new float[] {u1, v1};
            default -> new float[] {u0, v1};
        };
    }

    /** Texture region per side as {u, v, width, height, uv_rotation} */

    private static float[][] regions(JsonObject cube, float[] size)
    {
        float[][] out = new float[6][];
        JsonElement uv = cube.get("uv");

        if (uv == null)
        {
            return out; /* A cube may go unmapped */
        }

        if (uv.isJsonArray())
        {
            boxRegions(out, uv.getAsJsonArray(), size, cube.has("mirror") && cube.get("mirror").getAsBoolean());
        }
        else if (uv.isJsonObject())
        {
            JsonObject faces = uv.getAsJsonObject();

            for (int face = 0; face < 6; face++)
            {
                if (faces.has(NAMES[face]))
                {
                    JsonObject data = faces.getAsJsonObject(NAMES[face]);
                    JsonArray at = data.getAsJsonArray("uv");
					JsonArray span = data.has("uv_size") ? data.getAsJsonArray("uv_size") : null;
                    // Without uv_size the region has no size, so all four corners share one uv.
                    float w = span == null ? 0F : span.get(0).getAsFloat();
                    float h = span == null ? 0F : span.get(1).getAsFloat();
                    float rotation = data.has("uv_rotation") ? data.get("uv_rotation").getAsFloat() : 0F;

                    out[face] = new float[] {at.get(0).getAsFloat(), at.get(1).getAsFloat(), w, h, rotation};
                }
            }
        }

        return out;
    }

    /* The classic box uv layout */

    private static void boxRegions(float[][] out, JsonArray uv, float[] size, boolean mirror)
    {
        // Example: uv (0, 0) with size 4, 6, 2 puts north at (2, 2) as 4 by 6, east at (0, 2),
        // west at (6, 2), south at (8, 2), up at (2, 0), and down from (6, 2) running up to v 0.
        float u = uv.get(0).getAsFloat();
        float v = uv.get(1).getAsFloat();
        float w = size[0];
        float h = size[1];
        float d = size[2];
        float[] east = {u, v + d, d, h, 0F};
        float[] west = {u + d + w, v + d, d, h, 0F};

        out[0] = new float[] {u + d, v + d, w, h, 0F};
        out[1] = new float[] {u + 2 * d + w, v + d, w, h, 0F};
        // Mirroring swaps the east and west regions and flips every face horizontally.
        out[2] = mirror ? west : east;
        out[3] = mirror ? east : west;
        out[4] = new float[] {u + d, v, w, d, 0F};
        out[5] = new float[] {u + d + w, v + d, w, -d, 0F};

        if (mirror)
        {
            for (float[] region : out)
            {
                region[0] += region[2];
                region[2] = -region[2];
            }
        }
    }
}
