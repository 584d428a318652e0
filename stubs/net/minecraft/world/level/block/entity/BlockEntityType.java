// Stand-in for Minecraft's BlockEntityType.
package net.minecraft.world.level.block.entity;

/**
 * Holds nothing here, unlike Minecraft's, which records a factory and valid blocks.
 */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<CrafterBlockEntity> CRAFTER = new BlockEntityType<>();
}
