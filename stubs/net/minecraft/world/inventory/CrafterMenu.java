// Stand-in for Minecraft's CrafterMenu.
package net.minecraft.world.inventory;

import net.minecraft.server.level.*;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.block.CrafterBlock;

public class CrafterMenu extends AbstractContainerMenu implements ContainerListener {
    private final CraftingContainer container;
    private final ContainerData containerData;
    private final ResultContainer resultContainer = new ResultContainer();
    private final Player player;

    // Client side: a local grid that the server fills through sync.
    public CrafterMenu(int containerId, Inventory inventory) {
        super(MenuType.CRAFTER_3x3, containerId);
        this.player = inventory.player;
        this.containerData = new SimpleContainerData(10);
        this.container = new TransientCraftingContainer(this, 3, 3);
        addSlots(inventory);
    }

    public CrafterMenu(int containerId, Inventory inventory, CraftingContainer container, ContainerData containerData) {
        super(MenuType.CRAFTER_3x3, containerId);
        this.player = inventory.player;
        this.containerData = containerData;
        this.container = container;
        addSlots(inventory);
        addSlotListener(this);
        refreshRecipeResult();
    }

    private void addSlots(Inventory inventory) {
        for (int i = 0; i < 9; i++) addSlot(new CrafterSlot(container, i, 26 + i % 3 * 18, 17 + i / 3 * 18, this));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 66 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
        addSlot(new Slot(resultContainer, 0, 134, 35) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player player) { return false; }
        });
        addDataSlots(containerData);
    }

    public void setSlotState(int slot, boolean enabled) {
        containerData.set(slot, enabled ? 0 : 1);
        broadcastChanges();
    }

    public boolean isSlotDisabled(int slot) { return containerData.get(slot) == 1; }
    public boolean isPowered() { return containerData.get(9) == 1; }
    public Container getContainer() { return container; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack moving = slots.get(index).getItem();
        ItemStack before = moving.copy();
        // The source stack is shrunk in place and its slot is never marked changed, while
        // Minecraft's quickMoveStack empties the slot or calls setChanged on it.
        return (index < 9 ? moveItemStackTo(moving, 9, 45, true) : moveItemStackTo(moving, 0, 9, false)) ? before : ItemStack.EMPTY;
    }

    private void refreshRecipeResult() {
        if (player instanceof ServerPlayer serverPlayer) {
            ServerLevel level = serverPlayer.serverLevel();
            CraftingInput input = container.asCraftInput();
            resultContainer.setItem(0, CrafterBlock.getPotentialResults(level, input)
                    .map(recipe -> recipe.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY));
        }
    }

    @Override
    public void slotChanged(AbstractContainerMenu menu, int slotIndex, ItemStack stack) {
        if (slotIndex < 9) refreshRecipeResult();
    }
}
