/*
 * Turns a game jar into an extracted resource-pack directory for one manifest and pools the jar's
 * block, item and entity sprites. extractAssets compares a stamp marker and re-runs only on a
 * mismatch. It detects the jar's layout and dispatches to one layout handler; those handlers
 * funnel textures through writeTexture and entity textures through writeEntityForPack.
 * extractEntities then pools entity textures, generated chest, bed and liquid assets are added,
 * and the sprite map goes to EraSpritePool. Thread-local state (output dir, sprite map, manifest
 * id, jar animation metadata) is set at the start of extractAssets and read by the helpers, so the
 * helpers only work inside that call and on the same thread.
 */
package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.world.EraTimeline;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Static-only utility; the private constructor keeps it from being instantiated.
 */
public final class TextureExtractor {

    /**
     * Plain static field with no synchronization; setExtractRoot replaces it, and extractRoot()
     * fills in a default on first use when it is still null.
     */
    private static Path extractRoot;

    // Per-thread state of the extraction in progress.
    private static final ThreadLocal<Path> CURRENT_OUT_DIR = new ThreadLocal<>();
    /**
     * Maps sprite keys of the form "category/base" (for example "block/water_still", "entity/…",
     * "ber/…") to hashes returned by EraSpritePool; extractAssets hands the finished map to
     * EraSpritePool.writeEraMap.
     */
    private static final ThreadLocal<Map<String, String>> CURRENT_SPRITE_MAP =
            ThreadLocal.withInitial(HashMap::new);
    // The manifest being extracted, for version-gated conversions.
    private static final ThreadLocal<String> CURRENT_MANIFEST_ID =
            ThreadLocal.withInitial(() -> "");
    // Jar animation metadata, keyed by target path, captured during the prescan.
    private static final ThreadLocal<Map<String, byte[]>> CURRENT_JAR_META =
            ThreadLocal.withInitial(Map::of);

    /**
     * BLOCK_DIR and ITEM_DIR decide the pool category in writeTexture and are the output prefixes
     * for the sliced atlas tiles.
     */
    private static final String BLOCK_DIR = "assets/minecraft/textures/block/";
    private static final String ITEM_DIR = "assets/minecraft/textures/item/";

    // Part of the cache stamp, so changing it makes existing caches re-extract.
    private static final int EXTRACTOR_VERSION = 40;

    /**
     * detectLayout picks one value per jar. UNKNOWN writes no layout textures, but extractEntities
     * still runs for it.
     */
    private enum Layout { MODERN, FLAT_ASSETS, SPLIT_LEGACY, ATLAS, UNKNOWN }

    private TextureExtractor() {}

    /**
     * Takes effect for every later extraction and assetsRootOf call; stamps already cached in
     * STAMP_CACHE do not depend on the root.
     */
    public static void setExtractRoot(Path root) {
        extractRoot = root;
    }

    /**
     * Lazily defaults to <game dir>/tgtne-cache/extracted the first time it is needed, if
     * setExtractRoot was never called.
     */
    private static Path extractRoot() {
        if (extractRoot == null) {
            extractRoot = FabricLoader.getInstance().getGameDir()
                    .resolve("tgtne-cache").resolve("extracted");
        }
        return extractRoot;
    }

    /**
     * Returns the extracted directory for manifestId, reusing it when its ".done" marker holds the
     * current stamp. Otherwise it wipes the directory, rebuilds it from jarPath and stamps it. An
     * IOException from any step propagates to the caller and leaves the marker unwritten.
     */
    public static Path extractAssets(String manifestId, Path jarPath) throws IOException {
        Path extractDir = extractRoot().resolve(manifestId);
        Path marker = extractDir.resolve(".done");
        // The stamp is memoized per manifest, so repeated calls in one process reuse the same
        // string.
        String stamp = extractionStamp(manifestId);
        // The marker is compared after strip(), so trailing whitespace or a newline in the file
        // still matches.
        if (Files.isRegularFile(marker)
                && stamp.equals(Files.readString(marker, StandardCharsets.UTF_8).strip())) {
            return extractDir;
        }
        // A stale or partial directory is removed completely, so files from an earlier extractor
        // version cannot linger under the new stamp.
        if (Files.exists(extractDir)) {
            deleteTree(extractDir);
        }
        Files.createDirectories(extractDir);

        // Resets all thread-local state before any handler runs. Clearing CURRENT_JAR_META matters
        // because the ATLAS and UNKNOWN paths never call prescanMeta, so without the reset they
        // would apply the previous era's metadata.
        CURRENT_SPRITE_MAP.get().clear();
        CURRENT_JAR_META.set(Map.of());
        CURRENT_OUT_DIR.set(extractDir);
        CURRENT_MANIFEST_ID.set(manifestId);
        try (ZipFile zip = new ZipFile(jarPath.toFile())) {
            // Reports the jar's entry count up front. Each layout loop and extractEntities then
            // call reportEraEntry once per entry, including entries they skip.
            EraResourceManager.reportEraStart(manifestId, zip.size());
            Layout layout = detectLayout(zip);
            TheGameThatNeverEnds.LOGGER.info(
                    "[TGTNE] Extracting {} (layout: {})", manifestId, layout);

            // Each handler returns how many files it wrote; copyModern also counts copied
            // non-texture files.
            int count = switch (layout) {
                case MODERN -> copyModern(zip, extractDir);
                case FLAT_ASSETS -> remapFlatAssets(zip, extractDir);
                case SPLIT_LEGACY -> remapSplitLegacy(zip, extractDir);
                case ATLAS -> sliceAtlas(zip, extractDir, manifestId);
                case UNKNOWN -> 0;
            };
            // A zero count only logs a warning; extraction continues and the era still gets
            // stamped.
            if (count == 0) {
                TheGameThatNeverEnds.LOGGER.warn(
                        "[TGTNE] No textures resolved for {}", manifestId);
            } else {
                TheGameThatNeverEnds.LOGGER.info(
                        "[TGTNE] Wrote {} textures for {}", count, manifestId);
            }
            // Runs after the layout pass, so pack files that pass already wrote exist when
            // extractEntities calls writeEntityForPack, and aliases will not overwrite them.
            int entities = extractEntities(zip);
            TheGameThatNeverEnds.LOGGER.info(
                    "[TGTNE] Pooled {} entity textures for {}", entities, manifestId);
        }
        // The generated assets below check for sprite keys that the layout pass pooled, so they
        // must come after it.
        poolBlankSprite();
        writeLegacyChestModel(extractDir);
        writeLegacyBedModel(extractDir);
        writeLegacyBedItem(extractDir);
        // Must run before writeEraMap because it removes the liquid sprites from the map.
        writeAnimatedWater(extractDir, manifestId);
        // The era map is written from the same map instance that the later log line sizes and
        // clears.
        EraSpritePool.writeEraMap(manifestId, CURRENT_SPRITE_MAP.get());
        TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] {} pooled sprites for {}",
                CURRENT_SPRITE_MAP.get().size(), manifestId);
        // Cleared so the thread's map does not keep this era's entries until the next extraction.
        CURRENT_SPRITE_MAP.get().clear();
        EraResourceManager.reportEraDone(manifestId);
        // Stamped last so a partial extraction always re-runs instead of reusing.
        Files.writeString(marker, stamp, StandardCharsets.UTF_8);
        // Same path as assetsRootOf(manifestId).
        return extractDir;
    }

    // Replace the water (and, if present, lava) still/flow sprites with generated
    // legacy animation sheets. Eras without the flow effect get the still sheet for
    // the flow sprites too.
    private static void writeAnimatedWater(Path outDir, String manifestId) throws IOException {
        // Nothing is generated unless the layout pass pooled a water_still sprite.
        if (!CURRENT_SPRITE_MAP.get().containsKey("block/water_still")) {
            return;
        }
        // Both gates compare a named manifest against this era's position through
        // EraTimeline.availableAtIndex.
        int index = EraTimeline.indexOfManifest(manifestId);
        if (!EraTimeline.availableAtIndex("c0.30_01c", index)) {
            return; // no water texture yet
        }
        // When the flow gate fails, the still generators also fill the flow sprites.
        boolean hasFlowEffect = EraTimeline.availableAtIndex("inf-20100618", index);
        // One fixed seed is passed to all four generators, so every extraction requests the same
        // sheets.
        long seed = 1952937070L;
        writeLiquidSheet(outDir, "water_still", LegacyWaterTexture.still(seed));
        writeLiquidSheet(outDir, "water_flow",
                hasFlowEffect ? LegacyWaterTexture.flowing(seed) : LegacyWaterTexture.still(seed));
        // Lava sheets are only written when the era pooled a lava_still sprite; water alone does
        // not imply lava.
        if (CURRENT_SPRITE_MAP.get().containsKey("block/lava_still")) {
            writeLiquidSheet(outDir, "lava_still", LegacyLavaTexture.still(seed));
            writeLiquidSheet(outDir, "lava_flow",
                    hasFlowEffect ? LegacyLavaTexture.flowing(seed) : LegacyLavaTexture.still(seed));
        }
        // The logged frame count comes from the water generator only.
        TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Generated the legacy water and lava animations for {} ({} frames)",
                manifestId, LegacyWaterTexture.FRAMES);
    }

    // Write one sheet plus a 1-tick-per-frame .mcmeta, and drop the sprite from the
    // pool map since the pack now supplies it.
    private static void writeLiquidSheet(Path outDir, String name, byte[] png) throws IOException {
        // Overwrites any texture the layout pass wrote at this path. The next write likewise
        // replaces any .mcmeta that came from the jar or from writeAnimationMeta.
        Path dest = outDir.resolve("assets/minecraft/textures/block/" + name + ".png");
        Files.createDirectories(dest.getParent());
        Files.write(dest, png);
        // frametime 1 advances one frame per game tick.
        Files.write(dest.resolveSibling(name + ".png.mcmeta"),
                "{\"animation\":{\"frametime\":1}}".getBytes(StandardCharsets.UTF_8));
        CURRENT_SPRITE_MAP.get().remove("block/" + name);
    }

    /**
     * Classpath mapping files hashed into the stamp. A new mapping file that changes extraction
     * output has to be added here, or edits to it will not invalidate caches.
     */
    private static final String[] STAMPED_RESOURCES = {
            "legacy_texture_names.txt", "legacy15_texture_names.txt",
            "legacy15_item_names.txt", "terrain_atlas.txt", "item_atlas.txt",
            "entity_names.txt", "animated_textures.txt",
            "modern_renames.txt",
    };
    /**
     * One stamp per manifest for the life of the process, so resource edits made while the game
     * runs are not noticed until restart.
     */
    private static final Map<String, String> STAMP_CACHE =
            new ConcurrentHashMap<>();
    /**
     * poolBlankSprite stores the blank sprite under "block/" and "item/" keys built from this same
     * name.
     */
    public static final String BLANK_SPRITE = "tgtne_blank";

    // The cache stamp: the extractor version plus a fingerprint of the mapping
    // resources and this version's atlas list, so editing any of them re-extracts
    // stale caches without a manual version bump.
    private static String extractionStamp(String manifestId) {
        return STAMP_CACHE.computeIfAbsent(manifestId,
                TextureExtractor::buildStamp);
    }

    /**
     * Hashes, in a fixed order, the version number, each STAMPED_RESOURCES file and the manifest's
     * own atlas file, so the same inputs always give the same stamp.
     */
    private static String buildStamp(String manifestId) {
        try {
            MessageDigest digest =
                    MessageDigest.getInstance("SHA-1");
            digest.update(Integer.toString(EXTRACTOR_VERSION)
                    .getBytes(StandardCharsets.UTF_8));
            for (String name : STAMPED_RESOURCES) {
                digestResource(digest, "/assets/the-game-that-never-ends/" + name);
            }
            // The per-manifest atlas list is optional; when it is absent, digestResource hashes an
            // ":absent" marker instead.
            digestResource(digest,
                    "/assets/the-game-that-never-ends/atlas/" + manifestId + ".txt");
            // Each digest byte becomes two lowercase hex digits (0x0a becomes "0a"), so the
            // 20-byte SHA-1 yields 40 characters and stamps read "40:<40 hex>".
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return EXTRACTOR_VERSION + ":" + hex;
        } catch (Exception e) {
            TheGameThatNeverEnds.LOGGER.warn(
                    "[TGTNE] Could not build extraction stamp for {}: {}",
                    manifestId, e.toString());
            return EXTRACTOR_VERSION + ":unstamped";
        }
    }

    /**
     * Feeds one classpath resource into the digest in chunks.
     */
    private static void digestResource(MessageDigest digest, String path)
            throws IOException {
        try (InputStream in = TextureExtractor.class.getResourceAsStream(path)) {
            // A missing resource still changes the digest via "path:absent", so adding the file
            // later produces a different stamp.
            if (in == null) {
                digest.update((path + ":absent").getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Streams through an 8 KiB buffer instead of loading the whole file.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, read);
            }
        }
    }

    // Entity texture prefixes whose layout changed, with the version from which the
    // era's file matches the modern layout. Prefixes absent here always match.
    private static final Map<String, String> ENTITY_LAYOUT_CHANGED_AT = Map.of(
            "chest/", "1.15.2",
            "conduit/closed_eye", "1.15.2",
            "conduit/open_eye", "1.15.2",
            "bat/", "1.20.6",
            "equipment/pig_saddle/", "1.21.5",
            "illager/vex", "1.19.3",
            "slime/magmacube", "1.21.4");

    /**
     * Returns whether an era's entity texture at eraKey can be used as the modern one. The listed
     * prefixes do not overlap, so at most one matches. Example: "bat/bat" is gated on "1.20.6"
     * relative to the current manifest, while "cow/cow" matches no prefix and returns true.
     */
    private static boolean layoutMatchesModern(String eraKey) {
        for (var e : ENTITY_LAYOUT_CHANGED_AT.entrySet()) {
            if (eraKey.startsWith(e.getKey())) {
                return EraTimeline.availableAtIndex(e.getValue(),
                        EraTimeline.indexOfManifest(CURRENT_MANIFEST_ID.get()));
            }
        }
        return true;
    }

    // The resources root of an extracted era.
    public static Path assetsRootOf(String manifestId) {
        // Only builds the path; it does not check that extraction has run.
        return extractRoot().resolve(manifestId);
    }

    // Whether a texture is a single frame, i.e. square.
    private static boolean isSingleFrame(byte[] data) {
        // Example: 16x16 is true and 16x512 is false. An unreadable image also gives false, so
        // writeTexture will not pool an animated texture it cannot decode.
        try {
            BufferedImage img = ImageIO.read(
                    new ByteArrayInputStream(data));
            return img != null && img.getWidth() == img.getHeight();
        } catch (IOException e) {
            return false;
        }
    }

    // Whether the extracted era has the legacy chest blockstate.
    public static boolean hasLegacyChestBlock(String manifestId) {
        // Checks the extracted tree only, so a chest.json copied from the jar by copyModern counts
        // as well as one written by writeLegacyChestModel.
        return Files.isRegularFile(
                assetsRootOf(manifestId).resolve("assets/minecraft/blockstates/chest.json"));
    }

    // Whether the extracted era has the legacy bed blockstates.
    public static boolean hasLegacyBedBlock(String manifestId) {
        // red_bed.json stands in for all colours, because writeLegacyBedModel writes every
        // colour's blockstate together.
        return Files.isRegularFile(
                assetsRootOf(manifestId).resolve("assets/minecraft/blockstates/red_bed.json"));
    }

    // A flat generated item model for the legacy bed, bound to every colour's bed item.
    private static void writeLegacyBedItem(Path outDir) throws IOException {
        // Only runs when the layout pass pooled an item/tgtne_bed sprite.
        if (!CURRENT_SPRITE_MAP.get().containsKey("item/tgtne_bed")) {
            return;
        }
        Path model = outDir.resolve("assets/minecraft/models/item/tgtne_bed.json");
        Files.createDirectories(model.getParent());
        Files.write(model, ("{\"parent\":\"minecraft:item/generated\","
                + "\"textures\":{\"layer0\":\"minecraft:item/tgtne_bed\"}}")
                .getBytes(StandardCharsets.UTF_8));
        // Item definition pointing at the model above; the same bytes are written for every
        // colour.
        byte[] definition = ("{\"model\":{\"type\":\"minecraft:model\","
                + "\"model\":\"minecraft:item/tgtne_bed\"}}").getBytes(StandardCharsets.UTF_8);
        // Produces sixteen files, for example assets/minecraft/items/white_bed.json, all sharing
        // one model.
        for (String colour : BED_COLOURS) {
            Path item = outDir.resolve("assets/minecraft/items/" + colour + "_bed.json");
            Files.createDirectories(item.getParent());
            Files.write(item, definition);
        }
    }

    // The bed colours; each gets the same legacy blockstate and item definition.
    public static final String[] BED_COLOURS = {
            "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black" };

    /**
     * Writes one shared bed blockstate for every colour plus a foot and a head block model, all
     * textured with the pooled tgtne_bed sprites.
     */
    private static void writeLegacyBedModel(Path outDir) throws IOException {
        // The guard only checks the foot-top sprite; the other tgtne_bed sprites the models
        // reference are not checked.
        if (!CURRENT_SPRITE_MAP.get().containsKey("block/tgtne_bed_foot_top")) {
            return; // texture missing: the bed keeps its shipped model
        }
        // One blockstate file shared by every colour, pointing each facing/part at the
        // two legacy part models.
        String[][] facings = {{"south", "0"}, {"west", "90"}, {"north", "180"}, {"east", "270"}};
        // Builds eight variants, four facings times two parts.
        StringBuilder variants = new StringBuilder("{\"variants\":{");
        boolean first = true;
        for (String[] facing : facings) {
            for (String part : new String[] {"foot", "head"}) {
                // A comma goes before every variant except the first, keeping the JSON valid.
                if (!first) {
                    variants.append(',');
                }
                first = false;
                // Example: west + head gives
                // "facing=west,part=head":{"model":"minecraft:block/tgtne_bed_head","y":90}; south
                // has rotation "0" and gets no y key.
                variants.append("\"facing=").append(facing[0]).append(",part=").append(part)
                        .append("\":{\"model\":\"minecraft:block/tgtne_bed_").append(part).append('"')
                        .append(facing[1].equals("0") ? "" : ",\"y\":" + facing[1]).append('}');
            }
        }
        variants.append("}}");
        // Identical bytes are written to each colour's blockstate file.
        for (String colour : BED_COLOURS) {
            Path states = outDir.resolve("assets/minecraft/blockstates/" + colour + "_bed.json");
            Files.createDirectories(states.getParent());
            Files.write(states, variants.toString().getBytes(StandardCharsets.UTF_8));
        }
        // One model per part; the end face sits south for the head and north for the foot.
        for (String part : new String[] {"foot", "head"}) {
            // The head's end face goes on the south side of its model and the foot's on the north.
            String endFace = part.equals("head") ? "south" : "north";
            // Two elements: a 16x9x16 box with top, end and side faces, and a zero-thickness plane
            // at height 3 whose down face shows oak planks. The top's uv [0,16,16,0] flips the
            // texture vertically before the 90-degree rotation.
            String json = "{\"textures\":{\"particle\":\"minecraft:block/tgtne_bed_" + part
                    + "_top\",\"top\":\"minecraft:block/tgtne_bed_" + part
                    + "_top\",\"bottom\":\"minecraft:block/oak_planks\",\"end\":"
                    + "\"minecraft:block/tgtne_bed_" + part + "_end\",\"side\":"
                    + "\"minecraft:block/tgtne_bed_" + part + "_side\"},"
                    + "\"elements\":[{\"from\":[0,0,0],\"to\":[16,9,16],\"faces\":{"
                    + "\"up\":{\"uv\":[0,16,16,0],\"texture\":\"#top\",\"rotation\":90},"
                    + "\"" + endFace + "\":{\"uv\":[0,7,16,16],\"texture\":\"#end\"},"
                    + "\"west\":{\"uv\":[0,7,16,16],\"texture\":\"#side\"},"
                    + "\"east\":{\"uv\":[16,7,0,16],\"texture\":\"#side\"}}},"
                    + "{\"from\":[0,3,0],\"to\":[16,3,16],\"faces\":{"
                    + "\"down\":{\"uv\":[0,0,16,16],\"texture\":\"#bottom\"}}}]}";
            // Overwrites any model of the same name from the layout pass.
            Path model = outDir.resolve("assets/minecraft/models/block/tgtne_bed_" + part + ".json");
            Files.createDirectories(model.getParent());
            Files.write(model, json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Prefix shared by copyModern and remapFlatAssets to spot entity textures; writeEntityForPack
     * and extractEntities spell the same path out literally.
     */
    private static final String ENTITY_DIR = "assets/minecraft/textures/entity/";

    // Render the chest as a plain cube with the legacy chest tiles: blockstate, item
    // definition and block model.
    private static void writeLegacyChestModel(Path outDir) throws IOException {
        // Only the side sprite is checked, although the model also references the
        // tgtne_chest_front and tgtne_chest_top sprites.
        if (!CURRENT_SPRITE_MAP.get().containsKey("block/tgtne_chest_side")) {
            return; // no atlas chest: leave the vanilla chest untouched
        }
        // Every facing and chest type uses the same cube model, rotated by facing.
        Path states = outDir.resolve("assets/minecraft/blockstates/chest.json");
        // Creates the blockstates directory once; the items and models directories are created
        // separately below.
        Files.createDirectories(states.getParent());
        // Every facing gets single, left and right variants, giving twelve entries that all point
        // at one model.
        StringBuilder variants = new StringBuilder("{\"variants\":{");
        // North needs no rotation; the others rotate the cube by y in 90-degree steps.
        String[][] facings = {{"north", "0"}, {"east", "90"}, {"south", "180"}, {"west", "270"}};
        for (int i = 0; i < facings.length; i++) {
            // Only the first triple starts without a comma; the two later appends in each
            // iteration always add their own.
            if (i > 0) variants.append(',');
            variants.append("\"facing=").append(facings[i][0])
                    .append(",type=single\":{\"model\":\"minecraft:block/chest\"")
                    .append(facings[i][1].equals("0") ? "" : ",\"y\":" + facings[i][1]).append('}');
            variants.append(",\"facing=").append(facings[i][0])
                    .append(",type=left\":{\"model\":\"minecraft:block/chest\"")
                    .append(facings[i][1].equals("0") ? "" : ",\"y\":" + facings[i][1]).append('}');
            variants.append(",\"facing=").append(facings[i][0])
                    .append(",type=right\":{\"model\":\"minecraft:block/chest\"")
                    .append(facings[i][1].equals("0") ? "" : ",\"y\":" + facings[i][1]).append('}');
        }
        variants.append("}}");
        // Replaces any chest.json that copyModern copied from the jar.
        Files.write(states, variants.toString().getBytes(StandardCharsets.UTF_8));
        // The chest item uses the same block model as the placed chest.
        Path item = outDir.resolve("assets/minecraft/items/chest.json");
        Files.createDirectories(item.getParent());
        Files.write(item, ("{\"model\":{\"type\":\"minecraft:model\","
                + "\"model\":\"minecraft:block/chest\"}}").getBytes(StandardCharsets.UTF_8));
        // Overwrites the block/chest model path, so anything referencing that model gets the cube.
        Path model = outDir.resolve("assets/minecraft/models/block/chest.json");
        Files.createDirectories(model.getParent());
        // Cube parent: the front tile on north, the top tile on both up and down, and the side
        // tile on the remaining faces.
        String json = "{\"parent\":\"minecraft:block/cube\","
                + "\"textures\":{\"particle\":\"minecraft:block/tgtne_chest_front\","
                + "\"down\":\"minecraft:block/tgtne_chest_top\","
                + "\"up\":\"minecraft:block/tgtne_chest_top\","
                + "\"north\":\"minecraft:block/tgtne_chest_front\","
                + "\"south\":\"minecraft:block/tgtne_chest_side\","
                + "\"east\":\"minecraft:block/tgtne_chest_side\","
                + "\"west\":\"minecraft:block/tgtne_chest_side\"}}";
        Files.write(model, json.getBytes(StandardCharsets.UTF_8));
    }

    // Pool a fully transparent 16x16 sprite under block/ and item/ tgtne_blank.
    private static void poolBlankSprite() throws IOException {
        // A new TYPE_INT_ARGB image starts with all pixels zero, which is fully transparent.
        BufferedImage blank =
                new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(blank, "png", out);
        // One pool entry is shared by the block and item keys; because this runs after the layout
        // pass, it replaces any tgtne_blank entry that pass pooled.
        String hash = EraSpritePool.store(out.toByteArray());
        CURRENT_SPRITE_MAP.get().put("block/tgtne_blank", hash);
        CURRENT_SPRITE_MAP.get().put("item/tgtne_blank", hash);
    }

    /**
     * Picks the layout from entry names in a single pass.
     */
    private static Layout detectLayout(ZipFile zip) {
        boolean hasAssets = false;
        boolean hasPluralBlocks = false;
        boolean hasSplitLegacy = false;
        boolean hasTerrain = false;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            // Any entry under assets/ marks an assets jar; inside it, the plural blocks/ folder
            // separates FLAT_ASSETS from MODERN.
            if (name.startsWith("assets/")) {
                hasAssets = true;
                if (name.startsWith("assets/minecraft/textures/blocks/")) {
                    hasPluralBlocks = true;
                }
            } else if (name.startsWith("textures/blocks/")) {
                hasSplitLegacy = true;
            } else if (name.equals("terrain.png")) {
                hasTerrain = true;
            }
        }
        // Priority is assets, then split legacy, then atlas. Example: a jar holding both assets/
        // entries and terrain.png is treated as MODERN or FLAT_ASSETS, never ATLAS.
        if (hasAssets) {
            return hasPluralBlocks ? Layout.FLAT_ASSETS : Layout.MODERN;
        }
        if (hasSplitLegacy) {
            return Layout.SPLIT_LEGACY;
        }
        if (hasTerrain) {
            return Layout.ATLAS;
        }
        return Layout.UNKNOWN;
    }

    // Scan entries for {target}.png.mcmeta and stash each under its mapped target, so the
    // remap loops can attach the real animation metadata.
    private static void prescanMeta(ZipFile zip, Function<String, String> targetOf) throws IOException {
        // Collects raw .mcmeta bytes keyed by the target path the layout will write the matching
        // texture to.
        Map<String, byte[]> map = new HashMap<>();
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            if (e.isDirectory() || !e.getName().endsWith(".png.mcmeta")) continue;
            // Drop only the ".mcmeta" off ".png.mcmeta" so the key matches the loop's ".png" name.
            String pngName = e.getName().substring(
                    0, e.getName().length() - ".mcmeta".length());
            String target = targetOf.apply(pngName);
            // Unmapped textures contribute nothing; when two sources map to one target, the later
            // entry in zip order wins.
            if (target != null) {
                map.put(target, read(zip, e));
            }
        }
        // Replaces the thread-local map, so writeTexture and writeAnimationMeta only see this
        // jar's metadata.
        CURRENT_JAR_META.set(map);
    }

    // Modern layout: block/item textures are renamed to their current names, entity
    // textures go through the entity conversion, and every other assets/ file is
    // copied unchanged.
    private static int copyModern(ZipFile zip, Path outDir) throws IOException {
        // The modern prescan keys metadata by the target the loop below writes the texture to.
        prescanMeta(zip, entryName -> {
            // Only block and item textures get prescanned metadata; others return null and are
            // skipped.
            if (!entryName.startsWith("assets/minecraft/textures/block/")
                    && !entryName.startsWith("assets/minecraft/textures/item/")) return null;
            return modernTarget(entryName);
        });
        // Counts textures written, entity files written and plain copies, as one total.
        int n = 0;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            // Progress is reported for every entry, including directories and entries outside
            // assets/.
            EraResourceManager.reportEraEntry(CURRENT_MANIFEST_ID.get());
            if (e.isDirectory() || !e.getName().startsWith("assets/")) continue;
            String name = e.getName();
            if ((name.startsWith("assets/minecraft/textures/block/")
                    || name.startsWith("assets/minecraft/textures/item/"))
                    && name.endsWith(".png")) {
                // modernTarget may rename the file; the count only rises when writeTexture
                // accepted the path.
                if (writeTexture(outDir, modernTarget(name), read(zip, e))) n++;
                continue;
            }
            // Skipped here because writeTexture writes the prescanned metadata next to the renamed
            // texture, so the original name is not copied as well.
            if ((name.startsWith("assets/minecraft/textures/block/")
                    || name.startsWith("assets/minecraft/textures/item/"))
                    && name.endsWith(".png.mcmeta")) {
                continue; // written alongside its texture
            }
            if (name.startsWith(ENTITY_DIR) && name.endsWith(".png")) {
                // The entity key is the path under textures/entity/ without ".png", for example
                // "bat/bat".
                if (writeEntityForPack(outDir,
                        stripPng(name.substring(ENTITY_DIR.length())), read(zip, e))) n++;
                continue;
            }
            // Every other assets/ file, such as models, blockstates and non-entity textures, is
            // copied byte for byte; paths that resolve outside outDir are skipped.
            Path dest = safeResolve(outDir, name);
            if (dest == null) continue;
            Files.createDirectories(dest.getParent());
            try (InputStream in = zip.getInputStream(e)) {
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
            n++;
        }
        return n;
    }

    // Maps a modern block/ or item/ texture to its current name; unrenamed textures keep their
    // original entry path.
    private static String modernTarget(String name) {
        // Example: "assets/minecraft/textures/block/foo.png" gives the key "block/foo". If
        // currentTextureName returns "block/foo", the entry path is returned unchanged; if it
        // returns "block/bar", the result is "assets/minecraft/textures/block/bar.png".
        String key = stripPng(name.substring("assets/minecraft/textures/".length()));
        String currentName = LegacyTextureNames.currentTextureName(key);
        return currentName.equals(key) ? name : "assets/minecraft/textures/" + currentName + ".png";
    }

    // Maps a flat blocks/ or items/ texture to its modern target, or null.
    private static String flatAssetTarget(String name) {
        // Must mirror the branch conditions in remapFlatAssets, or prescanned metadata keys will
        // not match the paths writeTexture receives.
        if (name.startsWith("assets/minecraft/textures/blocks/") && name.endsWith(".png")) {
            String base = stripPng(name.substring("assets/minecraft/textures/blocks/".length()));
            // Textures in subfolders of blocks/ get no target here and are skipped by the remap
            // loop too.
            if (base.contains("/")) return null;
            return "assets/minecraft/textures/block/" + LegacyTextureNames.modernBlockName(base) + ".png";
        }
        if (name.startsWith("assets/minecraft/textures/items/") && name.endsWith(".png")) {
            String base = stripPng(name.substring("assets/minecraft/textures/items/".length()));
            if (base.contains("/")) return null;
            return "assets/minecraft/textures/item/" + LegacyTextureNames.modernItemName(base) + ".png";
        }
        return null;
    }

    /**
     * Flat-assets layout: plural blocks/ and items/ textures are renamed into the singular modern
     * folders, entity textures go through writeEntityForPack, other .png and .mcmeta files keep
     * their paths, and everything else is dropped.
     */
    private static int remapFlatAssets(ZipFile zip, Path outDir) throws IOException {
        // Metadata must be collected before the loop, because writeTexture attaches it when each
        // texture is written.
        prescanMeta(zip, TextureExtractor::flatAssetTarget);

        int n = 0;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            EraResourceManager.reportEraEntry(CURRENT_MANIFEST_ID.get());
            if (e.isDirectory()) continue;
            String name = e.getName();
            // Entries outside assets/ are ignored.
            if (!name.startsWith("assets/")) continue;

            String target;
            if (name.startsWith("assets/minecraft/textures/blocks/") && name.endsWith(".png")) {
                String base = stripPng(name.substring("assets/minecraft/textures/blocks/".length()));
                if (base.contains("/")) continue;
                // Same naming as flatAssetTarget, so the prescanned metadata key equals this
                // target.
                target = "assets/minecraft/textures/block/" + LegacyTextureNames.modernBlockName(base) + ".png";
            } else if (name.startsWith("assets/minecraft/textures/items/") && name.endsWith(".png")) {
                String base = stripPng(name.substring("assets/minecraft/textures/items/".length()));
                if (base.contains("/")) continue;
                target = "assets/minecraft/textures/item/" + LegacyTextureNames.modernItemName(base) + ".png";
            } else if (name.startsWith(ENTITY_DIR) && name.endsWith(".png")) {
                if (writeEntityForPack(outDir,
                        stripPng(name.substring(ENTITY_DIR.length())), read(zip, e))) n++;
                continue;
            } else if (name.endsWith(".png") || name.endsWith(".mcmeta")) {
                target = name; // everything else keeps its path
            } else {
                continue;
            }

            byte[] data = read(zip, e);
            if (writeTexture(outDir, target, data)) n++;
        }
        return n;
    }

    // SPLIT legacy: source is textures/blocks/<stem>.png (plural, no assets/minecraft/ prefix).
    // Target is the modern assets/minecraft/textures/block/<modern>.png path (singular "block"),
    // named through legacyBlockName; items route to textures/item/ through legacyItemName.
    // Unmapped block and item textures are skipped.
    private static int remapSplitLegacy(ZipFile zip, Path outDir) throws IOException {
        // Only blocks/ and items/ targets are prescanned, so other textures/ files get no jar
        // metadata.
        prescanMeta(zip, TextureExtractor::splitLegacyTarget);

        int n = 0;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            EraResourceManager.reportEraEntry(CURRENT_MANIFEST_ID.get());
            if (e.isDirectory() || !e.getName().endsWith(".png")) continue;
            String name = e.getName();

            // target stays null for unmapped block and item textures and for files outside
            // textures/, so those are skipped.
            String target = null;
            if (name.startsWith("textures/blocks/")) {
                String base = stripPng(name.substring("textures/blocks/".length()));
                String modern = LegacyTextureNames.legacyBlockName(base);
                if (modern != null) target = "assets/minecraft/textures/block/" + modern + ".png";
            } else if (name.startsWith("textures/items/")) {
                String base = stripPng(name.substring("textures/items/".length()));
                String modern = LegacyTextureNames.legacyItemName(base);
                if (modern != null) target = "assets/minecraft/textures/item/" + modern + ".png";
            } else if (name.startsWith("textures/")) {
                // any other textures/ file -> assets/minecraft/textures/
                target = "assets/minecraft/" + name;
            }
            if (target == null) continue;

            byte[] data = read(zip, e);
            if (writeTexture(outDir, target, data)) n++;
        }
        return n;
    }

    /**
     * Must match the block and item branches of remapSplitLegacy so prescanned metadata lines up
     * with written paths.
     */
    private static String splitLegacyTarget(String name) {
        if (name.startsWith("textures/blocks/")) {
            String base = stripPng(name.substring("textures/blocks/".length()));
            String modern = LegacyTextureNames.legacyBlockName(base);
            return modern == null ? null : "assets/minecraft/textures/block/" + modern + ".png";
        }
        if (name.startsWith("textures/items/")) {
            String base = stripPng(name.substring("textures/items/".length()));
            String modern = LegacyTextureNames.legacyItemName(base);
            return modern == null ? null : "assets/minecraft/textures/item/" + modern + ".png";
        }
        return null;
    }

    /**
     * Cuts the root terrain.png into a 16x16 grid and writes each named tile as a block texture;
     * the count it returns also includes the item atlas.
     */
    private static int sliceAtlas(ZipFile zip, Path outDir, String manifestId) throws IOException {
        ZipEntry terrain = zip.getEntry("terrain.png");
        if (terrain == null) return 0;

        BufferedImage atlas;
        try (InputStream in = zip.getInputStream(terrain)) {
            atlas = ImageIO.read(in);
        }
        // ImageIO.read returns null for data it cannot decode, and the atlas path then writes
        // nothing.
        if (atlas == null) return 0;

        // The atlas width fixes the tile size: 256 px gives 16 px tiles. A width under 16 gives 0,
        // and the method returns 0.
        int tile = atlas.getWidth() / 16;
        if (tile <= 0) return 0;

        // Tiles equal to the atlas's most repeated tile are filler and are skipped.
        String filler = fillerTileKey(atlas, tile);

        // Texture name to tile; filled first, then written, so one tile can feed several names.
        Map<String, BufferedImage> out = new HashMap<>();
        for (int index = 0; index < 256; index++) {
            // The mapping is specific to the manifest; slots with no name are left out.
            String modern = LegacyTextureNames.atlasTile(manifestId, index);
            if (modern == null) continue;
            // Example with 16 px tiles: index 37 is column 5, row 2, so x=80 and y=32.
            int col = index % 16, row = index / 16;
            int x = col * tile, y = row * tile;
            // Grid slots that would fall past the image edge, as on an atlas shorter than it is
            // wide, are skipped.
            if (x + tile > atlas.getWidth() || y + tile > atlas.getHeight()) continue;
            if (filler != null && filler.equals(tileKey(atlas, x, y, tile))) continue;

            BufferedImage sub = atlas.getSubimage(x, y, tile, tile);
            // A slot can list several comma-separated names; putIfAbsent means the lowest index
            // that claims a name supplies it.
            for (String name : modern.split(",")) {
                name = name.strip();
                if (!name.isEmpty()) out.putIfAbsent(name, sub);
            }
        }
        int n = 0;
        // Written in HashMap order; each tile is re-encoded as PNG.
        for (var e : out.entrySet()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ImageIO.write(e.getValue(), "PNG", buf);
            if (writeTexture(outDir, BLOCK_DIR + e.getKey() + ".png", buf.toByteArray())) n++;
        }
        // Adds the tiles written from gui/items.png to this layout's count.
        return n + sliceItemAtlas(zip, outDir);
    }

    // Slice gui/items.png the same way, skipping filler and fully transparent tiles.
    private static int sliceItemAtlas(ZipFile zip, Path outDir) throws IOException {
        // Unlike terrain.png, the item slot names come from itemAtlasTile, which takes no manifest
        // id.
        ZipEntry entry = zip.getEntry("gui/items.png");
        if (entry == null) return 0;

        BufferedImage atlas;
        try (InputStream in = zip.getInputStream(entry)) {
            atlas = ImageIO.read(in);
        }
        if (atlas == null) return 0;

        int tile = atlas.getWidth() / 16;
        if (tile <= 0) return 0;

        String filler = fillerTileKey(atlas, tile);

        Map<String, BufferedImage> out = new HashMap<>();
        for (int index = 0; index < 256; index++) {
            String modern = LegacyTextureNames.itemAtlasTile(index);
            if (modern == null) continue;
            int x = (index % 16) * tile, y = (index / 16) * tile;
            if (x + tile > atlas.getWidth() || y + tile > atlas.getHeight()) continue;
            if (filler != null && filler.equals(tileKey(atlas, x, y, tile))) continue;
            // Fully transparent slots are also skipped, even when a name is mapped to them.
            if (isBlankTile(atlas, x, y, tile)) continue;

            BufferedImage sub = atlas.getSubimage(x, y, tile, tile);
            for (String name : modern.split(",")) {
                name = name.strip();
                if (!name.isEmpty()) out.putIfAbsent(name, sub);
            }
        }
        int n = 0;
        for (var e : out.entrySet()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ImageIO.write(e.getValue(), "PNG", buf);
            // Item tiles go under ITEM_DIR, so writeTexture pools them in the "item" category.
            if (writeTexture(outDir, ITEM_DIR + e.getKey() + ".png", buf.toByteArray())) n++;
        }
        return n;
    }

    // Whether every pixel of the tile is fully transparent.
    private static boolean isBlankTile(BufferedImage atlas, int x, int y, int tile) {
        // Stops scanning at the first pixel whose alpha byte is non-zero.
        boolean blank = true;
        for (int dy = 0; dy < tile && blank; dy++) {
            for (int dx = 0; dx < tile && blank; dx++) {
                int argb = atlas.getRGB(x + dx, y + dy);
                if ((argb >>> 24 & 0xff) != 0) blank = false;
            }
        }
        return blank;
    }

    /**
     * Builds an equality key from the tile's pixels. Integer.toHexString drops leading zeros, so a
     * transparent pixel contributes "0" and an opaque one eight digits.
     */
    private static String tileKey(BufferedImage atlas, int x, int y, int tile) {
        StringBuilder sb = new StringBuilder(tile * tile * 4);
        for (int dy = 0; dy < tile; dy++) {
            for (int dx = 0; dx < tile; dx++) {
                sb.append(Integer.toHexString(atlas.getRGB(x + dx, y + dy)));
            }
        }
        return sb.toString();
    }

    // The most repeated tile of the atlas, if it occurs 8 or more times; null otherwise.
    private static String fillerTileKey(BufferedImage atlas, int tile) {
        // Counts every slot in the grid, named or not, so unused slots that share one look can
        // qualify as filler.
        Map<String, Integer> counts = new HashMap<>();
        for (int index = 0; index < 256; index++) {
            int x = (index % 16) * tile, y = (index / 16) * tile;
            if (x + tile > atlas.getWidth() || y + tile > atlas.getHeight()) continue;
            counts.merge(tileKey(atlas, x, y, tile), 1, Integer::sum);
        }
        String best = null;
        int bestCount = 0;
        // On a tie, whichever key the HashMap yields first wins.
        for (var e : counts.entrySet()) {
            if (e.getValue() > bestCount) {
                bestCount = e.getValue();
                best = e.getKey();
            }
        }
        // Example: 40 identical empty slots make that tile the filler; a most-common tile seen
        // only 7 times gives null, and nothing is skipped.
        return bestCount >= 8 ? best : null;
    }

    /**
     * Writes an entity texture into the pack under its modern key and the aliases from packKeys,
     * after tall-sheet conversion. It returns true when at least one file was written.
     */
    private static boolean writeEntityForPack(Path outDir, String eraKey, byte[] data)
            throws IOException {
        // The layout gate is checked against the era's key as given, before the key is renamed.
        if (!layoutMatchesModern(eraKey)) {
            return false; // the era's layout differs from the modern one: not written
        }
        String modern = LegacyTextureNames.modernEntityPath(eraKey);
        byte[] converted = convertEntityTexture(modern, data);
        boolean wrote = false;
        // The modern key may overwrite an existing file; any other key only fills a missing one.
        for (String key : LegacyEntityNames.packKeys(modern)) {
            Path dest = safeResolve(outDir,
                    "assets/minecraft/textures/entity/" + key + ".png");
            if (dest == null) continue;
            // An alias never overwrites an existing file; only the modern key itself may.
            if (!key.equals(modern) && Files.exists(dest)) continue;
            Files.createDirectories(dest.getParent());
            Files.write(dest, converted);
            wrote = true;
        }
        return wrote;
    }

    // Legacy item-folder files that are entity textures, mapped to their entity keys.
    private static final Map<String, String> LEGACY_BLOCK_ENTITY = Map.of(
            "item/sign.png", "signs/oak",
            "item/cart.png", "minecart/minecart",
            "item/boat.png", "boat/oak");

    // Pool every entity texture under its modern key (and sibling keys); chest, bed and
    // sign textures are also pooled raw for their block entity renderers.
    private static int extractEntities(ZipFile zip) throws IOException {
        // Returns the number of entity textures pooled.
        int n = 0;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            EraResourceManager.reportEraEntry(CURRENT_MANIFEST_ID.get());
            if (e.isDirectory()) continue;
            String name = e.getName();
            if (!name.endsWith(".png")) continue;
            String key = null;
            // Legacy mob/ files are renamed through LegacyEntityNames; a null result leaves key
            // null, and the entry is skipped.
            if (name.startsWith("mob/")) {
                key = LegacyEntityNames.modernEntityName(
                        stripPng(name.substring("mob/".length())));
            } else if (LEGACY_BLOCK_ENTITY.containsKey(name)) {
                key = LEGACY_BLOCK_ENTITY.get(name);
            } else if (name.startsWith("assets/minecraft/textures/entity/")) {
                key = LegacyTextureNames.modernEntityPath(
                        stripPng(name.substring("assets/minecraft/textures/entity/".length())));
            }
            // Unmapped textures and those whose layout differs from the modern one are neither
            // pooled nor written.
            if (key == null || !layoutMatchesModern(key)) continue;
            byte[] raw = read(zip, e);
            // Chest, bed and sign textures are also stored unconverted under a "ber/" key, in
            // addition to the converted entity entry.
            if (key.startsWith("chest/") || key.startsWith("bed/") || key.startsWith("signs/")) {
                String berHash = EraSpritePool.storeBer(raw);
                CURRENT_SPRITE_MAP.get().put("ber/" + key, berHash);
            }
            String hash = EraSpritePool.storeEntity(convertEntityTexture(key, raw));
            // Siblings are only filled when free, so they never replace a texture pooled under its
            // own key.
            for (String sibling : LegacyEntityNames.siblingKeys(key)) {
                CURRENT_SPRITE_MAP.get().putIfAbsent("entity/" + sibling, hash);
            }
            // Written after the siblings so the texture's own key always points at this hash, even
            // if an earlier texture claimed it as a sibling.
            CURRENT_SPRITE_MAP.get().put("entity/" + key, hash);
            // Only legacy sources are written to the pack here; the MODERN and FLAT_ASSETS
            // handlers already write textures from the modern entity folder.
            if (name.startsWith("mob/") || LEGACY_BLOCK_ENTITY.containsKey(name)) {
                writeEntityForPack(CURRENT_OUT_DIR.get(), key, raw);
            }
            n++;
        }
        return n;
    }

    // Entities whose modern texture is square while older eras shipped a half-height sheet.
    private static final Set<String> ENTITY_TALL_MODERN = Set.of(
            "zombie/zombie", "zombie/zombie_villager", "zombie/husk", "zombie/drowned",
            "piglin/zombified_piglin", "piglin/piglin",
            "pig/pig_temperate", "cow/cow_temperate",
            "cow/mooshroom_red", "cow/mooshroom_brown", "villager/villager",
            "snow_golem/snow_golem",
            "horse/horse_white", "horse/horse_creamy", "horse/horse_chestnut",
            "horse/horse_brown", "horse/horse_black", "horse/horse_gray",
            "horse/horse_darkbrown");

    // Humanoids whose missing left limbs are filled by mirroring the right ones.
    private static final Set<String> ENTITY_HUMANOID = Set.of(
            "zombie/zombie", "zombie/zombie_villager", "zombie/husk", "zombie/drowned",
            "piglin/zombified_piglin", "piglin/piglin");

    /**
     * Example: "zombie/zombie_baby" strips to "zombie/zombie", which is listed, so the result is
     * true.
     */
    private static boolean needsTallConversion(String key) {
        if (ENTITY_TALL_MODERN.contains(key)) {
            return true;
        }
        String stem = key.endsWith("_baby")
                ? key.substring(0, key.length() - "_baby".length()) : key;
        if (ENTITY_TALL_MODERN.contains(stem)) {
            return true;
        }
        // Climate variants follow their _temperate base.
        for (String variant : new String[]{"_cold", "_warm", "_temperate"}) {
            // Example: "cow/cow_cold" gives the base "cow/cow"; "cow/cow_temperate" is listed, so
            // the result is true. Only the first matching suffix is tried.
            if (stem.endsWith(variant)) {
                String base = stem.substring(0, stem.length() - variant.length());
                return ENTITY_TALL_MODERN.contains(base + "_temperate");
            }
        }
        return false;
    }

    // Extend a half-height sheet to a square one, mirroring limbs for 64px humanoids;
    // square humanoid sheets only get their empty left limbs filled.
    private static byte[] convertEntityTexture(String key, byte[] data) {
        // Returns the original bytes in every case where it does not change the image.
        if (!needsTallConversion(key)) {
            return data;
        }
        try {
            BufferedImage src =
                    ImageIO.read(new ByteArrayInputStream(data));
            // Undecodable data is passed through unchanged.
            if (src == null) {
                return data;
            }
            if (src.getHeight() == src.getWidth()) {
                // Square sheets are only touched for 64-wide humanoids, and only when their left
                // limbs are empty.
                if (ENTITY_HUMANOID.contains(key) && src.getWidth() == 64) {
                    return fillMirroredLimbs(src, data);
                }
                return data;
            }
            // Only exact 2:1 sheets are extended; for example 64x32 becomes 64x64, while 64x40 is
            // left as it is.
            if (src.getHeight() != src.getWidth() / 2) {
                return data;
            }
            int w = src.getWidth();
            // The new lower half starts fully transparent; the source is drawn into the top half.
            int h = w;
            BufferedImage out = new BufferedImage(
                    w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(src, 0, 0, null);
            // Mirrors the right leg (0,16) into the left-leg slot at (16,48) and the right arm
            // (40,16) into the left-arm slot at (32,48).
            if (ENTITY_HUMANOID.contains(key) && w == 64) {
                copyMirrored(src, g, 0, 16, 16, 16, 16, 48);
                copyMirrored(src, g, 40, 16, 16, 16, 32, 48);
            }
            g.dispose();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ImageIO.write(out, "PNG", buf);
            return buf.toByteArray();
        } catch (IOException e) {
            return data;
        }
    }

    /**
     * Tests only the alpha byte and stops at the first visible pixel; the region must lie inside
     * the image.
     */
    private static boolean regionEmpty(BufferedImage img, int x0, int y0, int w, int h) {
        for (int y = y0; y < y0 + h; y++)
            for (int x = x0; x < x0 + w; x++)
                if ((img.getRGB(x, y) >>> 24) != 0) return false;
        return true;
    }

    /**
     * Fills the left-limb slots of a square 64x64 humanoid sheet by mirroring the right limbs, and
     * only when those slots are empty and both right limbs are drawn.
     */
    private static byte[] fillMirroredLimbs(BufferedImage src, byte[] data) throws IOException {
        // Both target slots must be fully transparent, so a sheet that already has left limbs is
        // kept as it is.
        boolean targetsEmpty = regionEmpty(src, 16, 48, 16, 16) && regionEmpty(src, 32, 48, 16, 16);
        if (!targetsEmpty) return data;
        // Only fill when both source limbs have pixels.
        if (regionEmpty(src, 0, 16, 16, 16) || regionEmpty(src, 40, 16, 16, 16)) return data;
        // The copy gets a fresh ARGB canvas, whatever image type the source had.
        BufferedImage out = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, null);
        copyMirrored(src, g, 0, 16, 16, 16, 16, 48);
        copyMirrored(src, g, 40, 16, 16, 16, 32, 48);
        g.dispose();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ImageIO.write(out, "PNG", buf);
        return buf.toByteArray();
    }

    /**
     * Draws a sw x sh source region flipped left to right, with its top-left destination corner at
     * (dx, dy).
     */
    private static void copyMirrored(BufferedImage src, Graphics2D g,
            int sx, int sy, int sw, int sh, int dx, int dy) {
        BufferedImage part = src.getSubimage(sx, sy, sw, sh);
        // Horizontal flip: draw the region mirrored into its neighbour's footprint.
        g.drawImage(part, dx + sw, dy, dx, dy + sh, 0, 0, sw, sh, null);
    }

    /**
     * Writes one file and, for block and item PNGs, attaches animation metadata and pools the
     * sprite. It returns false only when the path resolves outside outDir.
     */
    private static boolean writeTexture(Path outDir, String relPath, byte[] data)
            throws IOException {
        Path dest = safeResolve(outDir, relPath);
        if (dest == null) return false;
        Files.createDirectories(dest.getParent());
        Files.write(dest, data);
        // Non-PNG files such as copied .mcmeta are only written.
        if (relPath.endsWith(".png")) {
            String category = null;
            // The category comes from the path prefix; block/ and item/ files anywhere else,
            // including subfolders, are written but get no sprite entry under a deeper name.
            if (relPath.startsWith(BLOCK_DIR)) category = "block";
            else if (relPath.startsWith(ITEM_DIR)) category = "item";
            if (category != null) {
                // The base is the file name alone: "assets/minecraft/textures/block/stone.png"
                // gives "stone", and the sprite key "block/stone".
                String base = stripPng(relPath.substring(relPath.lastIndexOf('/') + 1));
                // Metadata is written when the name is on the animated list or the jar shipped a
                // .mcmeta for this exact target path.
                if (LegacyTextureNames.isAnimated(category, base) || CURRENT_JAR_META.get().containsKey(relPath)) {
                    writeAnimationMeta(dest, data, relPath);
                }
                // Animated textures are pooled only when they are a single frame.
                if (!LegacyTextureNames.isAnimated(category, base) || isSingleFrame(data)) {
                    // A later write to the same category and base replaces the earlier pooled
                    // hash.
                    CURRENT_SPRITE_MAP.get().put(
                            category + "/" + base,
                            EraSpritePool.store(data));
                }
            }
        }
        return true;
    }

    // Write the jar's own .mcmeta for this texture if it shipped one, else a default.
    private static void writeAnimationMeta(Path pngPath, byte[] data, String relPath)
            throws IOException {
        // Looked up by the exact target path that prescanMeta used as the key.
        byte[] real = CURRENT_JAR_META.get().get(relPath);
        if (real != null) {
            // Example: "stone.png" gets the sibling "stone.png.mcmeta".
            Path metaPath = pngPath.resolveSibling(pngPath.getFileName().toString() + ".mcmeta");
            Files.write(metaPath, real);
            return;
        }
        writeAnimationMeta(pngPath, data);
    }

    /**
     * Builds default metadata: a sheet whose height is an exact multiple of its width is treated
     * as a frame strip.
     */
    private static void writeAnimationMeta(Path pngPath, byte[] data) throws IOException {
        int frames = 1;
        try {
            BufferedImage img = ImageIO.read(
                    new ByteArrayInputStream(data));
            // Example: 16x512 gives 32 frames and frametime 2; 16x16 gives 1 frame; 16x24 is not a
            // multiple, so it also gets frametime 1.
            if (img != null && img.getWidth() > 0 && img.getHeight() % img.getWidth() == 0) {
                frames = Math.max(1, img.getHeight() / img.getWidth());
            }
        } catch (IOException ignored) {
            // unreadable sheet - treat as static
        }
        // Single-frame and undecodable images still get a metadata file, with frametime 1.
        String json = frames > 1
                ? "{\"animation\":{\"frametime\":2}}"
                : "{\"animation\":{\"frametime\":1}}";
        Path meta = pngPath.resolveSibling(
                pngPath.getFileName().toString() + ".mcmeta");
        Files.write(meta, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the whole entry into memory and closes the stream.
     */
    private static byte[] read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return in.readAllBytes();
        }
    }

    /**
     * Removes only a trailing ".png"; "a.png.mcmeta" comes back unchanged.
     */
    private static String stripPng(String s) {
        return s.endsWith(".png") ? s.substring(0, s.length() - 4) : s;
    }

    // Resolves an entry path under root, or null if it would leave the root.
    private static Path safeResolve(Path root, String relPath) {
        // Example: "../x.png" normalizes to outside root and gives null. A result without a parent
        // is rejected too, because callers create dest.getParent().
        Path dest = root.resolve(relPath).normalize();
        return dest.startsWith(root) && dest.getParent() != null ? dest : null;
    }

    /**
     * Deletes a directory tree bottom-up, ignoring individual failures.
     */
    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> walk = Files.walk(root)) {
            // Sorting by path depth, deepest first, removes files and subdirectories before the
            // directories that contain them.
            walk.sorted((a, b) -> b.getNameCount() - a.getNameCount())
                    .forEach(p -> {
                        try {
                            Files.deleteIfExists(p);
                        } catch (IOException ignored) {}
                    });
        }
    }
}
