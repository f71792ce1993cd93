-- Built-in hand pose: a slow breathing sway, and the hand raised a little while an item is in use.
M:moveY(M:sin(time * 1.6) * 0.01)
if usingItem then
  M:moveY(0.03)
end
