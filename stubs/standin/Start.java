// Stand-in start (not a host type): does Fabric Loader's and the game's part to run the mod without the game (see README, "stubs/").
/*
 * Usage: java -cp <compiled classes and resources>:<dependencies> standin.Start [--world DIR]
 * [--seed N] [--ticks N] [--skip N] [--command TEXT]... [--downloads DIR]
 * (or: mvn -q compile exec:java -Dexec.args="..."). It reads fabric.mod.json from the classpath
 * and calls the "main" then the "client" entrypoints; starts a server on the world folder DIR (default run/world) with the
 * overworld, nether and end and the seed N (default 0); joins one player, whose client is the one
 * stand-in client, and loads the chunks around it; runs the given number of server and client ticks
 * (default 200), pressing the skip-days key the given number of times spread over them; draws the
 * HUD after joining and after the ticks, printing its text and the era progress; runs each typed
 * command as that player, printing the replies the player reads in chat; and saves the world, so a
 * second run on the same folder carries on where this one stopped. Era jars and sound objects are
 * fetched from the stand-in download server, serving DIR (default run/downloads) on 127.0.0.1.
 * The game folder (config, caches) is the system property standin.gameDir, else the working directory.
 */
package standin;

import com.belradex.tgtne.client.era.ClientEraState;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class Start {
    private static final String SKIP_DAYS_KEY = "key.tgtne.skip_days";
    private static final int CHUNK_RADIUS = 2;

    private Start() {}

    public static void main(String[] args) throws Exception {
        Path world = Path.of("run", "world");
        long seed = 0;
        int ticks = 200;
        int skips = 0;
        Path downloads = Path.of("run", "downloads");
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String value = i + 1 < args.length ? args[i + 1] : null;
            switch (args[i]) {
                case "--world" -> world = Path.of(value);
                case "--seed" -> seed = Long.parseLong(value);
                case "--ticks" -> ticks = Integer.parseInt(value);
                case "--skip" -> skips = Integer.parseInt(value);
                case "--command" -> commands.add(value);
                case "--downloads" -> downloads = Path.of(value);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]
                        + " (use --world DIR --seed N --ticks N --skip N --command TEXT --downloads DIR)");
            }
            i++;
        }

        // Era jars and sound objects come from the stand-in download server on this machine.
        Files.createDirectories(downloads);
        DownloadServer mojang = DownloadServer.start(downloads);
        System.setProperty("tgtne.versionManifest", mojang.manifestUrl());
        System.setProperty("tgtne.resourceObjects", mojang.objectsUrl());
        initializeMods();
        MinecraftServer server = new MinecraftServer(world, seed);
        server.start();
        ServerPlayer player = joinClient(server);
        Minecraft client = Minecraft.getInstance();
        System.out.println("Joined " + world + " (seed " + seed + ")");
        printHud(client);

        KeyMapping skipKey = KeyMappingHelper.registered().stream()
                .filter(k -> k.getName().equals(SKIP_DAYS_KEY)).findFirst().orElseThrow();
        int pressed = 0;
        for (int t = 0; t < ticks; t++) {
            // Presses are spread evenly over the run. The client sends each on its tick and the
            // server handles it on the tick that follows.
            while (pressed < skips && t >= (long) pressed * ticks / skips) {
                skipKey.press();
                pressed++;
            }
            clientTick(client);
            server.tickServer();
        }
        client.runTasks();
        System.out.println("After " + server.getTickCount() + " ticks and " + pressed + " skip-days presses:");
        printHud(client);

        for (String command : commands) {
            System.out.println("> " + command);
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
            client.runTasks();
        }
        server.stop();
        mojang.close();
    }

    private static boolean initialized;

    /**
     * Fabric Loader's part: the "main" entrypoints of fabric.mod.json, then the "client" ones. Like
     * the loader, it runs them once per process: later calls (tests sharing one JVM) do nothing.
     */
    public static synchronized void initializeMods() throws IOException, ReflectiveOperationException {
        if (initialized) return;
        initialized = true;
        Map<?, ?> entrypoints;
        try (InputStream in = Start.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IOException("fabric.mod.json is not on the classpath");
            Map<?, ?> mod = (Map<?, ?>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            entrypoints = (Map<?, ?>) mod.get("entrypoints");
        }
        for (Object name : (List<?>) entrypoints.get("main")) {
            ((ModInitializer) create((String) name)).onInitialize();
        }
        for (Object name : (List<?>) entrypoints.get("client")) {
            ((ClientModInitializer) create((String) name)).onInitializeClient();
        }
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * Joins a player to the server's overworld as the stand-in client's player, then loads the
     * chunks around it and sends them to the client.
     */
    public static ServerPlayer joinClient(MinecraftServer server) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.5, 64, 0.5);
        Minecraft client = Minecraft.getInstance();
        client.player = player;
        client.level = new ClientLevel(level.dimension());
        ClientPlayNetworking.connect(player);
        server.placeNewPlayer(player);
        for (int x = -CHUNK_RADIUS; x <= CHUNK_RADIUS; x++) {
            for (int z = -CHUNK_RADIUS; z <= CHUNK_RADIUS; z++) {
                client.level.getChunkSource().receive(level.getChunkSource().getChunk(x, z));
            }
        }
        client.runTasks();
        return player;
    }

    /** One client tick: the tasks the client was sent, then the end-of-tick listeners. */
    public static void clientTick(Minecraft client) {
        client.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** Draws the HUD elements and prints their text and the era progress the bar shows. */
    private static void printHud(Minecraft client) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320, 240);
        for (HudElementRegistry.HudElement element : HudElementRegistry.elements()) {
            element.render(graphics, new DeltaTracker());
        }
        for (String line : graphics.drawnText()) System.out.println("[hud] " + line);
        System.out.printf("[hud] era progress %.1f%%%n", ClientEraState.getProgress() * 100);
    }
}
