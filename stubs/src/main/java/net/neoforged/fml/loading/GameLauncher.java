// Stand-in for the engine (Minecraft/NeoForge), not its code: the host that loads the mod and runs server and client in one process.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferUploader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.common.asm.enumextension.EnumExtender;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GameLauncher {
    static {
        // The event bus logs through log4j's api; without this it warns that no backend is present.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private static final String MOD_PACKAGE = "com/seldelia/voidlords";
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    // Registries whose entries others build on fire first, in the game's order; the rest follow by name.
    private static final List<String> REGISTRY_ORDER = List.of("sound_event", "fluid", "mob_effect", "block", "entity_type", "item");

    private static Game game;

    private GameLauncher() {}

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 20;
        Game g = load();
        tick(ticks);
        g.printSummary();
    }

    public static synchronized Game load() {
        if (game == null) {
            Game g = new Game();
            g.loadMod();
            g.startWorld();
            game = g;
        }
        return game;
    }

    public static ServerPlayer addPlayer(String name) {
        Game g = load();
        ServerPlayer player = new ServerPlayer(g.server, g.server.overworld(), name);
        g.server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public static void tick(int n) {
        Game g = load();
        // Server tick, hand-over and client tick run in lockstep on one thread, one frame per
        // tick, where the game runs the integrated server on its own thread and renders frames
        // apart from ticks.
        for (int i = 0; i < n; i++) {
            g.server.tickServer();
            g.tracker.tick();
            g.clientLevel = g.minecraft.level;
            g.localPlayer = g.minecraft.player;
            g.minecraft.tick();
            g.minecraft.renderFrame(1.0f);
            g.ticks++;
        }
    }

    public static final class Game {
        public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        public final IEventBus gameBus = NeoForge.EVENT_BUS;
        public String modId;
        public ModContainer container;
        public Object mod;
        public final List<Class<?>> subscribers = new ArrayList<>();
        public final List<String> enumExtensions = new ArrayList<>();
        public final Map<String, Integer> registryCounts = new LinkedHashMap<>();
        public final List<String> configFiles = new ArrayList<>();
        public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents = new LinkedHashMap<>();
        public final Map<ModelLayerLocation, Supplier<LayerDefinition>> layerDefinitions = new LinkedHashMap<>();
        public final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
        public int shaders;
        public MinecraftServer server;
        public Minecraft minecraft;
        public ClientLevel clientLevel;
        public LocalPlayer localPlayer;
        public ServerPlayer player;
        public EntityTracker tracker;
        public int ticks;

        private Game() {}

        private void loadMod() {
            ClassLoader loader = GameLauncher.class.getClassLoader();
            CommentedConfig toml = readModsToml(loader);
            List<CommentedConfig> mods = toml.get("mods");
            // Only the first mods entry of the first mods.toml found is read, where NeoForge loads
            // every mod listed in every such file.
            CommentedConfig info = mods.get(0);
            modId = info.get("modId");
            String extensions = info.get("enumExtensions");
            if (extensions != null) applyEnumExtensions(loader, extensions);

            List<Class<?>> classes = findModClasses(loader);
            Class<?> modClass = null;
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                // The annotation's side list is not checked, where NeoForge skips a subscriber
                // whose list lacks the running side; here CLIENT-only and DEDICATED_SERVER-only
                // subscribers both join.
                if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))) {
                    (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(c);
                    subscribers.add(c);
                }
                Mod m = c.getAnnotation(Mod.class);
                if (m != null && m.value().equals(modId)) modClass = c;
            }
            if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");

            container = new ModContainer(modId);
            ModLoadingContext.get().setActiveContainer(container);
            try {
                mod = construct(modClass);
            } finally {
                ModLoadingContext.get().setActiveContainer(null);
            }

            fireRegisterEvents();
            loadConfigs();
            modBus.post(new EntityAttributeCreationEvent(CommonHooks.modifiableAttributes()));
            modBus.post(new RegisterPayloadHandlersEvent());
            buildCreativeTabs();
            // Both setups run one after the other on the calling thread, where NeoForge dispatches
            // them to mods in parallel and posts client setup only on the physical client.
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layerDefinitions));
            modBus.post(new EntityRenderersEvent.RegisterRenderers(entityRenderers));
            shaders = modBus.post(new RegisterShadersEvent(ResourceProvider.classpath("assets"))).getShaders().size();
        }

        private void startWorld() {
            loadStructures();
            server = new MinecraftServer();
            minecraft = new Minecraft();
            // As the client's resource reload does: bake the layers, then make each renderer.
            EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
            layerDefinitions.forEach((layer, definition) -> dispatcher.getEntityModels().register(layer, definition.get()));
            dispatcher.register(EntityType.PLAYER, (EntityRendererProvider<AbstractClientPlayer>) PlayerRenderer::new);
            entityRenderers.forEach(dispatcher::register);
            player = new ServerPlayer(server, server.overworld(), "Player");
            server.getPlayerList().placeNewPlayer(player);
            NetworkRegistry.connect(player);
            clientLevel = new ClientLevel(Level.OVERWORLD);
            localPlayer = new LocalPlayer(clientLevel, "Player");
            // The client's player is the same entity as the server's, as the network would make it.
            localPlayer.setId(player.getId());
            localPlayer.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            minecraft.setLevel(clientLevel, localPlayer);
            tracker = new EntityTracker(minecraft, player);
        }

        // As the server's data load does: each worldgen/structure JSON of the mod, decoded by its type's codec.
        private void loadStructures() {
            String dir = "data/" + modId + "/worldgen/structure/";
            ClassLoader loader = GameLauncher.class.getClassLoader();
            Set<String> files = new TreeSet<>();
            try {
                for (URL url : Collections.list(loader.getResources(dir))) {
                    if (url.getProtocol().equals("jar")) {
                        try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                            jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(dir) && n.endsWith(".json"))
                                    .forEach(n -> files.add(n.substring(dir.length())));
                        }
                    } else {
                        try (Stream<Path> s = Files.list(Paths.get(url.toURI()))) {
                            s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".json")).forEach(files::add);
                        }
                    }
                }
                for (String f : files) {
                    try (Reader r = new InputStreamReader(loader.getResourceAsStream(dir + f), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.get(ResourceLocation.parse(json.get("type").getAsString()));
                        if (type == null) throw new IllegalStateException("Unknown structure type in " + dir + f);
                        // Structures go into a built-in registry here, where the game keeps them
                        // in the world's data-driven registry loaded with the datapacks.
                        BuiltInRegistries.STRUCTURE.register(ResourceLocation.fromNamespaceAndPath(modId, f.substring(0, f.length() - 5)),
                                type.codec().decode(json));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }

        private static CommentedConfig readModsToml(ClassLoader loader) {
            try (InputStream in = loader.getResourceAsStream(MODS_TOML)) {
                if (in == null) throw new IllegalStateException(MODS_TOML + " is not on the classpath");
                return new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private void applyEnumExtensions(ClassLoader loader, String path) {
            try (InputStream in = loader.getResourceAsStream(path)) {
                if (in == null) throw new IllegalStateException(path + " named in " + MODS_TOML + " is missing");
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    enumExtensions.addAll(EnumExtender.apply(r, loader));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Enum extensions of " + modId + " failed", e);
            }
        }

        // Every class under the mod's package, from each folder or jar that holds it, loaded without running its initialiser.
        private static List<Class<?>> findModClasses(ClassLoader loader) {
            Set<String> names = new TreeSet<>();
            try {
                // Classes are found only under the fixed MOD_PACKAGE, where NeoForge scans the
                // whole mod file for annotated classes.
                for (URL url : Collections.list(loader.getResources(MOD_PACKAGE))) {
                    scan(url, names);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (names.isEmpty()) throw new IllegalStateException(MOD_PACKAGE + " is not on the classpath");
            List<Class<?>> classes = new ArrayList<>();
            for (String n : names) {
                String cn = n.substring(0, n.length() - ".class".length()).replace('/', '.');
                try {
                    classes.add(Class.forName(cn, false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    throw new IllegalStateException("Mod class " + cn + " could not be loaded", e);
                }
            }
            return classes;
        }

        private static void scan(URL url, Set<String> names) {
            try {
                if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        jar.stream().map(e -> e.getName())
                                .filter(n -> n.startsWith(MOD_PACKAGE + "/") && n.endsWith(".class"))
                                .forEach(names::add);
                    }
                } else {
                    Path dir = Paths.get(url.toURI());
                    Path root = dir.getRoot().resolve(dir.subpath(0, dir.getNameCount() - MOD_PACKAGE.split("/").length));
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }

        // The mod's constructor may ask for its bus, its container and the side, in any order.
        private Object construct(Class<?> modClass) {
            Constructor<?>[] ctors = modClass.getConstructors();
            if (ctors.length != 1) throw new IllegalStateException(modClass.getName() + " needs exactly one public constructor");
            Class<?>[] types = ctors[0].getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // NeoForge also accepts FMLModContainer as a constructor parameter; here it falls
                // to the unsupported case and throws.
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
                else throw new IllegalStateException("Mod constructor parameter " + types[i].getName() + " is not supported");
            }
            try {
                return ctors[0].newInstance(args);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private void fireRegisterEvents() {
            List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
            for (Field f : Registries.class.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != ResourceKey.class) continue;
                try {
                    ResourceKey<? extends Registry<?>> key = cast(f.get(null));
                    if (BuiltInRegistries.byKey(key) != null) keys.add(key);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            keys.sort(Comparator.<ResourceKey<? extends Registry<?>>>comparingInt(k -> {
                int i = REGISTRY_ORDER.indexOf(k.location().getPath());
                return i < 0 ? REGISTRY_ORDER.size() : i;
            }).thenComparing(k -> k.location().toString()));
            for (ResourceKey<? extends Registry<?>> key : keys) {
                modBus.post(new RegisterEvent(key));
                long n = BuiltInRegistries.byKey(key).keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
                if (n > 0) registryCounts.put(key.location().getPath(), (int) n);
            }
        }

        private void loadConfigs() {
            Path dir = Paths.get(System.getProperty("fml.gameDir", "."), "config");
            for (ModConfig config : container.getConfigs()) {
                Path file = dir.resolve(config.getFileName());
                boolean existed = Files.exists(file);
                config.load(dir);
                configFiles.add(config.getType() + " " + file + (existed ? " (read)" : " (written with defaults)"));
            }
        }

        private void buildCreativeTabs() {
            try {
                // The vanilla tabs register themselves when their holder class initialises.
                Class.forName("net.minecraft.world.item.CreativeModeTabs", true, GameLauncher.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> e : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
                CreativeModeTab tab = e.getValue();
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, new RegistryAccess()));
                List<ItemStack> contents = new ArrayList<>(tab.getDisplayItems());
                contents.addAll(modBus.post(new BuildCreativeModeTabContentsEvent(tab, e.getKey())).getEntries());
                tabContents.put(e.getKey(), contents);
            }
        }

        public void printSummary() {
            System.out.println("== " + modId + " loaded ==");
            System.out.println("enum extensions: " + enumExtensions);
            System.out.println("event subscribers: " + subscribers.size());
            registryCounts.forEach((k, v) -> System.out.println("registry " + k + ": " + v + " " + modId + " entries"));
            System.out.println("entity attribute sets: " + CommonHooks.modifiableAttributes().size());
            System.out.println("network payloads: " + NetworkRegistry.payloadCount());
            tabContents.forEach((k, v) -> {
                if (v.isEmpty()) return;
                List<String> items = new ArrayList<>();
                for (ItemStack s : v) items.add(String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem())));
                System.out.println("tab " + k.location() + " (" + v.size() + "): " + String.join(", ", items));
            });
            configFiles.forEach(f -> System.out.println("config " + f));
            System.out.println("model layers: " + layerDefinitions.size() + ", entity renderers: " + entityRenderers.size()
                    + ", shaders: " + shaders);
            System.out.println("ticks run: " + ticks + " (server tick count " + server.getTickCount() + ")");
            Map<String, Integer> alive = new HashMap<>();
            server.getAllLevels().forEach(level -> level.getAllEntities().forEach(en -> {
                if (en.isAlive()) alive.merge(level.dimension().location() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(en.getType()), 1, Integer::sum);
            }));
            alive.forEach((k, v) -> System.out.println("alive " + k + ": " + v));
            System.out.println("client entities: " + clientLevel.getAllEntities().size());
            System.out.println("vertices drawn: " + BufferUploader.drawnVertices() + " in " + BufferUploader.drawCalls() + " draw calls");
        }

        @SuppressWarnings("unchecked")
        private static <T> T cast(Object o) {
            return (T) o;
        }
    }
}
