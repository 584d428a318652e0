/*
 * Lets block-entity code invoke the crafter block's protected dispense step from outside the
 * block.
 */
package com.lanvivex.truecrafter.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface CrafterBlockAccess {
    void truecrafter$dispenseFrom(BlockState state, ServerLevel level, BlockPos pos);
}
