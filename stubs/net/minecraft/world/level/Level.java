// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() { };
    private static final RecipeManager RECIPES = new RecipeManager();
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<BlockPos, Integer> signals = new HashMap<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    /**
     * Gives null for a position that was never set, where Minecraft's Level gives an air state.
     */
    public BlockState getBlockState(BlockPos pos) { return states.get(pos); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public boolean hasNeighborSignal(BlockPos pos) { return signals.getOrDefault(pos, 0) > 0; }
    public HolderLookup.Provider registryAccess() { return REGISTRIES; }
    public RecipeManager getRecipeManager() { return RECIPES; }
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    /**
     * Ignores flags, always returns true and sends no neighbor or client updates.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        states.put(pos, state);
        if (blockEntities.containsKey(pos)) blockEntities.get(pos).setBlockState(state);
        return true;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }
}
