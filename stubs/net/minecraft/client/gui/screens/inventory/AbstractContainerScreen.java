// Stand-in for Minecraft's Screen and AbstractContainerScreen.
package net.minecraft.client.gui.screens.inventory;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.*;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
    protected Minecraft minecraft;
    protected final T menu;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        // The title is ignored here, whereas Minecraft's Screen keeps it.
        this.menu = menu;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        // The size is fixed at 176 by 166 here, whereas Minecraft uses the screen's imageWidth and
        // imageHeight fields.
        leftPos = (width - 176) / 2;
        topPos = (height - 166) / 2;
        init();
    }

    protected void init() {
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Slot slot : menu.slots) renderSlot(guiGraphics, slot);
    }

    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        if (slot.hasItem()) guiGraphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
    }

    // Public here so the host can click without a mouse.
    public void slotClicked(Slot slot, int slotId, int mouseButton, ClickType clickType) {
        onServer(menu -> menu.clicked(slotId, mouseButton, clickType, minecraft.getSingleplayerServer().player));
    }

    // What the client's packet makes the server do to its copy of this menu, if still open.
    protected void onServer(Consumer<AbstractContainerMenu> action) {
        int id = menu.containerId;
        ServerPlayer player = minecraft.getSingleplayerServer().player;
        minecraft.getSingleplayerServer().execute(() -> {
            if (player.containerMenu.containerId == id) action.accept(player.containerMenu);
        });
    }
}
