// Stand-in for the OpenGL backend's cache of framebuffers.
package com.mojang.blaze3d.opengl;

public class FrameBufferCache {
}
