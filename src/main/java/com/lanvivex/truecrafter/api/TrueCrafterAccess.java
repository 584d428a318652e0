/*
 * Per-slot filter contract for a crafter's grid, plus a server tick hook that does nothing unless
 * an implementation overrides it.
 */
package com.lanvivex.truecrafter.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface TrueCrafterAccess {
    boolean truecrafter$isSlotLocked(int slot);
    ItemStack truecrafter$getFilter(int slot);
    void truecrafter$setFilter(int slot, ItemStack filter);
    boolean truecrafter$hasFilter(int slot);

    default void truecrafter$serverTick(Level level, BlockPos pos, BlockState state) {
        // no-op by default
    }
}
