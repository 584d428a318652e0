/*
 * Client side of the crafter filters: clicking a grid slot while carrying an item sets a filter,
 * and clicking an empty filtered slot with an empty hand clears it. Each filter is drawn as a
 * translucent ghost item over its empty slot, and filtered slots skip the crafter screen's own
 * slot rendering. Every change is applied to the menu locally and sent to the server as a
 * SetFilterPayload. Each init sends a RequestCrafterSyncPayload for the menu's container id.
 */
package com.lanvivex.truecrafter.mixin;

import com.lanvivex.truecrafter.api.TrueCrafterAccess;
import com.lanvivex.truecrafter.network.RequestCrafterSyncPayload;
import com.lanvivex.truecrafter.network.SetFilterPayload;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CrafterScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CrafterMenu;
import net.minecraft.world.inventory.CrafterSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CrafterScreen.class)
public abstract class CrafterScreenMixin extends AbstractContainerScreen<CrafterMenu> {
    public CrafterScreenMixin(CrafterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // If it's already synced, copy filters locally.
        if (!this.menu.slots.isEmpty()) {
            Container container = this.menu.getContainer();
            if (container instanceof TrueCrafterAccess containerAccess && this.menu instanceof TrueCrafterAccess menuAccess) {
                for (int i = 0; i < 9; i++) {
                    if (containerAccess.truecrafter$hasFilter(i)) {
                        menuAccess.truecrafter$setFilter(i, containerAccess.truecrafter$getFilter(i));
                    }
                }
            }
        }

        // Always request sync on open
        PacketDistributor.sendToServer(new RequestCrafterSyncPayload(this.menu.containerId));
    }

    @Inject(method = "renderSlot", at = @At("HEAD"), cancellable = true)
    private void truecrafter$renderSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        // For crafter slots, slot.index is the grid position 0–8, which matches the filter
        // indices.
        if (slot instanceof CrafterSlot && this.menu instanceof TrueCrafterAccess access) {
            if (access.truecrafter$hasFilter(slot.index)) {
                // Calling the AbstractContainerScreen implementation bypasses CrafterScreen's own
                // slot rendering for filtered slots.
                super.renderSlot(guiGraphics, slot);
                ci.cancel();
            }
        }
    }

    /**
     * Runs inside render just before renderRedstone is invoked.
     */
    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screens/inventory/CrafterScreen;renderRedstone(Lnet/minecraft/client/gui/GuiGraphics;)V"))
    private void truecrafter$renderGhostFilters(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (this.menu instanceof TrueCrafterAccess access) {
            for (int i = 0; i < 9; i++) {
                if (access.truecrafter$hasFilter(i)) {
                    Slot slot = this.menu.slots.get(i);
                    // A real item in the slot hides the ghost.
                    if (!slot.hasItem()) {
                        int slotX = this.leftPos + slot.x;
                        int slotY = this.topPos + slot.y;
                        
                        ItemStack filter = access.truecrafter$getFilter(i);
                        
                        RenderSystem.enableBlend();
                        guiGraphics.renderFakeItem(filter, slotX, slotY);
                        // A white overlay with alpha 0x60 over the 16x16 item area marks the item
                        // as a ghost rather than real.
                        guiGraphics.fill(RenderType.guiGhostRecipeOverlay(), slotX, slotY, slotX + 16, slotY + 16, 0x60FFFFFF);
                    }
                }
            }
        }
    }

    @Inject(method = "slotClicked", at = @At("HEAD"), cancellable = true)
    private void truecrafter$slotClicked(Slot slot, int slotId, int mouseButton, ClickType clickType, CallbackInfo ci) {
        // Only the nine grid slots are intercepted; clicks on inventory slots reach vanilla
        // unchanged.
        if (slot instanceof CrafterSlot && slotId >= 0 && slotId < 9) {
            TrueCrafterAccess access = this.menu instanceof TrueCrafterAccess a ? a : null;
            ItemStack carried = this.menu.getCarried();
            
            // PLACING A FILTER
            if (!carried.isEmpty()) {
                // Any click with a carried stack sets a filter; the carried stack stays in hand
                // and is not put into the slot.
                ItemStack filter = carried.copyWithCount(1);
                if (access != null) access.truecrafter$setFilter(slotId, filter);
                
                this.menu.setSlotState(slotId, true);
                // Sends the same slot and one-count stack to the server so that the server side
                // gets the same filter.
                PacketDistributor.sendToServer(new SetFilterPayload(slotId, filter));
                if (this.minecraft != null) {
                    this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.2F));
                }
                ci.cancel();
                return;
            }
            
            // REMOVING A FILTER
            if (carried.isEmpty()) {
                // A real item in the slot is left to vanilla handling, and the filter is kept.
                if (slot.hasItem()) return; // Allow normal pickup of real items
                
                // An empty hand on an empty slot with no filter falls through to vanilla handling.
                if (access != null && access.truecrafter$hasFilter(slotId)) {
                    access.truecrafter$setFilter(slotId, ItemStack.EMPTY);
                    PacketDistributor.sendToServer(new SetFilterPayload(slotId, ItemStack.EMPTY));
                    if (this.minecraft != null) {
                        // The pitch of 1.0, against 1.2 when placing, tells removing apart from
                        // placing.
                        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    }
                    ci.cancel();
                    return;
                }
            }
        }
    }
}
