// Stand-in for Minecraft's SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public record SimpleSoundInstance(ResourceLocation sound, float pitch) {
    /**
     * Keeps no volume, which Minecraft's forUI sets.
     */
    public static SimpleSoundInstance forUI(ResourceLocation sound, float pitch) {
        return new SimpleSoundInstance(sound, pitch);
    }

    @Override
    public String toString() {
        return sound.path() + " pitch " + pitch;
    }
}
