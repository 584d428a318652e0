/*
 * Extends the crafter menu with nine per-slot filters, which are ghost item stacks that lock a
 * grid slot to one item. When any filter is set, the filters also decide the shown recipe result
 * instead of the real grid contents. Filters are read from the crafting container when it
 * implements TrueCrafterAccess, and otherwise from a local nine-entry cache. Writes go to both
 * places and then recompute the result. On the server, sendAllDataToRemote pushes every filter,
 * while broadcastChanges pushes only filters that differ from the last sent copy, each as a
 * SetFilterPayload.
 */
package com.lanvivex.truecrafter.mixin;

import com.lanvivex.truecrafter.api.TrueCrafterAccess;
import com.lanvivex.truecrafter.network.SetFilterPayload;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.CrafterMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.CrafterBlock;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrafterMenu.class)
public abstract class CrafterMenuMixin extends AbstractContainerMenu implements ContainerListener, TrueCrafterAccess {

    @Shadow @Final private CraftingContainer container;
    @Shadow @Final private ResultContainer resultContainer;
    @Shadow public abstract boolean isSlotDisabled(int slot);
    @Shadow private void refreshRecipeResult() {}

    /**
     * Fallback filter store used when the container does not implement TrueCrafterAccess; each
     * entry is either EMPTY or a one-count copy.
     */
    @Unique private final NonNullList<ItemStack> truecrafter$clientFilters = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * Copies of each filter as last sent to the player; broadcastChanges compares against these so
     * a slot is resent only after it changes.
     */
    @Unique private final NonNullList<ItemStack> truecrafter$lastRemoteFilters = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * Captured at construction; only a ServerPlayer enables the result override and filter
     * syncing, so client menus skip both paths.
     */
    @Unique private Player truecrafter$player;

    protected CrafterMenuMixin(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/CraftingContainer;Lnet/minecraft/world/inventory/ContainerData;)V", at = @At("RETURN"))
    private void truecrafter$init(int containerId, Inventory playerInventory, CraftingContainer container, ContainerData containerData, CallbackInfo ci) {
        this.truecrafter$player = playerInventory.player;
        // The injected result override needs truecrafter$player, which is only set here, so the
        // result is computed again once the player is known.
        this.refreshRecipeResult();
    }

    @Override
    public boolean truecrafter$isSlotLocked(int slot) {
        // A slot counts as locked exactly when its filter is non-empty.
        return truecrafter$hasFilter(slot);
    }

    /**
     * Returns the filter from the container if it exists,
     * otherwise uses the client cache to ensure UI persistence before sync.
     */
    @Override
    public ItemStack truecrafter$getFilter(int slot) {
        if (this.container instanceof TrueCrafterAccess access) {
            return access.truecrafter$getFilter(slot);
        }
        // Slots outside 0–8 yield EMPTY instead of throwing.
        if (slot >= 0 && slot < truecrafter$clientFilters.size()) {
            return truecrafter$clientFilters.get(slot);
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void truecrafter$setFilter(int slot, ItemStack filter) {
        // Update server-side container data if possible
        if (this.container instanceof TrueCrafterAccess access) {
            access.truecrafter$setFilter(slot, filter);
        }

        // Update client-side UI cache
        if (slot >= 0 && slot < truecrafter$clientFilters.size()) {
            // Null or empty input clears the slot; otherwise a one-count copy is stored, so later
            // changes to the caller's stack do not alter the filter.
            truecrafter$clientFilters.set(slot, filter == null || filter.isEmpty() ? ItemStack.EMPTY : filter.copyWithCount(1));
        }
        
        // A changed filter can change the matched recipe, so the result slot is refreshed
        // immediately.
        this.refreshRecipeResult();
    }

    @Inject(method = "refreshRecipeResult", at = @At("HEAD"), cancellable = true)
    private void truecrafter$refreshRecipeResult(CallbackInfo ci) {
        // Recipe lookup needs a ServerLevel, so client menus fall through to vanilla behaviour.
        if (!(this.truecrafter$player instanceof ServerPlayer serverPlayer)) return;
        
        ServerLevel serverLevel = serverPlayer.serverLevel();
        boolean hasAnyFilter = false;
        for (int i = 0; i < 9; i++) {
            if (this.truecrafter$hasFilter(i)) {
                hasAnyFilter = true;
                break;
            }
        }

        // With no filters set, the vanilla method runs unchanged and computes the result from the
        // real grid items.
        if (hasAnyFilter) {
            NonNullList<ItemStack> filterItems = NonNullList.withSize(9, ItemStack.EMPTY);
            for (int i = 0; i < 9; i++) {
                filterItems.set(i, this.truecrafter$getFilter(i));
            }
            
            // The recipe is matched against the filter pattern, not the items present, so a filter
            // pattern shows its output even while the grid is empty; unfiltered slots contribute
            // EMPTY.
            CraftingInput filterInput = CraftingInput.of(3, 3, filterItems);
            Optional<RecipeHolder<CraftingRecipe>> optional = CrafterBlock.getPotentialResults(serverLevel, filterInput);
            
            // When no recipe matches, the result slot is cleared to EMPTY.
            ItemStack result = optional.map(holder -> holder.value().assemble(filterInput, serverLevel.registryAccess())).orElse(ItemStack.EMPTY);
            this.resultContainer.setItem(0, result);
            // Cancelling stops the vanilla computation from overwriting the filter-based result.
            ci.cancel();
        }
    }

    @Override
    public boolean truecrafter$hasFilter(int slot) {
        return !truecrafter$getFilter(slot).isEmpty();
    }

    @Override
    public void sendAllDataToRemote() {
        super.sendAllDataToRemote();
        if (this.truecrafter$player instanceof ServerPlayer serverPlayer) {
            for (int i = 0; i < 9; i++) {
                ItemStack current = truecrafter$getFilter(i);
                // A copy is stored so that in-place changes to the live filter stack still
                // register as differences.
                this.truecrafter$lastRemoteFilters.set(i, current.copy());
                PacketDistributor.sendToPlayer(serverPlayer, new SetFilterPayload(i, current));
            }
        }
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (this.truecrafter$player instanceof ServerPlayer serverPlayer) {
            for (int i = 0; i < 9; i++) {
                ItemStack current = truecrafter$getFilter(i);
                // ItemStack.matches compares item, count and components; an unchanged slot sends
                // nothing.
                if (!ItemStack.matches(truecrafter$lastRemoteFilters.get(i), current)) {
                    truecrafter$lastRemoteFilters.set(i, current.copy());
                    PacketDistributor.sendToPlayer(serverPlayer, new SetFilterPayload(i, current));
                }
            }
        }
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void truecrafter$quickMoveStack(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack original = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            original = slotStack.copy();
            // Indices below 9 are grid slots. From the inventory, the stack first fills slots
            // whose filter has the same item and components, and then any unfiltered, non-disabled
            // grid slot.
            if (index >= 9) {
                boolean moved = false;
                for (int i = 0; i < 9; i++) {
                    if (truecrafter$hasFilter(i) && ItemStack.isSameItemSameComponents(slotStack, truecrafter$getFilter(i))) {
                        if (this.moveItemStackTo(slotStack, i, i + 1, false)) {
                            moved = true;
                            if (slotStack.isEmpty()) break;
                        }
                    }
                }
                if (!slotStack.isEmpty()) {
                    for (int i = 0; i < 9; i++) {
                        // Filtered slots are skipped here, so a stack never lands in a slot locked
                        // to a different item.
                        if (!truecrafter$hasFilter(i) && !this.isSlotDisabled(i)) {
                            if (this.moveItemStackTo(slotStack, i, i + 1, false)) {
                                moved = true;
                                if (slotStack.isEmpty()) break;
                            }
                        }
                    }
                }
                // Returning EMPTY tells the shift-click caller that nothing moved.
                if (!moved) {
                    cir.setReturnValue(ItemStack.EMPTY);
                    return;
                }
            } else if (!this.moveItemStackTo(slotStack, 9, 45, true)) {
                cir.setReturnValue(ItemStack.EMPTY);
                return;
            }
            if (slotStack.isEmpty()) slot.set(ItemStack.EMPTY);
            else slot.setChanged();
            // An unchanged count means nothing was transferred; returning EMPTY stops vanilla from
            // repeating the quick move.
            if (slotStack.getCount() == original.getCount()) {
                cir.setReturnValue(ItemStack.EMPTY);
                return;
            }
            slot.onTake(player, slotStack);
            // Setting a return value cancels the vanilla quick move, so this routing replaces it
            // entirely.
            cir.setReturnValue(original);
        } else {
            cir.setReturnValue(ItemStack.EMPTY);
        }
    }
}
