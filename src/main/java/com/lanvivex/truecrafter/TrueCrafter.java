/*
 * Mod entry point: it logs its startup, then subscribes to the mod event bus so two network
 * messages get their codecs and handlers when payload handlers are registered. The filter message
 * may travel in either direction, while the sync request only goes from client to server. Each
 * handler forwards straight to a static handle method on its payload class.
 */
package com.lanvivex.truecrafter;

import com.lanvivex.truecrafter.network.RequestCrafterSyncPayload;
import com.lanvivex.truecrafter.network.SetFilterPayload;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

@Mod(TrueCrafter.MOD_ID)
public class TrueCrafter {

    public static final String MOD_ID = "truecrafter";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TrueCrafter(IEventBus modEventBus) {
        LOGGER.info("Initialized {} for NeoForge 1.21.1", MOD_ID);

        // Register network payloads
        modEventBus.addListener(this::registerPayloads);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both payloads are registered on this one registrar under the same version string.
        PayloadRegistrar registrar = event.registrar("1.0.0");
        registrar.playBidirectional(
            SetFilterPayload.TYPE,
            SetFilterPayload.STREAM_CODEC,
            (payload, context) -> SetFilterPayload.handle(payload, context)
        );
        registrar.playToServer(
            RequestCrafterSyncPayload.TYPE,
            RequestCrafterSyncPayload.STREAM_CODEC,
            (payload, context) -> RequestCrafterSyncPayload.handle(payload, context)
        );
    }

}
