// Stand-in for Minecraft's ShapedRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;

public record ShapedRecipe(int width, int height, ItemStack result, Item... pattern) implements CraftingRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Tries every offset in the grid but never the mirrored pattern, which Minecraft's shaped
        // recipes also accept.
        for (int dx = 0; dx + width <= input.width(); dx++) {
            for (int dy = 0; dy + height <= input.height(); dy++) {
                if (matchesAt(input, dx, dy)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx, py = y - dy;
                Item wanted = px >= 0 && px < width && py >= 0 && py < height ? pattern[px + py * width] : null;
                if (input.getItem(x, y).getItem() != wanted) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }
}
