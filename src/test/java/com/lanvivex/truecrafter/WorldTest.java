/*
 * Checks the mod's server-side crafter behaviour without any screen: that every mixin and both
 * payloads load, which stacks a hopper may put into filtered slots, when a pulse or a held signal
 * crafts, how filters and the cooldown are saved and loaded, and the casts other mods use. Filters
 * are set straight on the block entity through TrueCrafterAccess. A new SinglePlayer is built for
 * each test, and the planks helper here is shared with ScreenTest.
 */
package com.lanvivex.truecrafter;

import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanvivex.truecrafter.api.*;
import java.util.*;
import net.minecraft.client.SinglePlayer;
import net.minecraft.client.gui.screens.inventory.CrafterScreen;
import net.minecraft.nbt.*;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CrafterBlock;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class WorldTest {
    private final SinglePlayer game = new SinglePlayer();
    private final CrafterBlockEntity crafter = game.crafter();
    /**
     * This is the same server block entity as crafter, seen through the mod's filter interface.
     */
    private final TrueCrafterAccess filters = (TrueCrafterAccess) crafter;

    /**
     * Plain oak planks with no name: the stack most tests craft with and compare filters against.
     */
    static ItemStack planks(int count) {
        return new ItemStack(OAK_PLANKS, count);
    }

    /**
     * A rising then a falling signal, followed by five ticks so the craft scheduled on the rising
     * edge has happened (it lands on tick 4 in heldSignalCraftsAgainAndAgain).
     */
    private void pulse() {
        game.power(true);
        game.power(false);
        game.tick(5);
    }

    @Test
    void modLoadsWithEveryMixinAndBothPayloads() {
        for (Class<?> target : List.of(CrafterBlockEntity.class, CrafterBlock.class, CrafterMenu.class, CrafterSlot.class, CrafterScreen.class)) {
            String mixin = "com.lanvivex.truecrafter.mixin." + target.getSimpleName() + "Mixin";
            // Each listed class must carry a method merged from the mixin named after it, for
            // example CrafterMenu from com.lanvivex.truecrafter.mixin.CrafterMenuMixin; this shows
            // that mixin was applied.
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.isAnnotationPresent(MixinMerged.class)
                    && m.getAnnotation(MixinMerged.class).mixin().equals(mixin)), mixin);
        }
        assertInstanceOf(TrueCrafter.class, FMLLoader.MODS.get("truecrafter"));
        // Payload ids, versions and flows appear in registration order: set_filter travels both
        // ways, and the sync request only goes to the server.
        assertEquals("[truecrafter:set_filter 1.0.0 [SERVERBOUND, CLIENTBOUND], truecrafter:request_crafter_sync 1.0.0 [SERVERBOUND]]",
                PayloadRegistrar.REGISTERED.entrySet().stream().map(e -> e.getKey() + " " + e.getValue().version() + " " + e.getValue().flows()).toList().toString());
    }

    @Test
    void hopperPutsOnlyTheFilterItemIntoFilteredSlots() {
        // Every grid slot starts disabled, so only filtered slots can take anything.
        for (int i = 0; i < 9; i++) game.serverMenu().setSlotState(i, false);
        filters.truecrafter$setFilter(0, planks(5));
        filters.truecrafter$setFilter(1, new ItemStack(STICK, 1));
        filters.truecrafter$setFilter(5, planks(1));
        // Planks named Gold match no filter and every other slot is disabled, so nothing goes in.
        assertEquals(0, game.hopper(new ItemStack(OAK_PLANKS, 1, "Gold")));
        // Balancing skips slot 1 (another filter) and the disabled unfiltered slots, but counts slot 5.
        assertEquals(3, game.hopper(planks(3)));
        // The planks go in one at a time. The first goes to slot 0. The second is refused by slot
        // 0, because slot 5 holds fewer, so it goes to slot 5. The third finds both slots at one
        // and goes to slot 0, giving 2 and 1.
        assertEquals("[2 oak_planks, -, -, -, -, 1 oak_planks, -, -, -]", crafter.getItems().toString());
        crafter.setItem(0, planks(64));
        crafter.setItem(5, planks(64));
        // Slots -1 and 9 are outside the grid, slot 0 is full at 64 and slot 2 is disabled.
        for (int slot : new int[] {-1, 0, 2, 9}) assertFalse(crafter.canPlaceItem(slot, planks(1)), "slot " + slot);
        game.serverMenu().setSlotState(2, true);
        game.serverMenu().setSlotState(7, true);
        filters.truecrafter$setFilter(7, new ItemStack(STICK, 1));
        crafter.setItem(2, planks(1));
        // Empty slot 7 would otherwise make balancing refuse slot 2, which holds one plank, but
        // its stick filter keeps it out of the count.
        assertTrue(crafter.canPlaceItem(2, planks(1)), "slot 7 takes only sticks");
    }

    @Test
    void pulseIsCancelledUntilEveryFilteredSlotHoldsItsItem() {
        crafter.setItem(0, planks(1));
        crafter.setItem(3, planks(1));
        filters.truecrafter$setFilter(6, planks(1));
        // Planks in slots 0 and 3 make sticks, but filtered slot 6 is empty, so this pulse crafts
        // nothing.
        pulse();
        filters.truecrafter$setFilter(6, ItemStack.EMPTY);
        filters.truecrafter$setFilter(0, new ItemStack(OAK_PLANKS, 1, "Gold"));
        // Slot 0 now holds plain planks against a Gold filter, so this pulse is cancelled too. The
        // check below covers both pulses.
        pulse();
        assertTrue(game.level.dispensed.isEmpty());
        filters.truecrafter$setFilter(0, planks(1));
        pulse();
        assertEquals("[4 stick]", game.level.dispensed.toString());
    }

    @Test
    void heldSignalCraftsAgainAndAgain() {
        filters.truecrafter$setFilter(0, planks(1));
        filters.truecrafter$setFilter(3, planks(1));
        crafter.setItem(0, planks(10));
        crafter.setItem(3, planks(10));
        // Twenty unpowered ticks show that filters alone never start a craft.
        game.tick(20);
        assertTrue(game.level.dispensed.isEmpty(), "no power");
        game.power(true);
        List<Integer> craftTicks = new ArrayList<>();
        for (int t = 1; t <= 60; t++) {
            game.tick(1);
            // This records the tick, counted from power-on, at which each new craft is dispensed.
            if (game.level.dispensed.size() > craftTicks.size()) craftTicks.add(t);
        }
        // The signal stays on, and six crafts come in 60 ticks. From tick 16 onward they repeat
        // every 13 ticks.
        assertEquals(List.of(1, 4, 16, 29, 42, 55), craftTicks, "tick 4 is vanilla's own craft on the rising edge");
        // Each craft takes one plank from slots 0 and 3, so 10 - 6 = 4 remain.
        assertEquals(4, crafter.getItem(3).getCount());
        // An empty filtered slot 6 stops repeat crafting for 30 ticks. Afterwards a stick in slot
        // 8 leaves no matching recipe, so the count stays at six.
        filters.truecrafter$setFilter(6, planks(1));
        game.tick(30);
        filters.truecrafter$setFilter(6, ItemStack.EMPTY);
        crafter.setItem(8, new ItemStack(STICK, 1));
        game.tick(30);
        assertEquals(6, game.level.dispensed.size(), "an empty filtered slot, then no recipe");
    }

    @Test
    void filtersAndCooldownSurviveSaveAndLoad() {
        filters.truecrafter$setFilter(4, new ItemStack(OAK_PLANKS, 3, "Gold"));
        CompoundTag tag = crafter.saveWithoutMetadata(game.level.registryAccess());
        // The cooldown is written into the tag by hand, to check that loading reads it back.
        tag.putInt("TrueCrafterCooldown", 5);
        CompoundTag outOfRange = new CompoundTag();
        outOfRange.putByte("Slot", (byte) 9);
        CompoundTag unknownItem = new CompoundTag();
        unknownItem.putByte("Slot", (byte) 2);
        unknownItem.putString("id", "minecraft:no_such_item");
        // Two broken filter entries are appended: one for slot 9, outside the grid, and one with
        // an unknown item id at slot 2. Loading drops both.
        tag.getList("TrueCrafterFilters", Tag.TAG_COMPOUND).addAll(List.of(planks(1).save(null, outOfRange), unknownItem));
        CrafterBlockEntity loaded = new CrafterBlockEntity(crafter.getBlockPos(), crafter.getBlockState());
        loaded.loadWithComponents(tag, game.level.registryAccess());
        for (int i = 0; i < 9; i++) {
            // Only slot 4 survives, keeping its name while its saved count of 3 is cut to one.
            assertEquals(i == 4 ? "1 oak_planks \"Gold\"" : "-", ScreenTest.filter(loaded, i));
        }
        assertEquals(5, loaded.saveWithoutMetadata(game.level.registryAccess()).getInt("TrueCrafterCooldown"));
    }

    @Test
    void otherModsReachFiltersAndDispensingByCasting() {
        filters.truecrafter$setFilter(0, planks(5));
        // The filter set from five planks reads back with a count of one.
        assertEquals("1 oak_planks", ScreenTest.filter(crafter, 0));
        crafter.setItem(0, planks(1));
        crafter.setItem(3, planks(1));
        ((CrafterBlockAccess) crafter.getBlockState().getBlock()).truecrafter$dispenseFrom(crafter.getBlockState(), game.level, crafter.getBlockPos());
        assertEquals("[4 stick]", game.level.dispensed.toString());
    }
}
