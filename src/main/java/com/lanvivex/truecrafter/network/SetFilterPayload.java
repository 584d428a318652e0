/*
 * Carries one filter stack for one crafter slot, and is handled in both directions. On the server
 * it accepts only slots 0 to 8. It writes the filter to the container's access first and to the
 * menu's access second, and copies it to the menu as well when that is a different object. Setting
 * a non-empty filter enables the slot, and afterwards the container is marked changed and the menu
 * broadcasts. On the client the received stack is written straight to the open menu's access.
 */
package com.lanvivex.truecrafter.network;

import com.lanvivex.truecrafter.api.TrueCrafterAccess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CrafterMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetFilterPayload(int slotId, ItemStack filter) implements CustomPacketPayload {
    public static final Type<SetFilterPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("truecrafter", "set_filter"));

    /**
     * The optional item codec lets an empty stack be encoded, which the server handler treats as
     * clearing the filter.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetFilterPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SetFilterPayload::slotId,
                    ItemStack.OPTIONAL_STREAM_CODEC, SetFilterPayload::filter,
                    SetFilterPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetFilterPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (player == null) return;

            if (player.containerMenu instanceof CrafterMenu menu) {
                // The packet direction chooses the branch: serverbound means a player edited a
                // filter, and clientbound means the server is syncing one.
                if (ctx.flow() == PacketFlow.SERVERBOUND) {
                    Container container = menu.getContainer();
                    TrueCrafterAccess access = null;
                    if (container instanceof TrueCrafterAccess containerAccess) {
                        access = containerAccess;
                    } else if (menu instanceof TrueCrafterAccess menuAccess) {
                        access = menuAccess;
                    }

                    // A missing access or a slot outside 0 to 8 makes the packet do nothing, so
                    // the mark and broadcast below are skipped too.
                    if (access != null && payload.slotId >= 0 && payload.slotId < 9) {
                        if (payload.filter.isEmpty()) {
                            access.truecrafter$setFilter(payload.slotId, ItemStack.EMPTY);
                            // The identity check updates the menu only when it is a separate
                            // holder from the container, so both stay in step and no object is set
                            // twice.
                            if (menu instanceof TrueCrafterAccess menuAccess && menuAccess != access) {
                                menuAccess.truecrafter$setFilter(payload.slotId, ItemStack.EMPTY);
                            }
                        } else {
                            // The filter is stored with a count of 1, so a stack of 64 sent by the
                            // client becomes a stack of 1. The same copy goes to both holders.
                            ItemStack safeCopy = payload.filter.copyWithCount(1);
                            access.truecrafter$setFilter(payload.slotId, safeCopy);
                            if (menu instanceof TrueCrafterAccess menuAccess && menuAccess != access) {
                                menuAccess.truecrafter$setFilter(payload.slotId, safeCopy);
                            }
                            // Only setting a filter forces the slot on; clearing a filter leaves
                            // the slot state as it was.
                            menu.setSlotState(payload.slotId, true);
                        }
                        if (container != null) {
                            container.setChanged();
                        }
                        menu.broadcastChanges();
                    }
                } else {
                    // Client side: only the menu's access is updated, using the slot id and stack
                    // exactly as received.
                    if (menu instanceof TrueCrafterAccess access) {
                        access.truecrafter$setFilter(payload.slotId, payload.filter);
                    }
                }
            }
        });
    }
}
