/*
 * Builds each vertex format once at class initialisation from element types in
 * LoVisualVertexFormatElements, naming each attribute as the shaders expect it. The simple formats
 * are spelled out inline. The rect formats, which carry local coordinates and parameter vectors,
 * come from rectParams() and differ only in whether UV is included and how many parameter vectors
 * follow.
 */
package dev.loki.lovisual.render.engine.vertex;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * The project's vertex formats. Element order is the order MeshBuilder writes them in: position,
 * then UV, local coordinates, colour, rect and the parameter vectors.
 */
public enum LoVisualVertexFormats {
    ;

    /**
     * The smallest format: a 2D position with no colour or UV.
     */
    public static final VertexFormat POS2 = VertexFormat.builder(0)
            .addAttribute("Position", LoVisualVertexFormatElements.POS2).build();
    public static final VertexFormat POS2_COLOR = VertexFormat.builder(0)
            .addAttribute("Position", LoVisualVertexFormatElements.POS2)
            .addAttribute("Color", LoVisualVertexFormatElements.COLOR).build();
    public static final VertexFormat POS2_TEXTURE_COLOR = VertexFormat.builder(0)
            .addAttribute("Position", LoVisualVertexFormatElements.POS2)
            .addAttribute("UV0", LoVisualVertexFormatElements.TEXTURE)
            .addAttribute("Color", LoVisualVertexFormatElements.COLOR).build();
    /** Wide lines: position and colour, then the segment's other end and the line width. */
    public static final VertexFormat POS3_COLOR_LINE = VertexFormat.builder(0)
            .addAttribute("Position", LoVisualVertexFormatElements.POS3)
            .addAttribute("Color", LoVisualVertexFormatElements.COLOR)
            .addAttribute("Params", LoVisualVertexFormatElements.PARAMS).build();
    /**
     * The only format here that combines a 3D position with UV, colour and two parameter vectors.
     */
    public static final VertexFormat POS3_TEXTURE_COLOR_PARAMS2 = VertexFormat.builder(0)
            .addAttribute("Position", LoVisualVertexFormatElements.POS3)
            .addAttribute("UV0", LoVisualVertexFormatElements.TEXTURE)
            .addAttribute("Color", LoVisualVertexFormatElements.COLOR)
            .addAttribute("Params", LoVisualVertexFormatElements.PARAMS)
            .addAttribute("Params2", LoVisualVertexFormatElements.PARAMS2).build();
    /**
     * These five follow one layout rule and differ only by texturing and parameter count: 1, 2 or
     * 5 untextured, and 1 or 2 textured.
     */
    public static final VertexFormat POS2_LOCAL_COLOR_RECT_PARAMS = rectParams(false, 1);
    public static final VertexFormat POS2_LOCAL_COLOR_RECT_PARAMS2 = rectParams(false, 2);
    public static final VertexFormat POS2_LOCAL_COLOR_RECT_PARAMS5 = rectParams(false, 5);
    public static final VertexFormat POS2_TEXTURE_LOCAL_COLOR_RECT_PARAMS = rectParams(true, 1);
    public static final VertexFormat POS2_TEXTURE_LOCAL_COLOR_RECT_PARAMS2 = rectParams(true, 2);

    /** Position, [UV,] local, colour, rect, then Params, Params2, ... up to the given count. */
    private static VertexFormat rectParams(boolean textured, int params) {
        // UV is inserted right after position only when textured, so Local, Color and the later
        // attributes sit at different byte offsets in textured and untextured formats.
        VertexFormat.Builder b = VertexFormat.builder(0).addAttribute("Position", LoVisualVertexFormatElements.POS2);
        if (textured) b.addAttribute("UV0", LoVisualVertexFormatElements.TEXTURE);
        b.addAttribute("Local", LoVisualVertexFormatElements.LOCAL)
                .addAttribute("Color", LoVisualVertexFormatElements.COLOR)
                .addAttribute("Rect", LoVisualVertexFormatElements.RECT);
        GpuFormat[] formats = {
                LoVisualVertexFormatElements.PARAMS, LoVisualVertexFormatElements.PARAMS2,
                LoVisualVertexFormatElements.PARAMS3, LoVisualVertexFormatElements.PARAMS4,
                LoVisualVertexFormatElements.PARAMS5};
        // The first vector is named Params and later ones Params2, Params3 and so on, by index
        // plus one. For example, rectParams(true, 2) gives Position, UV0, Local, Color, Rect,
        // Params, Params2. A count above five would index past the five-entry array and throw.
        for (int i = 0; i < params; i++) {
            b.addAttribute(i == 0 ? "Params" : "Params" + (i + 1), formats[i]);
        }
        return b.build();
    }
}
