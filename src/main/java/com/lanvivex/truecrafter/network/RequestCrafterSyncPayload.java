/*
 * Lets a client ask the server to resend the filter stacks of the crafter menu it has open. The
 * payload carries only the menu's container id. The handler runs on the main thread and acts only
 * for a server player whose open CrafterMenu has that id. It looks for filter access on the menu
 * first, then on the menu's container, replies with one SetFilterPayload per slot, and then
 * broadcasts the menu's changes.
 */
package com.lanvivex.truecrafter.network;

import com.lanvivex.truecrafter.api.TrueCrafterAccess;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CrafterMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestCrafterSyncPayload(int containerId) implements CustomPacketPayload {
    public static final Type<RequestCrafterSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("truecrafter", "request_crafter_sync"));

    public static final StreamCodec<FriendlyByteBuf, RequestCrafterSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> buf.writeVarInt(p.containerId),
            buf -> new RequestCrafterSyncPayload(buf.readVarInt())
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RequestCrafterSyncPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (!(player instanceof ServerPlayer serverPlayer)) return;
            // A request whose id no longer matches the open menu, for example after the menu was
            // closed or replaced, is dropped without a reply.
            if (player.containerMenu instanceof CrafterMenu menu
                    && menu.containerId == payload.containerId) {
                TrueCrafterAccess access = null;
                if (menu instanceof TrueCrafterAccess menuAccess) {
                    access = menuAccess;
                } else {
                    Container container = menu.getContainer();
                    if (container instanceof TrueCrafterAccess containerAccess) {
                        access = containerAccess;
                    }
                }
                // Slots 0 to 8 are each answered. When no access was found, every slot is sent as
                // an empty stack, so the client's copy is cleared rather than left stale.
                for (int i = 0; i < 9; i++) {
                    ItemStack filterStack = (access != null) ? access.truecrafter$getFilter(i) : ItemStack.EMPTY;
                    PacketDistributor.sendToPlayer(serverPlayer, new SetFilterPayload(i, filterStack));
                }
                // This runs after the filter packets are queued, and pushes any pending slot or
                // data changes of the menu to the same player.
                menu.broadcastChanges();
            }
        });
    }
}
