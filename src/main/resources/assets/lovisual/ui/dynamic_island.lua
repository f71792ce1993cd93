-- The dynamic island: a pill at the top of the screen. TIME shows the clock, PVP the combat
-- timer, MUSIC the track (compact: artwork, title, wave bars; expanded: title, artist, progress,
-- times and the media buttons) with side chips for the time and the PvP timer. CLICKGUI the open
-- click GUI's active tab, its tab count and, while a picker is open, an accent dot.
local function shape(key, s, props)
  props.type = "shape"; props.key = key; props.shape = s
  return props
end

local function text(key, x, y, size, props)
  props.type = "text"; props.key = key; props.x = x; props.y = y; props.size = size
  return props
end

local function shell(p, r, children)
  local nodes = {
    shape("shell:shadow", "soft-shadow", { x = 0, y = 2, color = p.shadow, radius = r, blur = 10 }),
  }
  if p.blur then
    nodes[#nodes + 1] = shape("shell:blur", "rounded", { blur = true, blurAlpha = p.blurAlpha * p.alpha, radius = r })
  end
  nodes[#nodes + 1] = shape("shell:fill", "rounded-gradient", { startColor = p.fillTop, endColor = p.fillBottom, angle = 90, radius = r })
  nodes[#nodes + 1] = shape("shell:tint", "rounded-gradient", { startColor = p.tintTop, endColor = p.tintBottom, angle = 90, radius = r })
  nodes[#nodes + 1] = shape("shell:stroke", "rounded", { stroke = p.stroke, strokeWidth = 1, radius = r })
  for _, c in ipairs(children) do nodes[#nodes + 1] = c end
  return nodes
end

local function chip(prefix, x, w, h, p, fill, stroke)
  return { key = prefix .. ":group", x = x, w = w, h = h, children = {
    shape(prefix .. ":blur", "rounded", { blur = p.blur, blurAlpha = 0, radius = 10 }),
    shape(prefix .. ":box", "rounded", { fill = fill, stroke = stroke, strokeWidth = 1, radius = h / 2 }),
    text(prefix, 0, h / 2 - 5, 0.8, { w = w, align = "center", color = p.textPrimary }),
  } }
end

local function music(p, r, ctrl)
  local w, h = p.mainWidth, p.height
  local nodes = {
    shape("artwork:compact:fallback", "rounded", { x = 6, y = 5, w = h - 10, h = h - 10, radius = 6, fill = p.accent }),
    { type = "image", key = "artwork:compact", x = 6, y = 5, w = h - 10, h = h - 10, asset = p.artworkTexture, radius = 6 },
    text("music:title:compact", h, h / 2 - 6, 0.82, { color = p.textPrimary, text = p.title }),
    shape("music:divider", "rect", { x = w - 62, y = 9, w = 1, h = h - 18, fill = p.textMuted }),
    text("music:elapsed:compact", w - 56, h / 2 - 5, 0.72, { color = p.textSecondary, text = p.elapsed }),
  }
  for i = 0, 2 do
    nodes[#nodes + 1] = shape("wave:" .. i, "rounded", { x = w - 22 + i * 5, y = h / 2 - 4 - i, w = 3, h = 8 + i * 2, radius = 1.5, fill = p.accent })
  end
  if p.expanded then
    nodes[#nodes + 1] = text("music:title:expanded", 60, 12, 0.86, { color = p.textPrimary, text = p.title })
    nodes[#nodes + 1] = text("music:artist:expanded", 60, 30, 0.72, { color = p.textSecondary, text = p.artist })
    nodes[#nodes + 1] = shape("artwork:expanded:fallback", "rounded", { x = 13, y = 10, w = 40, h = 40, radius = 8, fill = p.accent })
    nodes[#nodes + 1] = { type = "image", key = "artwork:expanded", x = 13, y = 10, w = 40, h = 40, asset = p.artworkTexture, radius = 8 }
    nodes[#nodes + 1] = shape("music:progress:bg", "rounded", { x = 13, y = 52, w = w - 26, h = 3, radius = 1.5, fill = p.progressBg })
    nodes[#nodes + 1] = shape("music:progress:fill", "rounded", { x = 13, y = 52, w = w - 26, h = 3, radius = 1.5, fill = p.accent })
    nodes[#nodes + 1] = text("music:elapsed:expanded", 13, 58, 0.7, { color = p.textSecondary })
    nodes[#nodes + 1] = text("music:total:expanded", 13, 58, 0.7, { w = w - 26, align = "right", color = p.textSecondary })
    for _, name in ipairs(ctrl) do
      nodes[#nodes + 1] = shape("music:" .. name .. ":hover", "rounded", { radius = 8, fill = "#00000000" })
      nodes[#nodes + 1] = text("music:" .. name, 0, 0, 0.9, { font = "MediaPlayer", align = "center", valign = "center" })
    end
    if p.showRepeat then
      nodes[#nodes + 1] = shape("music:repeat:hover", "rounded", { radius = 8, fill = "#00000000" })
      nodes[#nodes + 1] = { type = "image", key = "music:repeat", asset = p.repeatAsset }
    end
  end
  return nodes
end

return {
  dynamic_island = function(p)
    local r = p.radius
    local root = { key = "dynamic-island", children = {} }
    if p.mode == "time" then
      root.children = shell(p, r, {
        shape("time:box", "rounded", { x = 4, y = 4, w = p.width - 8, h = p.height - 8, radius = r - 4 }),
        text("time", 0, p.height / 2 - 6, 0.9, { w = p.width, align = "center", text = p.time, color = p.textPrimary }),
      })
    elseif p.mode == "clickgui" then
      root.children = shell(p, r, {
        text("clickgui:label", 12, p.height / 2 - 6, 0.86, { color = p.textPrimary, text = p.clickGuiLabel }),
        shape("clickgui:picker", "rounded", { x = p.width - 26, y = p.height / 2 - 3, w = 6, h = 6, radius = 3,
          fill = p.clickGuiPicker and p.accent or "#00000000" }),
        text("clickgui:tabs", 0, p.height / 2 - 5, 0.72, { w = p.width - 10, align = "right", color = p.textSecondary,
          text = tostring(p.clickGuiTabCount) }),
      })
    elseif p.mode == "pvp" then
      root.children = shell(p, r, {
        shape("pvp:chip", "rounded", { x = 6, y = 6, w = 18, h = p.height - 12, radius = 6 }),
        text("pvp:timer", 28, p.height / 2 - 6, 0.9, { color = p.textPrimary, text = p.pvpTimer }),
      })
    else
      local ctrl = { "prev", "play", "next" }
      if p.showShuffle then table.insert(ctrl, 1, "shuffle") end
      local main = { key = "main", x = p.mainX, w = p.mainWidth, children = shell(p, r, music(p, r, ctrl)) }
      root.children = { main }
      if p.leftContextWidth > 0.5 then
        root.children[#root.children + 1] = chip("context:time", 0, p.leftContextWidth, 24, p, p.contextFill, p.contextStroke)
      end
      if p.rightContextWidth > 0.5 then
        root.children[#root.children + 1] = chip("context:pvp", p.mainX + p.mainWidth + p.contextGap, p.rightContextWidth, 24, p, p.pvpFill, p.pvpStroke)
      end
    end
    return root
  end,
}
