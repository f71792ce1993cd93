/*
 * States a frame can be in: IDLE, RECORDING, SUBMITTED and PRESENTED.
 */
package dev.loki.lovisual.render.engine.core.frame;

public enum FrameLifecycle {
    IDLE,
    RECORDING,
    SUBMITTED,
    PRESENTED
}
