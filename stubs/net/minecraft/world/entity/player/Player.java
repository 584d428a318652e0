// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class Player {
    /**
     * Null until set, while Minecraft starts it as the player's inventory menu.
     */
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);

    public Inventory getInventory() {
        return inventory;
    }
}
