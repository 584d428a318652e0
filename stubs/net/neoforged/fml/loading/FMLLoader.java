// Stand-in for NeoForge's FML loader: boots Mixin with the configs of neoforge.mods.toml, then builds the mods on their bus.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.stream.Stream;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.neoforged.bus.api.*;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;

public final class FMLLoader {
    public static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static Config modsToml;

    // Boots before any game class is verified, then runs the main named by the first argument.
    public static void main(String[] args) throws Throwable {
        boot();
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }

    public static synchronized void boot() {
        if (modsToml != null) return;
        try {
            modsToml = new TomlParser().parse(new InputStreamReader(FMLLoader.class.getResourceAsStream("/META-INF/neoforge.mods.toml")));
            MixinBootstrap.init();
            for (Config mixin : modsToml.<List<Config>>get("mixins")) Mixins.addConfiguration(mixin.get("config"));
            // Singleplayer: one process runs the client and the integrated server.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin boot failed", e);
        }
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !name.startsWith("net/minecraft/")) return null;
                try {
                    return FMLMixinService.transformer.transformClass(MixinEnvironment.getDefaultEnvironment(), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    // The JVM would swallow this and load the class unmixed; bytes that cannot load make it fail loudly.
                    t.printStackTrace();
                    return new byte[] {0};
                }
            }
        });
    }

    // Constructs each mod with the mod event bus, then lets it register its payloads.
    public static synchronized void loadMods() {
        if (!MODS.isEmpty()) return;
        IEventBus modBus = BusBuilder.builder().build();
        for (Config mod : modsToml.<List<Config>>get("mods")) {
            String modId = mod.get("modId");
            try {
                // Only a constructor taking just an IEventBus is accepted; NeoForge also accepts
                // ones taking a ModContainer or Dist.
                MODS.put(modId, findModClass(modId).getConstructor(IEventBus.class).newInstance(modBus));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot construct mod " + modId, e);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    // Reads class files for @Mod(modId), so that no class loads before its turn.
    private static Class<?> findModClass(String modId) throws Exception {
        try (Stream<Path> files = Files.walk(Path.of(FMLLoader.class.getResource("/META-INF/neoforge.mods.toml").toURI()).getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a ->
                        a.desc.equals("Lnet/neoforged/fml/common/Mod;") && a.values.get(1).equals(modId))) {
                    return Class.forName(node.name.replace('/', '.'));
                }
            }
        }
        throw new ClassNotFoundException("@Mod(\"" + modId + "\")");
    }
}
