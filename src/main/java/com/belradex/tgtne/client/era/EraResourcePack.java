package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * A client resource pack that serves era textures and sounds from era asset directories
 * extracted to disk (see {@link TextureExtractor}) and from the era sprite pool.
 */
public class EraResourcePack extends AbstractPackResources {

    public static final String PACK_ID = "the-game-that-never-ends:era_textures";

    /**
     * Volatile so a root set from another thread is seen by lookups; each method reads it once
     * into a local, so it can't turn null between the check and the use.
     */
    private volatile Path assetsRoot = null; // null = no extracted textures available

    public EraResourcePack() {
        super(new PackLocationInfo(PACK_ID, Component.literal("Era Textures"), PackSource.BUILT_IN, Optional.empty()));
    }

    /** Points this pack at an extracted era assets directory (from TextureExtractor). Null disables it. */
    public void setAssetsRoot(Path root) {
        this.assetsRoot = root;
    }

    public Path getAssetsRoot() {
        return assetsRoot;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... paths) {
        // This pack serves no root-level files.
        return null;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier location) {
        if (type != PackType.CLIENT_RESOURCES) return null;
        // Legacy villager GUI sheet, taken from the nearest era that has one.
        if (location.getNamespace().equals("the-game-that-never-ends") && location.getPath().equals("textures/gui/legacy_villager.png")) {
            Path sheet = legacyVillagerSheet();
            // The sheet's existence is checked now, but the file is opened only when the supplier
            // is called.
            return sheet == null ? null : () -> Files.newInputStream(sheet);
        }
        // Mod-namespace sprites: per-era entity textures under textures/era_entity/, and the
        // virtual sprite directories backed by the shared pool.
        if (location.getNamespace().equals("the-game-that-never-ends")) {
            String ePath = "textures/era_entity/";
            if (location.getPath().startsWith(ePath)) {
                Path p = EraSpritePool.entityDir().resolve(location.getPath().substring(ePath.length()));
                // Missing sprites return null here rather than an empty supplier, so packs below
                // this one can still supply the texture.
                return Files.exists(p) ? () -> Files.newInputStream(p) : null;
            }
            for (String dir : EraSpritePool.VIRTUAL_DIRS) {
                String prefix = "textures/" + dir + "/";
                if (!location.getPath().startsWith(prefix)) continue;
                Path p = EraSpritePool.sharedDir().resolve(location.getPath().substring(prefix.length()));
                // The first virtual directory whose prefix matches decides the result; a miss
                // there does not try the other directories.
                return Files.exists(p) ? () -> Files.newInputStream(p) : null;
            }
        }
        // Era block-entity sprites (chest/bed/sign), exposed as tgtne_* files under the
        // minecraft block-entity texture directories.
        if (location.getNamespace().equals("minecraft") && location.getPath().endsWith(".png")) {
            for (String prefix : BER_PREFIXES) {
                if (!location.getPath().startsWith(prefix)) continue;
                String file = location.getPath().substring(prefix.length());
                // Only tgtne_-prefixed names map to era sprites, e.g. "tgtne_oak.png" is read as
                // "oak.png" from the block-entity sprite directory. Other names fall through to
                // vanilla.
                if (!file.startsWith("tgtne_")) continue;
                Path p = EraSpritePool.berDir().resolve(file.substring("tgtne_".length()));
                return Files.exists(p) ? () -> Files.newInputStream(p) : null;
            }
        }
        // Sound overrides from the era sound cache; unmapped sounds fall through to vanilla.
        // Hit/miss counters are logged periodically for diagnostics.
        if (location.getNamespace().equals("minecraft") && location.getPath().startsWith("sounds/") && location.getPath().endsWith(".ogg")) {
            // Strips the folder and extension, e.g. "sounds/mob/cow/say1.ogg" becomes
            // "mob/cow/say1".
            String soundPath = location.getPath().substring("sounds/".length(),
                    location.getPath().length() - ".ogg".length());
            long asked = SOUND_REQUESTS.incrementAndGet();
            MinecraftEra era = ClientEraState.getCurrent();
            Path cached = EraSoundCache.resolve(era, soundPath);
            if (cached == null) {
                SOUND_MISSES.incrementAndGet();
                // A null era is shown as "-" so the log line still forms.
                lastSoundMiss = soundPath + " in " + (era == null ? "-" : era.versionManifestId())
                        + (EraSoundCache.hasOverride(era, soundPath) ? " (override known)" : " (no row)");
            } else {
                SOUND_HITS.incrementAndGet();
            }
            // Logs on the 1st, 101st, 201st... request. The counters are read one by one, so the
            // logged totals may be a request or two apart.
            if (asked % 100 == 1) {
                TheGameThatNeverEnds.LOGGER.info("[TGTNE] Sound resource requests: {} asked, {} served from era cache, {} fell through to vanilla (last: {})",
                        asked, SOUND_HITS.get(), SOUND_MISSES.get(), lastSoundMiss);
            }
            return cached == null ? null : () -> EraSoundCache.open(cached);
        }
        // Only the asset families this pack serves are read from the extracted era tree;
        // everything else falls through to vanilla. Dragon assets are traced to the log.
        boolean trace = location.getPath().contains("enderdragon");
        if (!servableFromEraJar(location)) {
            if (trace) TheGameThatNeverEnds.LOGGER.info("[TGTNE] Dragon asset {} NOT servable from era jar", location);
            return null;
        }
        Path root = assetsRoot;
        if (root == null) {
            if (trace) TheGameThatNeverEnds.LOGGER.info("[TGTNE] Dragon asset {} requested but assetsRoot is null", location);
            return null;
        }
        Path file = root.resolve("assets").resolve(location.getNamespace()).resolve(location.getPath());
        boolean exists = Files.exists(file);
        if (trace) {
            long size = -1L;
            // In the trace, size -1 means the file is absent and -2 means its size could not be
            // read.
            try { if (exists) size = Files.size(file); } catch (IOException ignored) { size = -2L; }
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Dragon asset {} -> {} exists={} size={}", location, file, exists, size);
        }
        if (!exists) return null;
        return () -> Files.newInputStream(file);
    }

    /** Whether an asset is served from the extracted era assets: block-entity textures,
     *  legacy chest and bed assets, and liquid textures with their metadata. */
    public static boolean servableFromEraJar(Identifier location) {
        String path = location.getPath();
        return isBlockEntityTexture(path) || isLegacyChestAsset(path) || isLegacyBedAsset(path) || isLiquidTexture(path) || isLiquidMeta(path);
    }

    /** The .png.mcmeta of a liquid texture. */
    private static boolean isLiquidMeta(String path) {
        // For example, "textures/block/water_still.png.mcmeta" minus ".mcmeta" is
        // "textures/block/water_still.png", which counts as a liquid texture.
        return path.endsWith(".png.mcmeta") && isLiquidTexture(path.substring(0, path.length() - ".mcmeta".length()));
    }

    private static final AtomicLong SOUND_REQUESTS = new AtomicLong();
    private static final AtomicLong SOUND_HITS = new AtomicLong();
    private static final AtomicLong SOUND_MISSES = new AtomicLong();
    private static volatile String lastSoundMiss = "-";

    /** Path of the villager GUI sheet inside an extracted era assets root. */
    private static final String VILLAGER_GUI = "assets/minecraft/textures/gui/container/villager.png";
    private static final String BER_CHEST_PREFIX = "textures/entity/chest/";

    /** The villager GUI sheet of the current era, or else of the nearest older era that has
     *  one, or else of the nearest newer era. With no current era, the newest era is the start. */
    private static Path legacyVillagerSheet() {
        List<MinecraftEra> all = EraRegistry.all();
        MinecraftEra current = ClientEraState.getCurrent();
        // Starts at the last registry entry when there is no current era or the current id is not
        // in the registry. An empty registry gives -1, so both loops are skipped and null is
        // returned.
        int index = all.size() - 1;
        for (int i = 0; i < all.size(); i++) {
            if (current != null && all.get(i).id().equals(current.id())) { index = i; break; }
        }
        // Counts down from the start index and includes it, so the current era's own sheet wins
        // when it has one.
        for (int i = index; i >= 0; i--) {
            Path p = TextureExtractor.assetsRootOf(all.get(i).versionManifestId()).resolve(VILLAGER_GUI);
            if (Files.isRegularFile(p)) return p;
        }
        // No older era has the sheet, so fall to the newer ones.
        for (int i = index + 1; i < all.size(); i++) {
            Path p = TextureExtractor.assetsRootOf(all.get(i).versionManifestId()).resolve(VILLAGER_GUI);
            if (Files.isRegularFile(p)) return p;
        }
        return null;
    }

    /** Legacy bed textures, blockstates, models and item definitions. */
    public static boolean isLegacyBedAsset(String path) {
        return path.startsWith("textures/block/tgtne_bed_")
                || (path.startsWith("blockstates/") && path.endsWith("_bed.json"))
                || path.equals("models/block/tgtne_bed_foot.json")
                || path.equals("models/block/tgtne_bed_head.json")
                || path.equals("textures/item/tgtne_bed.png")
                || path.equals("models/item/tgtne_bed.json")
                || (path.startsWith("items/") && path.endsWith("_bed.json"));
    }

    /** Legacy chest textures and the chest blockstate, block model and item definition. */
    public static boolean isLegacyChestAsset(String path) {
        return path.startsWith("textures/block/tgtne_chest_") || path.equals("blockstates/chest.json")
                || path.equals("models/block/chest.json") || path.equals("items/chest.json");
    }

    /** Entity textures (and their metadata) under textures/entity/. */
    public static boolean isBlockEntityTexture(String path) {
        return path.startsWith("textures/entity/")
                && (path.endsWith(".png") || path.endsWith(".png.mcmeta"));
    }

    /** Water and lava block textures. */
    public static boolean isLiquidTexture(String path) {
        if (!path.startsWith("textures/block/")) return false;
        String name = path.substring("textures/block/".length());
        return name.startsWith("water_") || name.startsWith("lava_");
    }

    /** Whether an asset is a minecraft block or item texture that the sprite pool has a
     *  sprite for in the current era. */
    public static boolean isPooledBlockOrItem(Identifier location) {
        if (!location.getNamespace().equals("minecraft")) return false;
        String path = location.getPath();
        if (!path.startsWith("textures/") || !path.endsWith(".png")) return false;
        // For example, "textures/block/stone.png" gives category "block" and name "stone". A
        // nested "textures/item/a/b.png" gives name "a/b".
        String rest = path.substring("textures/".length(), path.length() - ".png".length());
        int slash = rest.indexOf('/');
        // Rejects paths with no folder after textures/ and those whose folder name is empty.
        if (slash <= 0) return false;
        String category = rest.substring(0, slash);
        String name = rest.substring(slash + 1);
        if (!category.equals("block") && !category.equals("item")) return false;
        return EraSpritePool.spriteFor(ClientEraState.getCurrent().versionManifestId(), category, name) != null;
    }

    /** Block-entity texture directories in the minecraft namespace that era sprites are exposed under. */
    private static final String[] BER_PREFIXES = {
            "textures/entity/chest/", "textures/entity/bed/", "textures/entity/signs/"};

    @Override
    public void listResources(PackType type, String namespace, String prefix, PackResources.ResourceOutput resourceOutput) {
        if (type != PackType.CLIENT_RESOURCES) return;
        // Era block-entity sprites, listed as tgtne_* files under each block-entity texture directory.
        if (namespace.equals("minecraft")) {
            Path ber = EraSpritePool.berDir();
            for (String berPrefix : BER_PREFIXES) {
                // A directory is listed only when the requested prefix is a leading part of it,
                // e.g. "textures" or "textures/entity/chest".
                if (!berPrefix.startsWith(prefix)) continue;
                // All three prefixes read the same directory, so if it is missing there is nothing
                // to list under any of them.
                if (!Files.isDirectory(ber)) break;
                try (Stream<Path> list = Files.list(ber)) {
                    // The same files are exposed once under each matching prefix. So one sprite
                    // can appear as a chest, a bed and a sign texture.
                    list.filter(Files::isRegularFile).forEach(p -> {
                        Identifier id = Identifier.tryBuild(namespace, berPrefix + "tgtne_" + p.getFileName());
                        if (id != null) resourceOutput.accept(id, () -> Files.newInputStream(p));
                    });
                } catch (IOException e) {
                    TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Error listing era block-entity sprites: {}", e.getMessage());
                }
            }
        }
        // Shared pool sprites, listed under every virtual sprite directory.
        if (namespace.equals("the-game-that-never-ends")) {
            Path shared = EraSpritePool.sharedDir();
            for (String dir : EraSpritePool.VIRTUAL_DIRS) {
                if (!("textures/" + dir).startsWith(prefix)) continue;
                // Every virtual directory is backed by the one shared directory.
                if (!Files.isDirectory(shared)) continue;
                try (Stream<Path> list = Files.list(shared)) {
                    list.filter(Files::isRegularFile).forEach(p -> {
                        Identifier id = Identifier.tryBuild(namespace, "textures/" + dir + "/" + p.getFileName());
                        if (id != null) resourceOutput.accept(id, () -> Files.newInputStream(p));
                    });
                } catch (IOException e) {
                    TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Error listing era sprites: {}", e.getMessage());
                }
            }
        }
        Path root = assetsRoot;
        if (root == null) return;
        Path nsRoot = root.resolve("assets").resolve(namespace);
        if (!Files.isDirectory(nsRoot)) return;
        // The prefix is resolved as a subpath under the namespace, so only that subtree is walked.
        Path searchRoot = nsRoot.resolve(prefix);
        if (!Files.isDirectory(searchRoot)) return;
        try (Stream<Path> walk = Files.walk(searchRoot)) {
            walk.filter(Files::isRegularFile).forEach(p -> {
                // Backslashes become forward slashes so the identifier path uses the separator
                // resource paths need on every platform.
                String rel = nsRoot.relativize(p).toString().replace('\\', '/');
                Identifier id = Identifier.tryBuild(namespace, rel);
                // Only advertise the paths this pack actually serves, not the whole asset tree.
                if (id != null && servableFromEraJar(id)) resourceOutput.accept(id, () -> Files.newInputStream(p));
            });
        } catch (IOException e) {
            TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Error listing era resources: {}", e.getMessage());
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        // This pack has nothing to offer for server data.
        if (type != PackType.CLIENT_RESOURCES) return Set.of();
        Set<String> namespaces = new HashSet<>();
        // Both namespaces are always reported because the sprite pool and block-entity sprites are
        // served even with no extracted root.
        namespaces.add("the-game-that-never-ends");
        namespaces.add("minecraft");
        Path root = assetsRoot;
        if (root == null) return namespaces;
        Path assetsDir = root.resolve("assets");
        if (!Files.isDirectory(assetsDir)) return namespaces;
        try (Stream<Path> list = Files.list(assetsDir)) {
            list.filter(Files::isDirectory)
                .map(p -> p.getFileName().toString())
                .forEach(namespaces::add);
        } catch (IOException ignored) {
        }
        return namespaces;
    }

    @Override
    public <T> T getMetadataSection(MetadataSectionType<T> type) {
        // This pack exposes no metadata sections.
        return null;
    }

    @Override
    public void close() {}
}
