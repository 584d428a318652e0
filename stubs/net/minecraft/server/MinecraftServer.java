// Stand-in for the integrated server.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;

/**
 * One fixed level and one player, unlike Minecraft's server.
 */
public class MinecraftServer extends BlockableEventLoop {
    public final ServerLevel level = new ServerLevel();
    public final ServerPlayer player = new ServerPlayer(level);
}
