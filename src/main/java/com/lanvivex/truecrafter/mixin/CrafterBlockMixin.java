/*
 * Hooks the vanilla crafter block in three ways: a guard at the start of its dispense step, a
 * public bridge to that protected step, and a replacement ticker. The guard cancels a dispense
 * from any caller while a filtered slot is empty or holds a different item. The server ticker runs
 * the vanilla tick and then the entity's added tick.
 */
package com.lanvivex.truecrafter.mixin;

import com.lanvivex.truecrafter.api.CrafterBlockAccess;
import com.lanvivex.truecrafter.api.TrueCrafterAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.CrafterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrafterBlock.class)
public abstract class CrafterBlockMixin extends BaseEntityBlock implements CrafterBlockAccess {
    
    protected CrafterBlockMixin(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Shadow
    protected abstract void dispenseFrom(BlockState state, ServerLevel level, BlockPos pos);

    // Inject before the dispense happens; if a filtered slot doesn't match, cancel vanilla dispensing.
    @Inject(method = "dispenseFrom", at = @At("HEAD"), cancellable = true)
    private void truecrafter$guardDispense(BlockState state, ServerLevel level, BlockPos pos, final CallbackInfo ci) {
        // Only acts when the entity at pos is a crafter with the filter interface; otherwise
        // vanilla proceeds unchanged.
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof TrueCrafterAccess access && be instanceof CrafterBlockEntity crafterBe) {
            for (int i = 0; i < 9; i++) {
                if (access.truecrafter$hasFilter(i)) {
                    ItemStack current = crafterBe.getItem(i);
                    ItemStack expected = access.truecrafter$getFilter(i);
                    // One empty or mismatched filtered slot is enough to cancel. Unfiltered slots
                    // may hold anything, and counts are not compared.
                    if (current.isEmpty() || !ItemStack.isSameItemSameComponents(current, expected)) {
                        ci.cancel();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void truecrafter$dispenseFrom(BlockState state, ServerLevel level, BlockPos pos) {
        // Calls through the shadow, so the head guard above also runs for dispenses started by the
        // entity's tick.
        this.dispenseFrom(state, level, pos);
    }

    @Inject(method = "getTicker", at = @At("HEAD"), cancellable = true)
    private <T extends BlockEntity> void truecrafter$getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType, CallbackInfoReturnable<BlockEntityTicker<T>> cir) {
        // Replaces the vanilla ticker outright and returns no ticker on the client.
        if (level.isClientSide) {
            cir.setReturnValue(null);
        } else {
            // createTickerHelper yields null unless the entity type is the crafter type. Vanilla
            // serverTick runs first, then the added tick with the same position and state.
            cir.setReturnValue(createTickerHelper(blockEntityType, BlockEntityType.CRAFTER, (lvl, pos, st, blockEntity) -> {
                CrafterBlockEntity be = (CrafterBlockEntity) blockEntity;
                CrafterBlockEntity.serverTick(lvl, pos, st, be);
                if (be instanceof TrueCrafterAccess access) {
                    access.truecrafter$serverTick(lvl, pos, st);
                }
            }));
        }
    }
}
