/*
 * Adds a ghost filter to each of the crafter's nine grid slots and a powered, cooldown-limited
 * auto-craft loop. Filters live in a separate list. They are saved to world NBT with a cooldown
 * counter and copied into the client update tag so the UI can show them. The block's ticker calls
 * serverTick, which checks power, cooldown and that every filtered slot holds its item, then asks
 * the crafter block to dispense. The canPlaceItem hook decides which slot automated insertion may
 * fill, honouring filters and spreading items toward the least-filled slot.
 */
package com.lanvivex.truecrafter.mixin;

import com.lanvivex.truecrafter.api.CrafterBlockAccess;
import com.lanvivex.truecrafter.api.TrueCrafterAccess;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CrafterBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrafterBlockEntity.class)
public abstract class CrafterBlockEntityMixin extends RandomizableContainerBlockEntity implements CraftingContainer, TrueCrafterAccess {

    @Shadow private NonNullList<ItemStack> items;
    @Shadow public abstract boolean isSlotDisabled(int index);
    @Shadow public abstract ItemStack getItem(int index);

    /**
     * Holds one single-count copy per grid slot, and EMPTY means no filter. Indexes 0-8 match the
     * grid, and every accessor checks bounds against this size.
     */
    @Unique private final NonNullList<ItemStack> truecrafter$filters = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * Counts the ticks left before the next auto-craft may fire. It only counts down on ticks
     * where the crafter is powered and not already crafting, because earlier returns in serverTick
     * skip the decrement.
     */
    @Unique private int truecrafter$craftCooldown = 0;

    protected CrafterBlockEntityMixin(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    /**
     * A slot is locked exactly when it has a filter; there is no separate lock flag.
     */
    @Override
    public boolean truecrafter$isSlotLocked(int slot) {
        // Any slot with a filter is "locked"
        return truecrafter$hasFilter(slot);
    }

    @Override
    public ItemStack truecrafter$getFilter(int slot) {
        // Out-of-range slots read as no filter instead of throwing, so hasFilter(-1) and
        // hasFilter(9) are simply false.
        if (slot < 0 || slot >= truecrafter$filters.size()) {
            return ItemStack.EMPTY;
        }
        return truecrafter$filters.get(slot);
    }

    @Override
    public void truecrafter$setFilter(int slot, ItemStack filter) {
        // Out-of-range writes are ignored, with no sync or save.
        if (slot < 0 || slot >= truecrafter$filters.size()) {
            return;
        }
        // Ensure our filter is a single-count ghost and never a real stack.
        truecrafter$filters.set(slot, filter == null || filter.isEmpty() ? ItemStack.EMPTY : filter.copyWithCount(1));
        // A null or empty filter clears the slot; otherwise a 16-item stack is stored as one item
        // with the same components. Marking the entity changed gets the new filter saved.
        setChanged();
        // Force a block update/client sync so the UI's ghost slots update immediately.
        if (level != null && !level.isClientSide) {
            BlockState state = getBlockState();
            // Old and new state are identical here. The call serves to make the server send this
            // entity's update packet, built from getUpdateTag, to clients watching the block.
            level.sendBlockUpdated(worldPosition, state, state, 3);
        }
    }

    @Override
    public boolean truecrafter$hasFilter(int slot) {
        return !truecrafter$getFilter(slot).isEmpty();
    }

    @Override
    public void truecrafter$serverTick(Level level, BlockPos pos, BlockState state) {
        // Each guard below ends the tick with no craft and leaves the cooldown untouched, except
        // the cooldown guard itself.
        if (level.isClientSide) {
            return;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!level.hasNeighborSignal(pos)) {
            return; // Only craft if powered
        }
        if (state.hasProperty(CrafterBlock.CRAFTING) && state.getValue(CrafterBlock.CRAFTING)) {
            return; // If already in vanilla crafting mode, don't intercept
        }

        // Example: after a craft the counter is 6. The next six powered ticks each decrement it
        // and return, taking it from 6 to 0, and the seventh may craft. Unpowered ticks return
        // above and leave the counter frozen.
        if (truecrafter$craftCooldown > 0) {
            truecrafter$craftCooldown--;
            return;
        }

        // A crafter that holds filters but no items never crafts.
        if (isEmpty()) {
            return;
        }

        // Check Locked Slots
        for (int i = 0; i < 9; i++) {
            // Every filtered slot must hold an item equal to its filter in item and components,
            // while its count doesn't matter. Unfiltered slots are not checked here.
            if (truecrafter$hasFilter(i)) {
                ItemStack current = getItem(i);
                ItemStack expected = truecrafter$getFilter(i);
                if (current.isEmpty() || !ItemStack.isSameItemSameComponents(current, expected)) {
                    return; // Locked slot is empty or doesn't match expected item - don't craft (any size OK)
                }
            }
        }

        // The recipe lookup and assembly below only test whether some recipe yields a non-empty
        // result for the current grid.
        CraftingInput input = asCraftInput();
        if (input.isEmpty()) {
            return;
        }

        // A missing recipe ends the tick without starting a cooldown, so the check repeats on the
        // next powered tick.
        Optional<RecipeHolder<CraftingRecipe>> recipeHolderOpt = CrafterBlock.getPotentialResults(level, input);
        if (recipeHolderOpt.isEmpty()) {
            return;
        }

        RecipeHolder<CraftingRecipe> recipeHolder = recipeHolderOpt.get();
        // The assembled stack is only tested for emptiness and then dropped. The real crafting,
        // item use and ejection happen inside the block's dispense call.
        ItemStack result = recipeHolder.value().assemble(input, level.registryAccess());

        if (result.isEmpty()) {
            return;
        }

        // Dispense using the mixin interface on the crafter block.
        // Cooldown is only set when the dispense call could actually be made.
        if (state.getBlock() instanceof CrafterBlockAccess access) {
            // This call passes through the block mixin's head guard, which repeats the filter
            // check before vanilla crafts.
            access.truecrafter$dispenseFrom(state, serverLevel, pos);
            // Apply a small cooldown (~0.3 sec = 6 ticks) to avoid firing too fast
            truecrafter$craftCooldown = 6;
        }
    }

    // --- NBT and Networking ---

    @Inject(method = "saveAdditional", at = @At("RETURN"))
    private void truecrafter$saveAdditional(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // The cooldown is saved, so a reload resumes the wait instead of letting the crafter fire
        // at once.
        tag.putInt("TrueCrafterCooldown", truecrafter$craftCooldown);

        ListTag filterList = new ListTag();
        // Only non-empty filters are written, each as a saved stack with its grid index in a byte
        // Slot entry. For example, filters in slots 0 and 4 give a two-entry list.
        for (int i = 0; i < truecrafter$filters.size(); i++) {
            ItemStack stack = truecrafter$filters.get(i);
            if (!stack.isEmpty()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.putByte("Slot", (byte) i);
                filterList.add(stack.save(registries, slotTag));
            }
        }
        tag.put("TrueCrafterFilters", filterList);
    }

    @Inject(method = "loadAdditional", at = @At("RETURN"))
    private void truecrafter$loadAdditional(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // An absent cooldown defaults to 0, so the crafter may craft on its first powered tick.
        if (tag.contains("TrueCrafterCooldown", Tag.TAG_INT)) {
            truecrafter$craftCooldown = tag.getInt("TrueCrafterCooldown");
        } else {
            truecrafter$craftCooldown = 0;
        }
        // reset filters first
        for (int i = 0; i < truecrafter$filters.size(); i++) {
            // Clearing first means a slot missing from the list ends up unfiltered instead of
            // keeping the filter it held before.
            truecrafter$filters.set(i, ItemStack.EMPTY);
        }
        if (tag.contains("TrueCrafterFilters", Tag.TAG_LIST)) {
            ListTag filterList = tag.getList("TrueCrafterFilters", Tag.TAG_COMPOUND);
            for (int i = 0; i < filterList.size(); i++) {
                CompoundTag slotTag = filterList.getCompound(i);
                // Masking reads the byte as 0-255, so a stored -1 becomes 255. Only 0-8 pass the
                // range check, and other entries are skipped.
                int slot = slotTag.getByte("Slot") & 0xFF;
                if (slot >= 0 && slot < truecrafter$filters.size()) {
                    // An entry that fails to parse becomes EMPTY, which leaves that slot without a
                    // filter.
                    ItemStack stack = ItemStack.parse(registries, slotTag).orElse(ItemStack.EMPTY);
                    truecrafter$filters.set(slot, stack);
                }
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Starts from the parent's update tag and adds only the filter list, in the same format as
        // the saved one. The cooldown is not sent to clients.
        CompoundTag tag = super.getUpdateTag(registries);
        
        ListTag filterList = new ListTag();
        for (int i = 0; i < truecrafter$filters.size(); i++) {
            ItemStack stack = truecrafter$filters.get(i);
            if (!stack.isEmpty()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.putByte("Slot", (byte) i);
                filterList.add(stack.save(registries, slotTag));
            }
        }
        tag.put("TrueCrafterFilters", filterList);
        
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Builds the packet from getUpdateTag, so clients get the filter list whenever the server
        // sends this entity's data.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Client side of the sync: it rebuilds the filters from the packet tag with the same clearing
     * and Slot parsing as loadAdditional. A null tag leaves the current filters as they are.
     */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        CompoundTag tag = pkt.getTag();
        if (tag != null) {
            // reset filters first
            for (int i = 0; i < truecrafter$filters.size(); i++) {
                truecrafter$filters.set(i, ItemStack.EMPTY);
            }
            if (tag.contains("TrueCrafterFilters", Tag.TAG_LIST)) {
                ListTag filterList = tag.getList("TrueCrafterFilters", Tag.TAG_COMPOUND);
                for (int i = 0; i < filterList.size(); i++) {
                    CompoundTag slotTag = filterList.getCompound(i);
                    int slot = slotTag.getByte("Slot") & 0xFF;
                    if (slot >= 0 && slot < truecrafter$filters.size()) {
                        ItemStack stack = ItemStack.parse(lookupProvider, slotTag).orElse(ItemStack.EMPTY);
                        truecrafter$filters.set(slot, stack);
                    }
                }
            }
        }
    }

    // --- Insertion Logic ---

    @Inject(method = "canPlaceItem", at = @At("HEAD"), cancellable = true)
    private void truecrafter$canPlaceItem(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Any slot outside 0-8 is refused. A slot is open when it has a filter or is not
        // vanilla-disabled, so a filter makes a disabled slot usable again.
        if (slot >= 0 && slot < 9) {
            if (truecrafter$hasFilter(slot) || !this.isSlotDisabled(slot)) {
                // Enforce any filter (same item and same components)
                ItemStack filter = truecrafter$getFilter(slot);
                if (truecrafter$hasFilter(slot) && !ItemStack.isSameItemSameComponents(stack, filter)) {
                    cir.setReturnValue(false);
                    return;
                }
                // Replicate vanilla level-balancing rules, where only filters for this item count:
                // - Reject if we're already at this slot's max stack size
                // - If empty, accept
                // - Otherwise accept only if no smaller stack of same item exists in later slots
                ItemStack currentStack = this.items.get(slot);
                int count = currentStack.getCount();
                // A full slot refuses more, so insertion moves on to other slots.
                if (count >= currentStack.getMaxStackSize()) {
                    cir.setReturnValue(false);
                    return;
                }
                // An empty slot always accepts an allowed item, whatever later slots hold.
                if (currentStack.isEmpty()) {
                    cir.setReturnValue(true);
                    return;
                }
                // Check if smaller stack exists in later slots
                boolean smallerExists = truecrafter$smallerStackExist(count, currentStack, slot);
                cir.setReturnValue(!smallerExists);
                return;
            } else if (this.isSlotDisabled(slot)) {
                // Vanilla disabled and no filter: nothing may be placed.
                cir.setReturnValue(false);
                return;
            }
        } else {
             cir.setReturnValue(false);
             return;
        }
    }

    /**
     * Scans only the slots after slot and skips vanilla-disabled slots without a filter. A
     * filtered slot counts only when its filter equals stack. A candidate is smaller when it is
     * empty or holds the same item with fewer than currentSize. A later slot with a different item
     * never counts.
     */
    @Unique
    private boolean truecrafter$smallerStackExist(int currentSize, ItemStack stack, int slot) {
        for (int i = slot + 1; i < 9; i++) {
            if (!this.isSlotDisabled(i) || truecrafter$hasFilter(i)) {
                if (truecrafter$hasFilter(i)) {
                    // Only check filters that match the item
                    if (ItemStack.isSameItemSameComponents(stack, truecrafter$getFilter(i))) {
                       ItemStack laterStack = this.getItem(i);
                       if (laterStack.isEmpty() || laterStack.getCount() < currentSize && ItemStack.isSameItemSameComponents(laterStack, stack)) {
                           return true;
                       }
                    }
                } else {
                   ItemStack laterStack = this.getItem(i);
                   if (laterStack.isEmpty() || laterStack.getCount() < currentSize && ItemStack.isSameItemSameComponents(laterStack, stack)) {
                        return true;
                   }
                }
            }
        }
        // No emptier slot follows, so the current slot may take the item.
        return false;
    }
}
