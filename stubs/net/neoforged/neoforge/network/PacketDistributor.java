// Stand-in for NeoForge's PacketDistributor.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.*;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private record Context(Player player, PacketFlow flow, BlockableEventLoop side) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            side.execute(task);
        }
    }

    /**
     * Calls the server handler directly on the caller's thread instead of sending through a
     * connection.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        deliver(payload, new Context(server.player, PacketFlow.SERVERBOUND, server));
    }

    /**
     * Ignores the player and delivers to the local client, where NeoForge's sends over that
     * player's connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        deliver(payload, new Context(client.player, PacketFlow.CLIENTBOUND, client));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, Context context) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || !registration.flows().contains(context.flow())) {
            throw new IllegalStateException(payload.type().id() + " is not registered " + context.flow());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ((StreamCodec) registration.codec()).encode(buf, payload);
        ((IPayloadHandler) registration.handler()).handle(registration.codec().decode(buf), context);
    }
}
