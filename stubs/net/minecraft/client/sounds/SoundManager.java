// Stand-in for Minecraft's SoundManager.
package net.minecraft.client.sounds;

import java.util.*;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public final List<String> played = new ArrayList<>();

    /**
     * Records only; plays nothing.
     */
    public void play(SimpleSoundInstance sound) {
        played.add(sound.toString());
    }
}
