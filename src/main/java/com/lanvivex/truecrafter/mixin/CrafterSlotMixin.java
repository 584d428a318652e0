/*
 * Limits what a crafter grid slot accepts: when the owning menu reports a filter for the slot,
 * only stacks with the same item and components may be placed, and unfiltered slots keep vanilla
 * mayPlace rules.
 */
package com.lanvivex.truecrafter.mixin;

import com.lanvivex.truecrafter.api.TrueCrafterAccess;

import net.minecraft.world.inventory.CrafterMenu;
import net.minecraft.world.inventory.CrafterSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrafterSlot.class)
public abstract class CrafterSlotMixin {

    @Shadow @Final private CrafterMenu menu;

    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void truecrafter$mayPlace(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // A mixin class cannot be cast straight to its target type, so the cast goes through
        // Object to reach Slot's index.
        Slot self = (Slot)(Object)this;
        if (this.menu instanceof TrueCrafterAccess access && access.truecrafter$hasFilter(self.index)) {
            cir.setReturnValue(ItemStack.isSameItemSameComponents(stack, access.truecrafter$getFilter(self.index)));
        }
    }
}
