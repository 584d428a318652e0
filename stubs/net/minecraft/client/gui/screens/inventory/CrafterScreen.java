// Stand-in for Minecraft's CrafterScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.*;

public class CrafterScreen extends AbstractContainerScreen<CrafterMenu> {
    public CrafterScreen(CrafterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        if (slot instanceof CrafterSlot && menu.isSlotDisabled(slot.index)) {
            guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace("container/crafter/disabled_slot"), leftPos + slot.x - 1, topPos + slot.y - 1, 18, 18);
        } else {
            super.renderSlot(guiGraphics, slot);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderRedstone(guiGraphics);
    }

    private void renderRedstone(GuiGraphics guiGraphics) {
        String sprite = menu.isPowered() ? "container/crafter/powered_redstone" : "container/crafter/unpowered_redstone";
        guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(sprite), leftPos + 97, topPos + 38, 16, 16);
    }

    // An empty hand on an empty grid slot toggles it here and on the server; other clicks go to the server's menu.
    @Override
    public void slotClicked(Slot slot, int slotId, int mouseButton, ClickType clickType) {
        // Here a disabled slot is enabled only with an empty hand. Minecraft's CrafterScreen
        // enables it whatever is carried, and it also handles swap clicks.
        if (slot instanceof CrafterSlot && !slot.hasItem() && clickType == ClickType.PICKUP && menu.getCarried().isEmpty()) {
            boolean enable = menu.isSlotDisabled(slotId);
            menu.setSlotState(slotId, enable);
            onServer(serverMenu -> ((CrafterMenu) serverMenu).setSlotState(slotId, enable));
        } else {
            super.slotClicked(slot, slotId, mouseButton, clickType);
        }
    }
}
