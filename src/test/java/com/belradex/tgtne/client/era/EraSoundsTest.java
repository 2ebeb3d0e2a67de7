/*
 * Fetches a recording for the current era through the era sound provider and checks that it is
 * cached and served. The test stores the bytes under their SHA-1 in the objects layout the
 * download server serves. It adds a row for the current era to EraSoundFiles by reflection, then
 * polls the provider until it reports an era location and the cache file exists. A second pass
 * deletes the cache file and polls again, so a refetch is exercised. The bytes are then read back
 * through the wrapped resource lookup and through the era pack.
 */
package com.belradex.tgtne.client.era;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraSoundFiles;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DownloadServer;

/** The era sound job: an era's row is fetched from the stand-in server into the cache and served. */
class EraSoundsTest {
    /**
     * Root the download server serves, holding files at objects/<first two hex characters>/<hash>.
     */
    @TempDir
    Path served;

    @Test
    @SuppressWarnings("unchecked")
    void anEraRecordingIsFetchedCachedAndServed() throws Exception {
        byte[] recording = "OggS stone step of an old era".getBytes(StandardCharsets.UTF_8);
        // The hex SHA-1 names the file, and its first two characters name the directory.
        String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(recording));
        Files.createDirectories(served.resolve("objects/" + sha1.substring(0, 2)));
        Files.write(served.resolve("objects/" + sha1.substring(0, 2) + "/" + sha1), recording);
        // The bundled sound_files.txt has no rows yet, so the test gives the current era one.
        MinecraftEra era = ClientEraState.getCurrent();
        // BY_ERA is a private static map keyed by version manifest id and then by sound path; each
        // Entry carries the hash and the byte length.
        Field byEra = EraSoundFiles.class.getDeclaredField("BY_ERA");
        byEra.setAccessible(true);
        ((Map<String, Map<String, EraSoundFiles.Entry>>) byEra.get(null))
                .computeIfAbsent(era.versionManifestId(), k -> new HashMap<>())
                .put("step/stone1", new EraSoundFiles.Entry(sha1, recording.length));

        // The sound library asks for netherrack's own step; the fallback table names stone's. The
        // first ask misses and queues the fetch, so the sound plays modern until it lands.
        Identifier modern = Identifier.fromNamespaceAndPath("minecraft", "sounds/block/netherrack/step1.ogg");
        Identifier key = modern;
        // The cache mirrors the objects layout under tgtne-cache/sounds in the game directory.
        Path cached = FabricLoader.getInstance().getGameDir()
                .resolve("tgtne-cache/sounds/" + sha1.substring(0, 2) + "/" + sha1);
        try (DownloadServer server = DownloadServer.start(served)) {
            // Points the fetcher at this server's objects URL while the server is running.
            System.setProperty("tgtne.resourceObjects", server.objectsUrl());
            for (int pass = 0; pass < 2; pass++) {
                // Once served, the file is evicted as the budget sweep does: the next asks fetch it again.
                if (pass == 1) Files.delete(cached);
                long deadline = System.currentTimeMillis() + 10_000;
                // The loop ends only when the provider gives a location other than the modern one
                // and the cache file exists. It sleeps 50 ms between checks and gives up after 10
                // seconds.
                while ((key = EraSoundProvider.eraLocation(modern)).equals(modern) || !Files.isRegularFile(cached)) {
                    assertTrue(System.currentTimeMillis() < deadline, "era recording not fetched in time");
                    Thread.sleep(50);
                }
            }
        }
        // The wrapped lookup finds nothing itself, so the resource can only come from the era
        // provider's cache.
        Optional<Resource> resource = EraSoundProvider.wrap(location -> Optional.empty()).getResource(key);
        try (InputStream in = resource.orElseThrow().open()) {
            assertArrayEquals(recording, in.readAllBytes());
        }
        // The era pack serves the same bytes under the era's own sound path, step/stone1.
        try (InputStream in = EraResourceManager.ERA_PACK.getResource(PackType.CLIENT_RESOURCES,
                Identifier.fromNamespaceAndPath("minecraft", "sounds/step/stone1.ogg")).get()) {
            assertArrayEquals(recording, in.readAllBytes());
        }
    }
}
