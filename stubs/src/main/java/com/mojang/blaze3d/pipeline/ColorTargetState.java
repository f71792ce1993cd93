// Stand-in for Blaze3D's colour target state of a pipeline: its blend function, if any.
package com.mojang.blaze3d.pipeline;

import java.util.Optional;

public record ColorTargetState(Optional<BlendFunction> blendFunction) {
    public ColorTargetState(BlendFunction blendFunction) {
        this(Optional.of(blendFunction));
    }
}
