-- Built-in relative pose: the hand rolls inwards during a swing.
local roll = M:sin(swingProgress * math.pi) * 6
if rightArm then
  M:rotateZ(-roll)
else
  M:rotateZ(roll)
end
