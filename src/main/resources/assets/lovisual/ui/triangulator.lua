-- The stronghold triangulator card: header (icon, title, clear and copy buttons), the status,
-- solution, pair/error and confidence lines, then one row per eye throw. Sizes are in the
-- panel's units times baseScale; row maps carry key, label, value, textColor, markerColor,
-- markerColor2, dividerColor and alpha.
return {
  triangulator = function(p)
    local s = p.baseScale or p.drawScale or 1
    local pal = p.palette or {}
    local headerH = (p.headerTextHeight or 9) + 10 * s
    local lineH = (p.rowTextHeight or 8) + 4 * s
    local pad = 6 * s
    local children = {
      { type = "shape", key = "card:blur", shape = "rounded", blur = p.blur, blurAlpha = p.blurAlpha, radius = 6 * s },
      { type = "shape", key = "card:body", shape = "rounded-gradient", startColor = pal.bodyLeft, endColor = pal.bodyRight, angle = 0, radius = 6 * s },
      { type = "shape", key = "card:header", shape = "rounded-gradient", h = headerH, startColor = pal.headerLeft, endColor = pal.headerRight, angle = 0, radius = 6 * s },
      { type = "shape", key = "card:outline", shape = "rounded", stroke = pal.outline, strokeWidth = 1, radius = 6 * s },
      { type = "image", key = "headerIcon", x = pad, y = (headerH - 9 * s) / 2, w = 9 * s, h = 9 * s, asset = p.headerIcon, tint = p.headerIconColor },
      { type = "text", key = "title", x = 22 * s, y = 5 * s, size = p.fontScale, text = p.title, color = pal.titleText },
      { type = "text", key = "countLabel", x = pad, y = 5 * s, w = p.width - pad * 2 - 28 * s - (p.countValueWidth or 0), size = p.fontScale * 0.92,
        align = "right", text = "Eyes:", color = pal.muted },
      { type = "text", key = "count", x = pad, y = 5 * s, w = p.width - pad * 2 - 24 * s, size = p.fontScale * 0.92, align = "right",
        text = tostring(p.activeCount), color = pal.counter },
    }
    if p.clearVisible then
      children[#children + 1] = { type = "image", key = "clear", x = p.width - 22 * s, y = 4 * s, w = 8 * s, h = 8 * s, asset = p.clearIcon, tint = p.clearIconColor }
    end
    if p.copyVisible then
      children[#children + 1] = { type = "image", key = "copy", x = p.width - 12 * s, y = 4 * s, w = 8 * s, h = 8 * s, asset = p.copyIcon, tint = p.copyIconColor }
    end
    local y = headerH + 4 * s
    for i, line in ipairs({ { "status", p.statusText, p.statusColor }, { "primary", p.primaryLine, pal.text },
                            { "secondary", p.secondaryLine, pal.muted }, { "confidence", p.confidenceText, pal.muted } }) do
      if line[2] ~= nil and line[2] ~= "" then
        children[#children + 1] = { type = "text", key = line[1], x = pad, y = y, size = p.fontScale, text = line[2], color = line[3] }
        y = y + lineH
      end
    end
    for _, row in ipairs(p.rows or {}) do
      local key = "row:" .. tostring(row.key)
      children[#children + 1] = { key = key, y = y, h = lineH, alpha = row.alpha or 1, children = {
        { type = "shape", key = key .. ":marker", shape = "rounded-gradient", x = pad, y = lineH / 2 - 2 * s, w = 4 * s, h = 4 * s,
          radius = 2 * s, startColor = row.markerColor, endColor = row.markerColor2 or row.markerColor },
        { type = "text", key = key .. ":label", x = pad + 8 * s, y = 1 * s, size = p.fontScale, text = row.label, color = row.textColor },
        { type = "text", key = key .. ":value", x = pad, y = 1 * s, w = p.width - pad * 2, size = p.fontScale, align = "right",
          text = row.value, color = row.textColor },
        { type = "shape", key = key .. ":divider", shape = "rect", x = pad, y = lineH - 1, w = p.width - pad * 2, h = 1, fill = row.dividerColor },
      } }
      y = y + lineH
    end
    return { key = "triangulator", children = children }
  end,
}
