// Stand-in host for singleplayer: loads the mods, builds a level with one crafter, logs in, opens the crafter screen, and plays actions.
package net.minecraft.client;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CrafterScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CrafterBlock;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.fml.loading.FMLLoader;

public class SinglePlayer {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.level;
    public final ServerPlayer player = server.player;
    public final Minecraft client = new Minecraft(server);
    private final CrafterBlock block = new CrafterBlock(new BlockBehaviour.Properties());
    private int containerCounter;

    // FMLLoader.main, or the tests' session listener, has booted Mixin before this class loads.
    public SinglePlayer() {
        FMLLoader.loadMods();
        BlockState state = block.defaultBlockState();
        level.setBlock(POS, state, 3);
        level.setBlockEntity(block.newBlockEntity(POS, state));
        // Joining: the client's copy of the block entity starts from the update tag.
        client.level.setBlock(POS, state, 3);
        client.level.setBlockEntity(block.newBlockEntity(POS, state));
        clientCrafter().handleUpdateTag(crafter().getUpdateTag(level.registryAccess()), client.level.registryAccess());
        openScreen();
    }

    public CrafterBlockEntity crafter() { return (CrafterBlockEntity) level.getBlockEntity(POS); }
    public CrafterBlockEntity clientCrafter() { return (CrafterBlockEntity) client.level.getBlockEntity(POS); }
    public CrafterMenu serverMenu() { return (CrafterMenu) player.containerMenu; }
    public CrafterMenu clientMenu() { return (CrafterMenu) client.player.containerMenu; }

    // The server opens the menu and syncs it; the client builds its copy and the screen.
    public void openScreen() {
        int id = ++containerCounter;
        player.containerMenu = crafter().createMenu(id, player.getInventory());
        client.execute(() -> {
            client.player.containerMenu = new CrafterMenu(id, client.player.getInventory());
            client.setScreen(new CrafterScreen(clientMenu(), client.player.getInventory(), Component.literal("Crafter")));
        });
        player.containerMenu.setSynchronizer(update -> client.execute(() -> {
            if (client.player.containerMenu.containerId == id) update.accept(client.player.containerMenu);
        }));
        run();
    }

    // Runs both sides' queued work, and the server's menu sync, until none is left.
    public void run() {
        boolean busy;
        do {
            busy = server.runAllTasks();
            player.containerMenu.broadcastChanges();
            busy |= client.runAllTasks();
        } while (busy);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            run();
        }
    }

    public void give(ItemStack stack) {
        player.getInventory().add(stack);
        run();
    }

    public void click(int slotId, ClickType clickType) {
        client.screen.slotClicked(clientMenu().slots.get(slotId), slotId, 0, clickType);
        run();
    }

    // One item at a time into the first slot that takes it; returns how many went in.
    public int hopper(ItemStack stack) {
        CrafterBlockEntity crafter = crafter();
        int inserted = 0;
        for (ItemStack one = stack.copyWithCount(1); inserted < stack.getCount(); inserted++) {
            int slot = IntStream.range(0, 9).filter(i -> crafter.canPlaceItem(i, one)
                    && (crafter.getItem(i).isEmpty() || ItemStack.isSameItemSameComponents(crafter.getItem(i), one))).findFirst().orElse(-1);
            if (slot < 0) break;
            crafter.setItem(slot, one.copyWithCount(crafter.getItem(slot).getCount() + 1));
        }
        run();
        return inserted;
    }

    public void power(boolean on) {
        level.setSignal(POS, on ? 15 : 0);
        run();
    }

    // As a chunk reload: the saved crafter loads into a new block entity.
    public void reload() {
        BlockEntity loaded = block.newBlockEntity(POS, level.getBlockState(POS));
        loaded.loadWithComponents(crafter().saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        level.setBlockEntity(loaded);
        openScreen();
    }

    public List<String> render() {
        GuiGraphics graphics = new GuiGraphics();
        client.screen.render(graphics, 0, 0, 0);
        return graphics.calls;
    }
}
