// Stand-in for Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /**
     * Each call is only recorded as text, whereas Minecraft's GuiGraphics draws it.
     */
    public final List<String> calls = new ArrayList<>();

    public void renderItem(ItemStack stack, int x, int y) {
        calls.add("item " + stack + " @" + x + "," + y);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        calls.add("fakeItem " + stack + " @" + x + "," + y);
    }

    public void fill(RenderType renderType, int minX, int minY, int maxX, int maxY, int color) {
        calls.add(String.format("fill %s @%d,%d-%d,%d #%08X", renderType.name(), minX, minY, maxX, maxY, color));
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        calls.add("sprite " + sprite.path() + " @" + x + "," + y);
    }
}
