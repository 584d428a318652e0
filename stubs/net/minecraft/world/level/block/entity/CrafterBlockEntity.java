// Stand-in for Minecraft's CrafterBlockEntity.
package net.minecraft.world.level.block.entity;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CrafterBlock;
import net.minecraft.world.level.block.state.BlockState;

public class CrafterBlockEntity extends RandomizableContainerBlockEntity implements CraftingContainer {
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    private int craftingTicksRemaining;
    // 0-8: 1 for a disabled slot; 9: 1 while powered.
    private final ContainerData containerData = new SimpleContainerData(10);

    public CrafterBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CRAFTER, pos, state);
    }

    @Override public ItemStack getItem(int index) { return items.get(index); }
    @Override public List<ItemStack> getItems() { return items; }
    @Override public int getWidth() { return 3; }
    @Override public int getHeight() { return 3; }

    public boolean isSlotDisabled(int index) { return containerData.get(index) == 1; }
    public void setTriggered(boolean triggered) { containerData.set(9, triggered ? 1 : 0); }
    public void setCraftingTicksRemaining(int ticks) { craftingTicksRemaining = ticks; }

    // Hoppers: a slot takes more only while no later usable slot holds fewer.
    @Override
    public boolean canPlaceItem(int index, ItemStack stack) {
        ItemStack current = items.get(index);
        if (isSlotDisabled(index) || current.getCount() >= current.getMaxStackSize()) return false;
        return current.isEmpty() || IntStream.range(index + 1, 9).noneMatch(i -> !isSlotDisabled(i) && (getItem(i).isEmpty()
                || getItem(i).getCount() < current.getCount() && ItemStack.isSameItemSameComponents(getItem(i), current)));
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CrafterBlockEntity crafter) {
        if (crafter.craftingTicksRemaining > 0 && --crafter.craftingTicksRemaining == 0) {
            level.setBlock(pos, state.setValue(CrafterBlock.CRAFTING, false), 3);
        }
    }

    /**
     * Writes only items and disabled slots. Minecraft's crafter also writes
     * crafting_ticks_remaining and triggered.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag saved = new ListTag();
        for (int i = 0; i < 9; i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag slotTag = new CompoundTag();
            slotTag.putByte("Slot", (byte) i);
            saved.add(items.get(i).save(registries, slotTag));
        }
        tag.put("Items", saved);
        tag.putIntArray("disabled_slots", IntStream.range(0, 9).filter(this::isSlotDisabled).toArray());
    }

    /**
     * Reads neither the countdown nor the triggered flag, so after a load both keep whatever
     * values they already had.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        for (Tag saved : tag.getList("Items", Tag.TAG_COMPOUND)) {
            items.set(((CompoundTag) saved).getByte("Slot"), ItemStack.parse(registries, saved).orElse(ItemStack.EMPTY));
        }
        for (int index : tag.getIntArray("disabled_slots")) containerData.set(index, 1);
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new CrafterMenu(containerId, inventory, this, containerData);
    }
}
