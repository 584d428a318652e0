// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.*;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final List<String> lastSlots = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();
    private ContainerData data = new SimpleContainerData(0);
    private ItemStack carried = ItemStack.EMPTY;
    private String lastRest = "";
    // The host's link to the remote copy: it is handed an update that sets a menu to this one's contents.
    private Consumer<Consumer<AbstractContainerMenu>> synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.containerId = containerId;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    protected void addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add("");
    }

    protected void addDataSlots(ContainerData data) { this.data = data; }
    public void addSlotListener(ContainerListener listener) { listeners.add(listener); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }
    public void broadcastChanges() { sync(); }

    public void setSynchronizer(Consumer<Consumer<AbstractContainerMenu>> synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        Collections.fill(lastSlots, "");
        lastRest = "";
        sync();
    }

    // Tells the listeners of each changed slot, and sends the whole menu when anything changed.
    private void sync() {
        boolean changed = false;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!lastSlots.set(i, now.toString()).equals(now.toString())) {
                changed = true;
                for (ContainerListener listener : listeners) listener.slotChanged(this, i, now);
            }
        }
        int[] values = IntStream.range(0, data.getCount()).map(data::get).toArray();
        String rest = Arrays.toString(values) + carried;
        if (!changed && rest.equals(lastRest) || synchronizer == null) return;
        lastRest = rest;
        List<ItemStack> items = slots.stream().map(slot -> slot.getItem().copy()).toList();
        ItemStack held = carried.copy();
        // Sends the whole menu as one update, while Minecraft's synchronizer is sent each changed
        // slot, data value and carried stack separately.
        synchronizer.accept(remote -> {
            for (int i = 0; i < items.size(); i++) remote.slots.get(i).set(items.get(i).copy());
            for (int i = 0; i < values.length; i++) remote.data.set(i, values[i]);
            remote.carried = held.copy();
        });
    }

    /**
     * The button argument is ignored, so a right click acts as a left click, unlike Minecraft's
     * half-stack or single-item right click.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (!slot.mayPickup(player) && !inSlot.isEmpty()) return;
        if (clickType == ClickType.QUICK_MOVE) {
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); ) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (inSlot.isEmpty() || carried.isEmpty()) {
            // Takes the stack without calling onTake, which Minecraft's menu calls after a pickup.
            if (carried.isEmpty()) carried = slot.remove(inSlot.getCount());
            else if (slot.mayPlace(carried)) slot.set(carried.split(carried.getMaxStackSize()));
        } else if (slot.mayPlace(carried) && ItemStack.isSameItemSameComponents(inSlot, carried)) {
            int n = Math.min(carried.getCount(), inSlot.getMaxStackSize() - inSlot.getCount());
            inSlot.grow(n);
            carried.shrink(n);
            slot.setChanged();
        } else if (slot.mayPlace(carried)) {
            slot.set(carried);
            carried = inSlot;
        }
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.getItem();
                int n = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                if (pass == 0 && !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack) && n > 0) {
                    in.grow(n);
                    stack.shrink(n);
                    slot.setChanged();
                    moved = true;
                } else if (pass == 1 && in.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(stack.getMaxStackSize()));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
