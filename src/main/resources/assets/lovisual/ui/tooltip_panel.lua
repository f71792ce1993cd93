-- The item tooltip's panel: an outer glow, the fill, and a stroke whose corners take four colours.
return {
  tooltip_panel = function(p)
    return {
      key = "tooltip",
      children = {
        { type = "shape", key = "tooltip:glow", shape = "glow", color = p.glow, glow = p.glowSize },
        { type = "shape", key = "tooltip:fill", shape = "rect", fill = p.bg },
        { type = "shape", key = "tooltip:stroke", shape = "box", stroke = p.strokeTopLeft, strokeWidth = p.strokeWidth,
          strokeTopLeftColor = p.strokeTopLeft, strokeTopRightColor = p.strokeTopRight,
          strokeBottomRightColor = p.strokeBottomRight, strokeBottomLeftColor = p.strokeBottomLeft },
      },
    }
  end,
}
