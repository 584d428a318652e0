// Stand-in for Minecraft's RenderType, known by name.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    public static RenderType guiGhostRecipeOverlay() {
        return new RenderType("gui_ghost_recipe_overlay");
    }
}
