/*
 * Drives the crafter filter feature through the singleplayer host the way a player would: clicks
 * on the client screen, shift-clicks, the result preview, ghost drawing and raw payloads sent to
 * the server. After each action, run() lets both sides and the menu sync settle, so an assertion
 * can compare the server block entity, both menus and the client block entity at once. Stacks are
 * compared by their text. An empty one prints as a dash, and a filter shows a count of one even
 * when it was set from a larger stack.
 */
package com.lanvivex.truecrafter;

import static com.lanvivex.truecrafter.WorldTest.planks;
import static net.minecraft.world.inventory.ClickType.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanvivex.truecrafter.api.TrueCrafterAccess;
import com.lanvivex.truecrafter.network.*;
import java.util.List;
import java.util.stream.*;
import net.minecraft.client.SinglePlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ScreenTest {
    private final SinglePlayer game = new SinglePlayer();

    /**
     * Reads a slot's filter through the mod's access interface, so it works on a block entity or a
     * menu alike. WorldTest uses it too.
     */
    static String filter(Object side, int slot) {
        return ((TrueCrafterAccess) side).truecrafter$getFilter(slot).toString();
    }

    // On the server block entity, server menu, client menu and client block entity.
    private String filters(int slot) {
        // A side that missed a sync stands out as the one entry that differs in this comma-joined
        // line.
        return Stream.of(game.crafter(), game.serverMenu(), game.clientMenu(), game.clientCrafter()).map(side -> filter(side, slot)).collect(Collectors.joining(", "));
    }

    /**
     * The carried stack is set on the server and synced to the client by run(), because the screen
     * reads the client menu's copy. It is cleared and synced again afterwards, so later clicks are
     * empty-handed.
     */
    private void clickCarrying(ItemStack stack, int... slots) {
        game.serverMenu().setCarried(stack);
        game.run();
        for (int slot : slots) game.click(slot, PICKUP);
        game.serverMenu().setCarried(ItemStack.EMPTY);
        game.run();
    }

    @Test
    void clickingWithACarriedItemSetsAFilterOnBothSides() {
        // Passing false disables slot 4, so the assertions below also show that setting a filter
        // re-enables the slot.
        game.serverMenu().setSlotState(4, false);
        game.give(planks(5));
        game.click(36, PICKUP);
        // With five planks carried, this click sets a one-item filter on slot 4 and keeps all five
        // in hand instead of placing them.
        game.click(4, PICKUP);
        assertEquals("1 oak_planks, 1 oak_planks, 1 oak_planks, 1 oak_planks", filters(4));
        assertFalse(game.clientMenu().isSlotDisabled(4) || game.crafter().isSlotDisabled(4));
        assertEquals(List.of("ui.button.click pitch 1.2"), game.client.getSoundManager().played);
        assertEquals("5 oak_planks", game.serverMenu().getCarried().toString());
    }

    @Test
    void emptyHandClearsAFilterTakesAnItemOrTogglesTheSlot() {
        clickCarrying(planks(5), 0, 4);
        // The first empty-hand click on the filtered empty slot clears its filter. The second
        // click, now on an unfiltered empty slot, disables it on both sides.
        game.click(4, PICKUP);
        assertEquals("-, -, -, -", filters(4));
        assertFalse(game.crafter().isSlotDisabled(4));
        game.click(4, PICKUP);
        assertTrue(game.crafter().isSlotDisabled(4) && game.clientMenu().isSlotDisabled(4));
        game.give(planks(5));
        // The planks go to filtered slot 0, and picking them back up leaves that filter in place.
        game.click(36, QUICK_MOVE);
        game.click(0, PICKUP);
        assertEquals("5 oak_planks", game.clientMenu().getCarried().toString());
        assertEquals("1 oak_planks", filter(game.crafter(), 0));
    }

    @Test
    void filteredSlotTakesOnlyTheMatchingItemFromAClick() {
        clickCarrying(planks(1), 0);
        // The screen turns a carried click on the grid into a filter edit, so this is the server's side of a click packet.
        for (ItemStack carried : List.of(new ItemStack(STICK, 2), new ItemStack(OAK_PLANKS, 2, "Gold"), planks(2))) {
            game.serverMenu().setCarried(carried);
            game.serverMenu().clicked(0, 0, PICKUP, game.player);
        }
        assertEquals("2 oak_planks", game.crafter().getItem(0).toString());
    }

    @Test
    void shiftClickPrefersMatchingFiltersAndSkipsMismatchedOrDisabledSlots() {
        clickCarrying(new ItemStack(STICK, 1), 0);
        clickCarrying(planks(1), 4);
        // Slot 0 now takes only sticks and slot 4 only planks, and this empty-hand click disables
        // slot 1.
        game.click(1, PICKUP);
        game.give(planks(10));
        game.give(new ItemStack(OAK_PLANKS, 5, "Gold"));
        // The ten plain planks go to matching slot 4. The Gold planks skip slot 0 (stick filter),
        // slot 1 (disabled) and slot 4 (filter mismatch), so they land in slot 2.
        game.click(36, QUICK_MOVE);
        game.click(37, QUICK_MOVE);
        assertEquals("[-, -, 5 oak_planks \"Gold\", -, 10 oak_planks, -, -, -, -]", game.crafter().getItems().toString());
        // Shift-clicking out of the grid fills the hotbar from its end, so the planks reach slot
        // 44.
        game.click(4, QUICK_MOVE);
        assertEquals("10 oak_planks", game.clientMenu().slots.get(44).getItem().toString());
    }

    @Test
    void resultPreviewShowsTheFilterPatternThenTheGrid() {
        // Filters on slots 0 and 3, one above the other, form the stick pattern while the grid is
        // empty, so result slot 45 previews 4 sticks.
        clickCarrying(planks(1), 0, 3);
        assertEquals("4 stick", game.serverMenu().slots.get(45).getItem().toString());
        // Both filters are cleared, and slots 0, 1, 3 and 4 get planks, so the preview follows the
        // grid's crafting table recipe instead.
        game.click(0, PICKUP);
        game.click(3, PICKUP);
        for (int slot : new int[] {0, 1, 3, 4}) game.crafter().setItem(slot, planks(1));
        game.run();
        assertEquals("1 crafting_table", game.serverMenu().slots.get(45).getItem().toString());
    }

    @Test
    void clientFollowsServerFiltersAndAsksForThemOnOpen() {
        ((TrueCrafterAccess) game.crafter()).truecrafter$setFilter(2, planks(1));
        // A filter set only on the server block entity reaches both menus and the client block
        // entity.
        game.run();
        assertEquals("1 oak_planks, 1 oak_planks, 1 oak_planks, 1 oak_planks", filters(2));
        ((TrueCrafterAccess) game.clientMenu()).truecrafter$setFilter(2, ItemStack.EMPTY);
        // A request naming a container other than the open one is ignored, so the client's cleared
        // filter stays empty.
        PacketDistributor.sendToServer(new RequestCrafterSyncPayload(game.clientMenu().containerId + 1));
        game.run();
        assertEquals("-", filter(game.clientMenu(), 2), "stale container id");
        PacketDistributor.sendToServer(new RequestCrafterSyncPayload(game.clientMenu().containerId));
        game.run();
        assertEquals("1 oak_planks", filter(game.clientMenu(), 2));
        // Reopening builds fresh menus, and every side comes up with the filter.
        game.openScreen();
        assertEquals("1 oak_planks, 1 oak_planks, 1 oak_planks, 1 oak_planks", filters(2));
    }

    @Test
    void frameDrawsGhostsOnEmptyFilteredSlotsBeforeTheRedstone() {
        clickCarrying(planks(1), 0, 1, 2);
        game.serverMenu().setSlotState(1, false);
        game.crafter().setItem(2, planks(3));
        game.run();
        List<String> frame = game.render();
        // The screen origin is ((427-176)/2, (240-166)/2) = (125, 37), which puts the redstone at
        // 125+97, 37+38 = 222,75. Empty filtered slots 0 and 1 each get a fake item and a 16 by 16
        // translucent overlay, drawn after the real items and before the redstone. Disabled slot 1
        // still shows its ghost and no disabled sprite.
        assertEquals(List.of("item 3 oak_planks @187,54", "fakeItem 1 oak_planks @151,54", "fill gui_ghost_recipe_overlay @151,54-167,70 #60FFFFFF",
                "fakeItem 1 oak_planks @169,54", "fill gui_ghost_recipe_overlay @169,54-185,70 #60FFFFFF",
                "sprite container/crafter/unpowered_redstone @222,75"), frame);
    }

    @Test
    void serverKeepsFiltersInRangeAndSingle() {
        // Slots 9 and -1 lie outside the grid and are dropped. Slot 1 keeps the named item but
        // with a count of one.
        for (int slot : new int[] {9, -1, 1}) PacketDistributor.sendToServer(new SetFilterPayload(slot, new ItemStack(OAK_PLANKS, 5, "Gold")));
        game.run();
        assertEquals("[-, 1 oak_planks \"Gold\", -, -, -, -, -, -, -]",
                IntStream.range(0, 9).mapToObj(i -> filter(game.crafter(), i)).toList().toString());
    }
}
