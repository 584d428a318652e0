// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * A bare id here, while Minecraft's field is a Holder of SoundEvent.
     */
    public static final ResourceLocation UI_BUTTON_CLICK = ResourceLocation.withDefaultNamespace("ui.button.click");
}
