/*
 * Boots the mod once per JVM and gives tests started servers plus lookups into them. init writes
 * the mod's properties file before it runs the mod initializers, so that setting is already on
 * disk when they load. server calls init first, so a test may begin with either call.
 */
package com.belradex.tgtne;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import standin.Start;

/**
 * Runs the mod as the start does: both entrypoints once per test JVM, then a started server per
 * world folder. The config it writes first turns texture downloads off, so no test leaves the
 * machine.
 */
public final class TestGame {

    /**
     * Set before the work runs, so later calls return at once even if the first one threw; a
     * failed init is not retried.
     */
    private static boolean started;

    private TestGame() {
    }

    public static synchronized void init() {
        if (started) return;
        started = true;
        try {
            // The file is the mod id plus ".properties" in Fabric's config directory, and writing
            // it replaces any earlier content.
            Path config = FabricLoader.getInstance().getConfigDir().resolve(TheGameThatNeverEnds.MOD_ID + ".properties");
            Files.createDirectories(config.getParent());
            Files.writeString(config, "downloadTextures=false\n");
            Start.initializeMods();
        } catch (IOException | ReflectiveOperationException e) {
            // Checked failures are rethrown unchecked, so callers such as static test setup need
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A server on {@code world} (seed 1) that has fired SERVER_STARTING. */
    public static MinecraftServer server(Path world) {
        init();
        MinecraftServer server = new MinecraftServer(world, 1L);
        server.start();
        return server;
    }

    /** The era of a version manifest id, e.g. "b1.7.3". */
    public static MinecraftEra era(String manifestId) {
        // The manifest id's timeline index is used as an index into the registry list, so both
        // must list eras in the same order.
        return EraRegistry.all().get(EraTimeline.indexOfManifest(manifestId));
    }

    public static ServerLevel level(MinecraftServer server, ResourceKey<Level> dimension) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().equals(dimension)) return level;
        }
        // A dimension the server lacks fails the test, with its key as the message.
        throw new AssertionError(dimension);
    }

    public static void tick(MinecraftServer server, int ticks) {
        // Ticks run synchronously on the calling thread; a count of zero or less does nothing.
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
