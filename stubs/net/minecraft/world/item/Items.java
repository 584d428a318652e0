// Stand-in for Minecraft's Items and item registry.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private static final Map<ResourceLocation, Item> REGISTRY = new HashMap<>();
    public static final Item OAK_PLANKS = register("oak_planks", 64);
    public static final Item STICK = register("stick", 64);
    public static final Item CRAFTING_TABLE = register("crafting_table", 64);

    private static Item register(String name, int maxStackSize) {
        Item item = new Item(ResourceLocation.withDefaultNamespace(name), maxStackSize);
        REGISTRY.put(item.id(), item);
        return item;
    }

    public static Optional<Item> byId(String id) {
        return Optional.ofNullable(REGISTRY.get(ResourceLocation.parse(id)));
    }
}
