// Stand-in for Blaze3D's RenderSystem.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    /**
     * Does nothing here, unlike Blaze3D, which enables OpenGL blending.
     */
    public static void enableBlend() {
    }
}
