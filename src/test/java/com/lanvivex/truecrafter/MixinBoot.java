package com.lanvivex.truecrafter;

import net.neoforged.fml.loading.FMLLoader;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

// Boots Mixin as the launcher does, before any test class (and so any game class) loads.
public class MixinBoot implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // JUnit calls this once per session, before it discovers any test class.
        FMLLoader.boot();
    }
}
