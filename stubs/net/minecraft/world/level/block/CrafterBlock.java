// Stand-in for Minecraft's CrafterBlock.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class CrafterBlock extends BaseEntityBlock {
    public static final String CRAFTING = "crafting";
    public static final String TRIGGERED = "triggered";

    public CrafterBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(CRAFTING, false).setValue(TRIGGERED, false));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CrafterBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null : createTickerHelper(type, BlockEntityType.CRAFTER, CrafterBlockEntity::serverTick);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos) {
        boolean powered = level.hasNeighborSignal(pos);
        if (powered == state.getValue(TRIGGERED)) return;
        if (powered) ((ServerLevel) level).scheduleTick(pos, this, 4);
        level.setBlock(pos, state.setValue(TRIGGERED, powered), 2);
        ((CrafterBlockEntity) level.getBlockEntity(pos)).setTriggered(powered);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
        dispenseFrom(state, level, pos);
    }

    public static Optional<RecipeHolder<CraftingRecipe>> getPotentialResults(Level level, CraftingInput input) {
        return level.getRecipeManager().getRecipeFor(input, level);
    }

    // Crafts once from the grid: uses one of each input and puts the result out in front.
    protected void dispenseFrom(BlockState state, ServerLevel level, BlockPos pos) {
        CrafterBlockEntity crafter = (CrafterBlockEntity) level.getBlockEntity(pos);
        CraftingInput input = crafter.asCraftInput();
        ItemStack result = getPotentialResults(level, input).map(r -> r.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY);
        // An empty result only returns here; Minecraft's crafter also plays its failure sound.
        if (result.isEmpty()) return;
        crafter.setCraftingTicksRemaining(6);
        level.setBlock(pos, state.setValue(CRAFTING, true), 2);
        for (int i = 0; i < 9; i++) {
            if (!crafter.getItem(i).isEmpty()) crafter.removeItem(i, 1);
        }
        // The result goes into a list on the level. Minecraft's crafter puts it into a container
        // in front or drops it, and hands back remainders such as empty buckets.
        level.dispensed.add(result);
    }
}
