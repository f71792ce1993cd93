-- Built-in item pose: a freshly equipped item tips forward and eases back into place.
M:rotateX(-12 * Easings:easeOutQuad(equipProgress))
