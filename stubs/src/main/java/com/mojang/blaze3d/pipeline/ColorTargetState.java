// Stand-in for Blaze3D's colour target state of a pipeline: its blend function, if any, and which channels it writes.
package com.mojang.blaze3d.pipeline;

import java.util.Optional;

public record ColorTargetState(Optional<BlendFunction> blendFunction, int writeMask) {
    public ColorTargetState(BlendFunction blendFunction) {
        this(Optional.of(blendFunction), 15);
    }
}
