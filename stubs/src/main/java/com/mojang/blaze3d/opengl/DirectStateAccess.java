// Stand-in for the OpenGL backend's direct-state-access helper.
package com.mojang.blaze3d.opengl;

public class DirectStateAccess {
}
