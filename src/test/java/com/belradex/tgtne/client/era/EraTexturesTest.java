/*
 * Builds two small era jars in a temporary directory and serves them over a local download server.
 * Before any test runs, two worker threads fetch each jar through VersionJarCache and extract it
 * with TextureExtractor. The tests then read the results back through the assets root, through
 * EraResourceManager.ERA_PACK (whose assets root is set to the b1.7.3 extraction), and through
 * EraSpritePool, which maps an era, a kind and a name to a hash-named shared sprite. The
 * tgtne.versionManifest property is shared state: setup points it at the server, and any test that
 * changes it restores it in a finally block.
 */
package com.belradex.tgtne.client.era;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DownloadServer;

/** The era texture job: era jars are fetched from the stand-in server, cached, extracted, pooled and served. */
class EraTexturesTest {
    /**
     * All tests share this static directory: jar() writes each era's jar into it, and the download
     * server serves from it.
     */
    @TempDir
    static Path served;
    static DownloadServer server;
    /**
     * These bytes are written as the 1.13.2 jar's old_magma.png.mcmeta, and the extracted
     * magma.png.mcmeta must match them byte for byte.
     */
    static final byte[] MAGMA_META = "{\"animation\":{\"frametime\":8}}".getBytes(StandardCharsets.UTF_8);

    @BeforeAll
    static void fetchAndExtract() throws Exception {
        // Clearing the cache first makes the jars download in this run rather than come from an
        // earlier one, so the download path is exercised.
        deleteTree(FabricLoader.getInstance().getGameDir().resolve("tgtne-cache"));
        // b1.7.3: a terrain.png sheet whose tile i is filled with colour(i), and a gui/items.png with
        // only the bed's tile 45 drawn.
        BufferedImage terrain = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 256; i++) {
            for (int y = 0; y < 16; y++) {
                // Tile i fills the 16x16 cell at column i % 16 and row i / 16; for example, tile 1
                // covers pixels (16..31, 0..15).
                for (int x = 0; x < 16; x++) terrain.setRGB(i % 16 * 16 + x, i / 16 * 16 + y, colour(i));
            }
        }
        BufferedImage items = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        // Tile 45 is at column 45 % 16 = 13 and row 45 / 16 = 2, so its top-left pixel is (208,
        // 32), and only that one pixel is drawn.
        items.setRGB(13 * 16, 2 * 16, colour(45));
        jar("b1.7.3", Map.of("terrain.png", png(terrain), "gui/items.png", png(items)));
        BufferedImage stone = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        // A single distinct pixel tells this jar's stone apart from the b1.7.3 sheet's stone once
        // both are in the pool.
        stone.setRGB(0, 0, 0xFF123456);
        // The jar's own animation for a texture the rename table gives a new name.
        renames().put("block/old_magma", "block/magma");
        jar("1.13.2", Map.of("assets/minecraft/textures/block/stone.png", png(stone),
                "assets/minecraft/textures/block/old_magma.png", png(new BufferedImage(16, 48, BufferedImage.TYPE_INT_ARGB)),
                "assets/minecraft/textures/block/old_magma.png.mcmeta", MAGMA_META));
        // The manifest URL is only known once the server is up, so the property is set afterwards.
        server = DownloadServer.start(served);
        System.setProperty("tgtne.versionManifest", server.manifestUrl());

        // As EraResourceManager's extract workers do, several eras at once; then the pack points at one.
        ExecutorService workers = Executors.newFixedThreadPool(2);
        List<Future<Path>> jobs = new ArrayList<>();
        for (String id : List.of("b1.7.3", "1.13.2")) {
            // Each job resolves the jar (downloading it on a cache miss) and then extracts it, so
            // two eras download and extract concurrently.
            jobs.add(workers.submit(() -> TextureExtractor.extractAssets(id, VersionJarCache.getOrDownloadJar(id))));
        }
        // get() waits for each job and rethrows any failure, so setup fails if either era fails.
        for (Future<Path> job : jobs) job.get();
        workers.shutdown();
        // Only b1.7.3 becomes the pack's assets root, yet the 1.13.2 stone is still reached
        // through the pool later on.
        EraResourceManager.ERA_PACK.setAssetsRoot(TextureExtractor.assetsRootOf("b1.7.3"));
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    @Test
    void eraJarsAreFetchedCachedExtractedAndServed() throws Exception {
        Path jar = FabricLoader.getInstance().getGameDir().resolve("tgtne-cache/jars/b1.7.3.jar");
        assertTrue(Files.isRegularFile(jar));
        // A cached jar needs no network: with the manifest unreachable it is still returned.
        String manifest = System.getProperty("tgtne.versionManifest");
        // Nothing listens on port 1, so the call can succeed only by returning the cached file
        // without fetching the manifest.
        System.setProperty("tgtne.versionManifest", "http://127.0.0.1:1/none");
        try {
            assertEquals(jar, VersionJarCache.getOrDownloadJar("b1.7.3"));
        } finally {
            System.setProperty("tgtne.versionManifest", manifest);
        }
        // Tile 1 of the sheet is stone: written under its modern name and pooled.
        Path stone = TextureExtractor.assetsRootOf("b1.7.3").resolve("assets/minecraft/textures/block/stone.png");
        // colour(1) is 0xFF010305: the sheet's tile 1, saved under the modern path.
        assertEquals(colour(1), ImageIO.read(stone.toFile()).getRGB(0, 0));
        assertEquals(colour(1), pooled("b1.7.3", "stone").getRGB(0, 0));
        assertEquals(0xFF123456, pooled("1.13.2", "stone").getRGB(0, 0));
        // The mcmeta lands under the renamed texture's path, not under old_magma.
        assertArrayEquals(MAGMA_META, Files.readAllBytes(TextureExtractor.assetsRootOf("1.13.2")
                .resolve("assets/minecraft/textures/block/magma.png.mcmeta")));
    }

    @Test
    void anUnknownVersionOrAFailedDownloadSaysWhich() {
        // The served manifest has no such id, and the exception message must name the version.
        assertTrue(assertThrows(IOException.class, () -> VersionJarCache.getOrDownloadJar("9.9-none"))
                .getMessage().contains("9.9-none"));
        String manifest = System.getProperty("tgtne.versionManifest");
        System.setProperty("tgtne.versionManifest", "http://127.0.0.1:1/none");
        try {
            // b1.8.1 has no cached jar, so the manifest fetch is attempted, and its failure
            // message must carry the URL.
            assertTrue(assertThrows(IOException.class, () -> VersionJarCache.getOrDownloadJar("b1.8.1"))
                    .getMessage().contains("version manifest from http://127.0.0.1:1/none failed"));
        } finally {
            System.setProperty("tgtne.versionManifest", manifest);
        }
    }

    @Test
    void theBlockAtlasStitchesThePooledSprites() throws IOException {
        JsonObject source;
        // Reads the blocks atlas definition from the classpath; only its first source is used.
        try (InputStream in = getClass().getResourceAsStream("/assets/minecraft/atlases/blocks.json")) {
            source = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class)
                    .getAsJsonArray("sources").get(0).getAsJsonObject();
        }
        List<Identifier> listed = new ArrayList<>();
        // Listing the mod namespace under the source directory must include the pooled stone
        // sprite at textures/<prefix><hash>.png.
        EraResourceManager.ERA_PACK.listResources(PackType.CLIENT_RESOURCES, "the-game-that-never-ends",
                "textures/" + source.get("source").getAsString(), (id, supplier) -> listed.add(id));
        String hash = EraSpritePool.spriteFor("b1.7.3", "block", "stone");
        assertTrue(listed.contains(Identifier.fromNamespaceAndPath("the-game-that-never-ends",
                "textures/" + source.get("prefix").getAsString() + hash + ".png")));
    }

    @Test
    void legacyWaterComesFromThePackAndNotFromThePool() {
        // A null result means the pool holds no b1.7.3 water; the water and lava files are served
        // in the minecraft namespace instead.
        assertNull(EraSpritePool.spriteFor("b1.7.3", "block", "water_still"));
        assertNotNull(minecraftResource("textures/block/water_still.png"));
        assertNotNull(minecraftResource("textures/block/water_still.png.mcmeta"));
        assertNotNull(minecraftResource("textures/block/lava_flow.png"));
    }

    @Test
    void atlasChestAndBedTilesGiveTheLegacyChestBedAndBedItem() {
        assertNotNull(minecraftResource("blockstates/chest.json"));
        assertNotNull(minecraftResource("textures/block/tgtne_chest_front.png"));
        assertNotNull(minecraftResource("blockstates/red_bed.json"));
        assertNotNull(minecraftResource("models/block/tgtne_bed_head.json"));
        // Tile 45 of gui/items.png is the bed item, bound to every colour's bed.
        assertNotNull(minecraftResource("models/item/tgtne_bed.json"));
        assertNotNull(minecraftResource("items/white_bed.json"));
    }

    /**
     * getResource gives no supplier for an absent path, which is what the assertNotNull checks
     * rely on.
     */
    private static IoSupplier<InputStream> minecraftResource(String path) {
        return EraResourceManager.ERA_PACK.getResource(PackType.CLIENT_RESOURCES,
                Identifier.fromNamespaceAndPath("minecraft", path));
    }

    private static BufferedImage pooled(String manifestId, String name) throws IOException {
        // Pooled sprites are stored once under textures/era_shared/<hash>.png in the mod
        // namespace, and the hash comes from the pool lookup.
        String hash = EraSpritePool.spriteFor(manifestId, "block", name);
        IoSupplier<InputStream> sprite = EraResourceManager.ERA_PACK.getResource(PackType.CLIENT_RESOURCES,
                Identifier.fromNamespaceAndPath("the-game-that-never-ends", "textures/era_shared/" + hash + ".png"));
        try (InputStream in = sprite.get()) {
            return ImageIO.read(in);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> renames() throws ReflectiveOperationException {
        // The private static map is reached by reflection; the unchecked cast assumes it is a
        // mutable Map<String, String>, since put is called on it.
        Field renames = LegacyTextureNames.class.getDeclaredField("MODERN_RENAMES");
        renames.setAccessible(true);
        return (Map<String, String>) renames.get(null);
    }

    private static int colour(int tile) {
        // Each channel is the tile times 1, 3 and 5; tile 45 gives 0xFF2D87E1, and tiles up to 51
        // stay free of carries between channels.
        return 0xFF000000 | tile * 0x010305;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void jar(String id, Map<String, byte[]> entries) throws IOException {
        // Writes served/<id>.jar, the file the download server hands out for that id.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(served.resolve(id + ".jar")))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
            }
        }
    }

    private static void deleteTree(Path root) throws IOException {
        // On a first run there is no cache directory, and nothing needs deleting.
        if (!Files.exists(root)) return;
        try (var walk = Files.walk(root)) {
            // Paths are deleted deepest first, so every directory is already empty when
            // Files.delete reaches it; deleting a non-empty directory would throw.
            for (Path p : walk.sorted((a, b) -> b.getNameCount() - a.getNameCount()).toList()) Files.delete(p);
        }
    }
}
