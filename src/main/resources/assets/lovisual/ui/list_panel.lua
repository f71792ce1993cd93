-- The HUD list card (voice chat and other list widgets): a header with an icon glyph, the title and
-- an "Active:" count, then one row per entry (head or no icon, name parts, right text, divider).
-- Positions are the variant's units times baseScale; colours are #AARRGGBB strings.
-- layout "split_header" draws the header as its own band, "unified_divider" one body with a line.
return {
  list = function(p)
    local s = p.baseScale or 1
    local pal = p.palette or {}
    local headerH = 18 * s
    local radius = 5 * s
    local split = p.layout ~= "unified_divider"
    local children = {
      { type = "shape", key = "card:blur", shape = "rounded", blur = p.blur, blurAlpha = p.blurAlpha, fill = pal.blurTint, radius = radius },
      { type = "shape", key = "card:body", shape = "rounded-gradient", startColor = pal.bodyLeft, endColor = pal.bodyRight, angle = 0, radius = radius },
      { type = "shape", key = "card:outline", shape = "rounded", stroke = pal.outline, strokeWidth = 1, radius = radius },
    }
    if split then
      children[#children + 1] = { type = "shape", key = "card:header", shape = "rounded-gradient", h = headerH,
        startColor = pal.headerLeft, endColor = pal.headerRight, angle = 0, radius = radius }
    else
      children[#children + 1] = { type = "shape", key = "card:divider", shape = "rect", x = 6 * s, y = headerH, w = p.width - 12 * s, h = 1, fill = pal.divider }
    end
    local textY = (headerH - (p.headerTextHeight or 8)) / 2
    children[#children + 1] = { type = "text", key = "header:icon", x = p.titleIconX * s, y = (headerH - (p.headerIconHeight or 8)) / 2,
      font = p.headerIconFont, size = p.fontScale * p.headerIconScale, text = p.headerIcon, color = p.headerIconColor }
    children[#children + 1] = { type = "shape", key = "header:divider", shape = "rect", x = p.headerDividerX * s, y = 5 * s, w = 1, h = headerH - 10 * s, fill = pal.divider }
    children[#children + 1] = { type = "text", key = "header:title", x = p.titleTextX * s, y = textY, font = "Inter", weight = "bold",
      size = p.fontScale, text = p.title, color = pal.titleText }
    children[#children + 1] = { type = "text", key = "header:countLabel", x = p.width - p.countLabelOffset * s - (p.countValueWidth or 0) - (p.countLabelWidth or 0),
      y = textY, size = p.fontScale * 0.92, text = "Active:", color = pal.muted }
    children[#children + 1] = { type = "text", key = "header:count", x = p.width - p.countValueOffset * s - (p.countValueWidth or 0), y = textY,
      size = p.fontScale * 0.92, text = tostring(p.activeCount), color = pal.counter }
    local rowH = 11 * s
    local y = headerH + 3 * s
    for _, row in ipairs(p.rows or {}) do
      local key = "row:" .. tostring(row.key)
      local rowTextY = (rowH - (p.rowTextHeight or 7)) / 2 + p.rowCenterOffset * s
      local items = {}
      if row.iconKind == "head" and row.icon ~= "" then
        items[#items + 1] = { type = "image", key = key .. ":icon", x = p.rowIconX * s, y = (rowH - p.rowIconSize * s) / 2,
          w = p.rowIconSize * s, h = p.rowIconSize * s, radius = 1.5 * s, asset = row.icon, tint = row.iconTint }
      end
      items[#items + 1] = { type = "shape", key = key .. ":divider", shape = "rect", x = p.rowDividerX * s, y = (rowH - p.rowDividerH * s) / 2,
        w = 1, h = p.rowDividerH * s, fill = row.dividerColor }
      for i, part in ipairs(row.nameParts or {}) do
        items[#items + 1] = { type = "text", key = key .. ":name" .. i, x = (p.rowTextX + (part.x or 0)) * s, y = rowTextY,
          font = "OnestMedium", size = p.fontScale, text = part.text, color = part.color }
      end
      items[#items + 1] = { type = "text", key = key .. ":right", x = 0, y = rowTextY, w = p.width - p.rowRightPad * s, align = "right",
        font = "OnestMedium", size = p.fontScale, text = row.rightText, color = row.rightColor }
      children[#children + 1] = { key = key, y = y, h = rowH, children = items }
      y = y + rowH
    end
    return { key = p.id, children = children }
  end,
}
