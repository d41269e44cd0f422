// Example: plays the loader's part (fabric, forge or neoforge) for the mod, runs the ticks and prints what got registered.
package example;

import com.google.gson.*;
import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Consumer;
import java.util.regex.*;
import java.util.stream.Stream;
import net.fabricmc.api.*;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.*;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.*;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.Channel;
import net.minecraftforge.registries.RegisterEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class LoaderExample {
    /** The registries the mod fills, in the order Forge and NeoForge post their RegisterEvents. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(Registries.SOUND_EVENT,
            Registries.PARTICLE_TYPE, Registries.ENTITY_TYPE, Registries.ITEM, Registries.CREATIVE_MODE_TAB);
    private static final Map<String, Collection<?>> held = new LinkedHashMap<>();
    private static Consumer<MinecraftServer> serverTick;
    private static Consumer<Minecraft> clientTick;

    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "fabric";
        int rounds = args.length > 1 ? Integer.parseInt(args[1]) : 40;
        Path gameDir = Path.of("run");
        load(loader, gameDir);
        MinecraftServer server = startServer();
        ServerLevel level = server.overworld();
        Minecraft mc = startClient(server);
        for (int i = 0; i < rounds; i++) tick(server, mc);

        System.out.println("== " + loader + ": " + rounds + " ticks, config dir " + gameDir.resolve("config"));
        Map<String, Collection<?>> all = new LinkedHashMap<>();
        for (ResourceKey<? extends Registry<?>> key : REGISTRIES) {
            all.put(key.identifier().getPath(), BuiltInRegistries.registry(key).keySet().stream()
                    .filter(id -> id.getNamespace().equals("skywyrms")).toList());
        }
        all.putAll(held);
        all.forEach((what, values) -> System.out.println(what + " (" + values.size() + "): "
                + values.stream().map(LoaderExample::name).toList()));
        System.out.println("overworld at tick " + server.getTickCount() + " holds " + level.getEntities().size() + " entities:");
        for (Entity e : level.getEntities()) {
            System.out.printf("  %s '%s' at %.1f %.1f %.1f%n", e.getClass().getSimpleName(), e.getName().getString(),
                    e.getX(), e.getY(), e.getZ());
        }
    }

    /** Calls the named loader's entry classes and posts its registration events; gameDir holds config/. */
    public static void load(String loader, Path gameDir) throws Exception {
        // The NeoForge bus logs through log4j-api; its simple logger spares the "no implementation" warning.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        FabricLoader.setGameDir(gameDir);
        net.minecraftforge.fml.loading.FMLPaths.setGameDir(gameDir);
        net.neoforged.fml.loading.FMLPaths.setGameDir(gameDir);
        switch (loader) {
            case "fabric" -> fabric();
            case "forge" -> forge();
            case "neoforge" -> neoforge();
            default -> throw new IllegalArgumentException("loader must be fabric, forge or neoforge: " + loader);
        }
    }

    /** A server with its flat overworld and one player, "Player", standing at 0.5 64 0.5. */
    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
        player.setPos(0.5, 64, 0.5);
        server.overworld().addFreshEntity(player);
        server.getPlayerList().add(player);
        return server;
    }

    /** The client joined to the server: a client level and the local player of the server's first player. */
    public static Minecraft startClient(MinecraftServer server) {
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        Minecraft mc = Minecraft.getInstance();
        mc.singleplayerServer = server;
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, "Player");
        mc.player.setUUID(player.getUUID());
        mc.player.setPos(player.getX(), player.getY(), player.getZ());
        mc.level.addFreshEntity(mc.player);
        return mc;
    }

    /** One round: the server tick and the loader's server tick hook, then the client's. */
    public static void tick(MinecraftServer server, Minecraft mc) {
        server.tick();
        serverTick.accept(server);
        mc.tick();
        clientTick.accept(mc);
    }

    /** Fabric: the entrypoints named in fabric.mod.json, main then client; the tick events' invokers. */
    private static void fabric() throws Exception {
        JsonObject entrypoints = JsonParser.parseString(resource("fabric.mod.json")).getAsJsonObject().getAsJsonObject("entrypoints");
        // Fabric Loader also accepts entries naming a member ("Class::member") or objects with an
        // adapter. Here each entry must be a plain class name with a public no-argument
        // constructor, and the client entrypoints run whatever the environment.
        for (JsonElement e : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(e)).onInitialize();
        for (JsonElement e : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(e)).onInitializeClient();
        serverTick = ServerTickEvents.END_SERVER_TICK.invoker()::onEndTick;
        clientTick = ClientTickEvents.END_CLIENT_TICK.invoker()::onEndTick;
        held.put("attributes", FabricDefaultAttributeRegistry.ATTRIBUTES.keySet());
        held.put("payload receivers", ServerPlayNetworking.RECEIVERS.keySet());
        held.put("renderers", EntityRendererRegistry.RENDERERS.keySet());
        held.put("model layers", ModelLayerRegistry.LAYERS.keySet());
        held.put("particle providers", ParticleProviderRegistry.getInstance().providers.keySet());
        held.put("key mappings", KeyMappingHelper.KEYS);
    }

    /** Forge: the @Mod class built with a loading context, then the registration events on their buses. */
    private static void forge() throws Exception {
        String modId = modId("META-INF/mods.toml");
        BusGroup modBus = new BusGroup();
        for (Class<?> c : modClasses()) {
            var mod = c.getAnnotation(net.minecraftforge.fml.common.Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                // Forge also builds @Mod classes that have a no-argument constructor. Here the
                // constructor must take an FMLJavaModLoadingContext, or getConstructor throws
                // NoSuchMethodException.
                c.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
            }
        }
        for (var key : REGISTRIES) RegisterEvent.getBus(modBus).post(new RegisterEvent(key));
        var attributes = new EntityAttributeCreationEvent();
        EntityAttributeCreationEvent.BUS.post(attributes);
        EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRenderersEvent.RegisterLayerDefinitions.BUS.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        RegisterParticleProvidersEvent.BUS.post(new RegisterParticleProvidersEvent());
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent());
        serverTick = server -> TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(server));
        clientTick = mc -> TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        held.put("attributes", attributes.attributes.keySet());
        held.put("payload channel", Channel.CHANNELS.stream().flatMap(ch -> ch.mains.keySet().stream()).toList());
        held.put("renderers", EntityRenderersEvent.RegisterRenderers.RENDERERS.keySet());
        held.put("model layers", EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.keySet());
        held.put("particle providers", RegisterParticleProvidersEvent.PROVIDERS.keySet());
        held.put("key mappings", RegisterKeyMappingsEvent.KEYS);
    }

    /** NeoForge: the @Mod classes for the client dist built with a real mod bus, then the events on that bus. */
    private static void neoforge() throws Exception {
        String modId = modId("META-INF/neoforge.mods.toml");
        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> c : modClasses()) {
            var mod = c.getAnnotation(net.neoforged.fml.common.Mod.class);
            // FML checks the dist the game is really running, while this example always acts as
            // the client. NeoForge can also inject other arguments, such as the ModContainer or
            // the Dist, while here only a constructor taking a single IEventBus is found.
            if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                c.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        for (var key : REGISTRIES) modBus.post(new net.neoforged.neoforge.registries.RegisterEvent(key));
        var attributes = modBus.post(new net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent());
        modBus.post(new net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent());
        modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers());
        modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent());
        modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent());
        serverTick = server -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.ServerTickEvent.Post(server));
        clientTick = mc -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientTickEvent.Post());
        held.put("attributes", attributes.attributes.keySet());
        held.put("payload handlers", PayloadRegistrar.TO_SERVER.keySet());
        held.put("renderers", net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers.RENDERERS.keySet());
        held.put("model layers", net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.keySet());
        held.put("particle providers", net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent.PROVIDERS.keySet());
        held.put("key categories", net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent.CATEGORIES);
        held.put("key mappings", net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent.KEYS);
    }

    private static String resource(String path) throws IOException {
        try (InputStream in = LoaderExample.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing " + path + " on the classpath");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String modId(String toml) throws IOException {
        // A mods.toml can list several mods, but this regex takes only the first modId line
        // instead of parsing the TOML.
        Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(resource(toml));
        if (!m.find()) throw new IllegalStateException("No modId in " + toml);
        return m.group(1);
    }

    /** The compiled classes under com/veldatro in the classpath's class folders, by name (the @Mod candidates). */
    private static List<Class<?>> modClasses() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(LoaderExample.class.getClassLoader().getResources("com/veldatro"))) {
            if (!url.getProtocol().equals("file")) continue;
            Path dir = Path.of(url.toURI()), root = dir.getParent().getParent();
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, LoaderExample.class.getClassLoader()));
                }
            }
        }
        return classes;
    }

    private static Object create(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getConstructor().newInstance();
    }

    private static String name(Object o) {
        if (o instanceof EntityType<?> t) return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(t));
        if (o instanceof ParticleType<?> t) return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(t));
        if (o instanceof CustomPacketPayload.Type<?> t) return t.id().toString();
        if (o instanceof KeyMapping k) return k.getName();
        if (o instanceof KeyMapping.Category c) return c.id().toString();
        return o.toString();
    }
}
