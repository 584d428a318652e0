// Stand-in for Minecraft's MenuType.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<CrafterMenu> CRAFTER_3x3 = new MenuType<>();
}
