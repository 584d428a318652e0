// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ItemStack {
    private static final String CUSTOM_NAME = "minecraft:custom_name";
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    /**
     * Sends the item id as text plus only the custom name, while Minecraft sends a registry number
     * and the full component patch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        buf.writeVarInt(stack.getCount());
        if (!stack.isEmpty()) buf.writeUtf(stack.item.id().toString()).writeUtf(stack.customName);
    }, buf -> {
        int count = buf.readVarInt();
        return count <= 0 ? EMPTY : new ItemStack(Items.byId(buf.readUtf()).orElseThrow(), count, buf.readUtf());
    });

    private final Item item;
    private int count;
    private final String customName;

    public ItemStack(Item item, int count) {
        this(item, count, "");
    }

    public ItemStack(Item item, int count, String customName) {
        this.item = item;
        this.count = count;
        this.customName = customName;
    }

    /**
     * Empty stacks give null here, while Minecraft gives the air item.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public int getMaxStackSize() { return isEmpty() ? 64 : item.maxStackSize(); }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public ItemStack copyWithCount(int n) { return isEmpty() ? EMPTY : new ItemStack(item, n, customName); }
    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack split(int n) {
        ItemStack part = copyWithCount(Math.min(n, getCount()));
        shrink(part.getCount());
        return part;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Compares only the custom name, while Minecraft compares the whole component map.
        return isSameItem(a, b) && (a.isEmpty() || a.customName.equals(b.customName));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Tag save(HolderLookup.Provider registries, Tag into) {
        CompoundTag tag = (CompoundTag) into;
        tag.putString("id", item.id().toString());
        tag.putInt("count", count);
        if (!customName.isEmpty()) {
            CompoundTag components = new CompoundTag();
            components.putString(CUSTOM_NAME, customName);
            tag.put("components", components);
        }
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag from) {
        CompoundTag tag = (CompoundTag) from;
        return Items.byId(tag.getString("id")).filter(item -> tag.getInt("count") > 0)
                .map(item -> new ItemStack(item, tag.getInt("count"), tag.getCompound("components").getString(CUSTOM_NAME)));
    }

    @Override
    public String toString() {
        return isEmpty() ? "-" : count + " " + item.id().path() + (customName.isEmpty() ? "" : " \"" + customName + "\"");
    }
}
