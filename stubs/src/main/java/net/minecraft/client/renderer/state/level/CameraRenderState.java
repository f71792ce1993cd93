// Stand-in for the camera part of the game's level render state: the projection the level is drawn with.
package net.minecraft.client.renderer.state.level;

import org.joml.Matrix4f;

public class CameraRenderState {
    public Matrix4f projectionMatrix;
}
