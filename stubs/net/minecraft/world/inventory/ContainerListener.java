// Stand-in for Minecraft's ContainerListener.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/**
 * Lacks Minecraft's dataChanged callback, so only slot changes reach listeners.
 */
public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slotIndex, ItemStack stack);
}
