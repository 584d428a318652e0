// Stand-in for Minecraft's RecipeManager.
package net.minecraft.world.item.crafting;

import static net.minecraft.world.item.Items.*;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    /**
     * Two fixed recipes, while Minecraft's manager loads recipes from data packs.
     */
    private final List<RecipeHolder<CraftingRecipe>> recipes = List.of(
            new RecipeHolder<>(ResourceLocation.withDefaultNamespace("stick"), new ShapedRecipe(1, 2, new ItemStack(STICK, 4), OAK_PLANKS, OAK_PLANKS)),
            new RecipeHolder<>(ResourceLocation.withDefaultNamespace("crafting_table"),
                    new ShapedRecipe(2, 2, new ItemStack(CRAFTING_TABLE, 1), OAK_PLANKS, OAK_PLANKS, OAK_PLANKS, OAK_PLANKS)));

    public Optional<RecipeHolder<CraftingRecipe>> getRecipeFor(CraftingInput input, Level level) {
        return recipes.stream().filter(recipe -> recipe.value().matches(input, level)).findFirst();
    }
}
