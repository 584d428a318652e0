// Stand-in for Minecraft's BlockBehaviour and Block.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class BlockBehaviour {
    public static class Properties {
    }

    /**
     * Starts with no properties; Minecraft's default state comes from the block's state
     * definition.
     */
    private BlockState defaultState = new BlockState(this, Map.of());

    protected BlockBehaviour(Properties properties) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public void neighborChanged(BlockState state, Level level, BlockPos pos) {
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
    }
}
