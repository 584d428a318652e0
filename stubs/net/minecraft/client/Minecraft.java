// Stand-in for Minecraft's client.
package net.minecraft.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft extends BlockableEventLoop {
    private static Minecraft instance;
    public final Player player = new Player();
    public final Level level = new Level(true);
    public AbstractContainerScreen<?> screen;
    private final SoundManager soundManager = new SoundManager();
    private final MinecraftServer server;

    public Minecraft(MinecraftServer server) {
        this.server = server;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    public MinecraftServer getSingleplayerServer() { return server; }
    public SoundManager getSoundManager() { return soundManager; }

    public void setScreen(AbstractContainerScreen<?> screen) {
        this.screen = screen;
        // The screen size is fixed at 427 by 240 here, whereas Minecraft passes the window's
        // scaled GUI size.
        screen.init(this, 427, 240);
    }
}
