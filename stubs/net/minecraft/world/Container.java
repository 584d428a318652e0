// Stand-in for Minecraft's Container.
package net.minecraft.world;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public interface Container {
    List<ItemStack> getItems();

    default int getContainerSize() { return getItems().size(); }
    default ItemStack getItem(int slot) { return getItems().get(slot); }
    default boolean isEmpty() { return getItems().stream().allMatch(ItemStack::isEmpty); }
    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }
    /**
     * Does nothing by default, while Minecraft's Container leaves it for each class to implement.
     */
    default void setChanged() { }

    default void setItem(int slot, ItemStack stack) {
        getItems().set(slot, stack);
        setChanged();
    }

    default ItemStack removeItem(int slot, int count) {
        ItemStack removed = getItem(slot).split(count);
        setItem(slot, getItem(slot).isEmpty() ? ItemStack.EMPTY : getItem(slot));
        return removed;
    }
}
