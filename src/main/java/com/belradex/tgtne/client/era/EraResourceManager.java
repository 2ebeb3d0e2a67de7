package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.mixin.SoundEngineAccessor;
import com.belradex.tgtne.client.mixin.SoundManagerAccessor;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundEngine;

/**
 * Manages download, extraction and atlas swap of era textures.
 */
public final class EraResourceManager {
    public static final EraResourcePack ERA_PACK = new EraResourcePack();

    // Single background thread for jar downloads and extraction.
    private static final ExecutorService DOWNLOAD_POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tgtne-download");
        // A daemon thread keeps a pending download from holding the JVM open on exit.
        t.setDaemon(true);
        return t;
    });

    private static volatile String prefetchedManifestId = null;
    private static volatile boolean poolPrimed = false;
    private static volatile int primeTotal = 0;
    private static volatile int primeDone = 0;

    private EraResourceManager() {}

    // Progress of the sprite-pool priming run, read by the loading UI.
    private static volatile String primeCurrent = "";
    private static volatile boolean priming = false;

    public static boolean isPriming() { return priming; }
    public static int primeTotal() { return primeTotal; }
    public static int primeDone() { return primeDone; }
    public static String primeCurrent() { return primeCurrent; }

    // Several eras can report at once; each entry is removed when its era is done.
    // Value = {done, total, lastUpdateSeq}; the highest seq is the most recently active era.
    private static final Map<String, long[]> SUB_PROGRESS = new ConcurrentHashMap<>();
    private static final AtomicLong SUB_SEQ = new AtomicLong();

    /** Starts per-era progress tracking; the total is twice the entry count. */
    public static void reportEraStart(String manifestId, int entries) {
        // The total is twice the entry count. For example, 150 entries give a total of 300. The 2L
        // keeps the doubling in long arithmetic, and Math.max(1, ...) keeps the total at least 1
        // even for zero entries.
        SUB_PROGRESS.put(manifestId, new long[] { 0, Math.max(1, entries * 2L), SUB_SEQ.incrementAndGet() });
    }
    public static void reportEraEntry(String manifestId) {
        long[] p = SUB_PROGRESS.get(manifestId);
        if (p == null) return;
        p[0]++;
        // Every entry takes a fresh sequence number, so the era that reported last is the one
        // subEra() picks.
        p[2] = SUB_SEQ.incrementAndGet();
    }
    public static void reportEraDone(String manifestId) {
        SUB_PROGRESS.remove(manifestId);
    }
    /** The era with the most recent activity; "" when nothing is extracting. */
    public static String subEra() {
        String best = "";
        long seq = -1;
        for (Map.Entry<String, long[]> e : SUB_PROGRESS.entrySet()) {
            if (e.getValue()[2] > seq) { seq = e.getValue()[2]; best = e.getKey(); }
        }
        return best;
    }
    public static float subProgress() {
        long[] p = SUB_PROGRESS.get(subEra());
        // Returns 0 when no era is tracked. The result is capped at 1 because an era may report
        // more entries than its total.
        return p == null || p[1] <= 0 ? 0f : Math.min(1f, (float) p[0] / p[1]);
    }

    /**
     * Prime the sprite pool once: extract the current era first and reload, then
     * extract all other eras in parallel and reload again.
     */
    public static void primePool(MinecraftEra current) {
        if (!com.belradex.tgtne.config.TGTNEConfig.get().downloadTextures) return;
        // The flag is set before the task is submitted, so later calls return at once. It is never
        // cleared, so a failed run is not retried.
        if (poolPrimed) return;
        poolPrimed = true;

        DOWNLOAD_POOL.submit(() -> {
            java.util.List<MinecraftEra> order = new java.util.ArrayList<>(EraRegistry.all());
            // Current era first.
            if (current != null) {
                // The current era moves to the front of the list.
                order.remove(current);
                order.add(0, current);
            }
            long start = System.currentTimeMillis();
            primeTotal = order.size();
            primeDone = 0;
            priming = true;
            AtomicInteger done = new AtomicInteger();
            AtomicInteger failed = new AtomicInteger();
            // Load the active era's pack and reload before extracting the remaining eras.
            if (current != null) {
                String manifestId = current.versionManifestId();
                // Sound prefetch for the active era starts before its textures are downloaded.
                EraSoundCache.prefetchEra(current);
                try {
                    Path jar = VersionJarCache.getOrDownloadJar(manifestId);
                    TextureExtractor.extractAssets(manifestId, jar);
                    done.incrementAndGet();
                    // The pack is applied and the resources reloaded as soon as the active era is
                    // extracted, without waiting for the other eras.
                    applyPackFor(manifestId);
                    reloadNow("current era ready");
                } catch (Exception e) {
                    failed.incrementAndGet();
                    TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Pool prime failed for {}: {}",
                        manifestId, e.getMessage());
                }
                // The current era is dropped from the list even if it failed, so the parallel pass
                // does not extract it a second time.
                order.remove(current);
            }
            // Remaining eras are extracted in parallel on a capped number of workers.
            int workers = Math.max(2, Math.min(6, Runtime.getRuntime().availableProcessors() - 1));
            ExecutorService extractors = Executors.newFixedThreadPool(workers, r -> {
                Thread t = new Thread(r, "tgtne-extract");
                t.setDaemon(true);
                return t;
            });
            java.util.List<java.util.concurrent.Future<?>> jobs = new java.util.ArrayList<>();
            for (MinecraftEra era : order) {
                final String manifestId = era.versionManifestId();
                jobs.add(extractors.submit(() -> {
                    try {
                        // Workers run in parallel, so this shows only the era whose extraction
                        // started most recently.
                        primeCurrent = manifestId;
                        Path jar = VersionJarCache.getOrDownloadJar(manifestId);
                        TextureExtractor.extractAssets(manifestId, jar);
                        done.incrementAndGet();
                        // primeDone also counts the current era if it succeeded, because it reads
                        // the shared counter.
                        primeDone = done.get();
                    } catch (Exception e) {
                        failed.incrementAndGet();
                        TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Pool prime failed for {}: {}",
                            manifestId, e.getMessage());
                    }
                }));
            }
            for (java.util.concurrent.Future<?> job : jobs) {
                // Each job already logs its own failure, so this loop only waits for every job to
                // finish before the final reload.
                try { job.get(); } catch (Exception ignored) {}
            }
            // Shutdown happens only after every job has completed.
            extractors.shutdown();
            priming = false;
            primeCurrent = "";
            TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Sprite pool primed: {} eras extracted, {} failed, {} ms ({} workers)",
                done.get(), failed.get(), System.currentTimeMillis() - start, workers);
            // Reload once more to pick up the other eras' extracted textures.
            reloadNow("all eras primed");
        });
    }

    /** Force a Minecraft resource reload, then invalidate the cached era mappings
     *  and rebuild chunks. */
    private static void reloadNow(String why) {
        Minecraft mc = Minecraft.getInstance();
        // The reload must start on the client thread. The completion callback is posted back to
        // the client thread, so cache invalidation and chunk rebuilding run there after the new
        // atlases exist.
        mc.execute(() -> {
            long reloadStart = System.currentTimeMillis();
            mc.reloadResourcePacks().thenRun(() -> mc.execute(() -> {
                // The caches are cleared before probeAtlas and allChanged, so chunks are rebuilt
                // from fresh mappings.
                EraQuadRemapper.invalidate();
                EraEntityTextures.invalidate();
                EraBlockEntitySprites.invalidate();
                MinecraftEra now = ClientEraState.getCurrent();
                if (now != null) EraQuadRemapper.probeAtlas(now.id());
                if (mc.levelRenderer != null) mc.levelRenderer.allChanged();
                TheGameThatNeverEnds.LOGGER.info(
                    "[TGTNE] Pool reload ({}): {} ms, sharedSprites={} itemSprites={} entitySprites={}",
                    why, System.currentTimeMillis() - reloadStart,
                    countFiles(EraSpritePool.sharedDir()),
                    countFiles(EraSpritePool.root().resolve("era_items")),
                    countFiles(EraSpritePool.entityDir()));
            }));
        });
    }

    public static void prefetch(MinecraftEra era) {
        if (!com.belradex.tgtne.config.TGTNEConfig.get().downloadTextures) return;
        String manifestId = era.versionManifestId();
        // Only the last prefetched manifest is remembered. Switching A, B, A prefetches A twice.
        if (manifestId.equals(prefetchedManifestId)) return;
        prefetchedManifestId = manifestId;
        DOWNLOAD_POOL.submit(() -> {
            try {
                Path jar = VersionJarCache.getOrDownloadJar(manifestId);
                TextureExtractor.extractAssets(manifestId, jar);
                TheGameThatNeverEnds.LOGGER.info("[TGTNE] Prefetched textures for upcoming era: {}", era.displayName());
            } catch (Exception e) {
                TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Prefetch failed for era {}: {}", era.displayName(), e.getMessage());
            }
        });
    }

    /** Fingerprint of the atlas-relevant textures of the active era's pack; an
     *  unchanged fingerprint lets an era swap skip the resource reload. */
    private static volatile String lastLiquidSignature = "";

    private static void applyPackFor(String manifestId) {
        Path assetsRoot = TextureExtractor.assetsRootOf(manifestId);
        ERA_PACK.setAssetsRoot(assetsRoot);
        // This records the baseline signature that swapToEra compares against. An era with the
        // same atlas textures can then skip a reload.
        lastLiquidSignature = liquidSignature(manifestId);
    }

    // Liquid textures whose content goes into the signature.
    private static final String[] LIQUID_PROBES = {
        "block/water_still.png", "block/water_flow.png",
        "block/lava_still.png",  "block/lava_flow.png"
    };

    private static String liquidSignature(String manifestId) {
        StringBuilder sb = new StringBuilder();
        Path assets = TextureExtractor.assetsRootOf(manifestId)
            .resolve("assets").resolve("minecraft").resolve("textures");
        for (String probe : LIQUID_PROBES) {
            Path f = assets.resolve(probe);
            String digest = "-";
            try {
                if (java.nio.file.Files.isRegularFile(f)) {
                    java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-1");
                    byte[] hash = md.digest(java.nio.file.Files.readAllBytes(f));
                    StringBuilder hex = new StringBuilder();
                    // Only the first 6 bytes of the SHA-1 are kept, giving 12 hex characters per
                    // file.
                    for (int i = 0; i < 6; i++) hex.append(String.format("%02x", hash[i]));
                    digest = hex.toString();
                }
            } catch (Exception ignored) { digest = "?"; }
            sb.append(digest).append('|');
        }
        // Chest, bed and baby-mob texture branches also go into the signature.
        sb.append(TextureExtractor.hasLegacyChestBlock(manifestId) ? "legacychest" : "berchest");
        sb.append('|');
        sb.append(TextureExtractor.hasLegacyBedBlock(manifestId) ? "legacybed" : "berbed");
        sb.append('|');
        // The result depends on whether "26.1" is available at this era's timeline index.
        sb.append(com.belradex.tgtne.world.EraTimeline.availableAtIndex("26.1",
            com.belradex.tgtne.world.EraTimeline.indexOfManifest(manifestId)) ? "newbabies" : "legacybabies");
        return sb.toString();
    }

    private static long countFiles(Path dir) {
        if (dir == null || !java.nio.file.Files.isDirectory(dir)) return 0;
        try (java.util.stream.Stream<Path> s = java.nio.file.Files.list(dir)) {
            return s.count();
        } catch (java.io.IOException e) {
            // Returns -1 so an unreadable directory can be told apart from an empty one (0) in the
            // log.
            return -1;
        }
    }

    /** Switch to an era: swap right away if its sprites are pooled, otherwise
     *  download and extract its textures first. */
    public static void onEraChanged(MinecraftEra era) {
        if (!com.belradex.tgtne.config.TGTNEConfig.get().downloadTextures) return;
        // The first era change starts priming. Later calls do nothing inside primePool.
        primePool(era);
        String manifestId = era.versionManifestId();
        // Fast path: if the pool is already populated for this era, swapToEra does
        // the work. Otherwise fall back to the slow download-then-swap path.
        if (!EraSpritePool.eraMap(manifestId).isEmpty()) {
            swapToEra(era, manifestId);
            return;
        }
        // DOWNLOAD_POOL has one thread, so this task waits until any running prime task has
        // extracted every era.
        DOWNLOAD_POOL.submit(() -> {
            try {
                Path jar = VersionJarCache.getOrDownloadJar(manifestId);
                TextureExtractor.extractAssets(manifestId, jar);
            } catch (Exception e) {
                TheGameThatNeverEnds.LOGGER.error("[TGTNE] Failed to load textures for era {}: {}",
                    era.displayName(), e.getMessage());
            }
            // The swap runs even if download or extraction failed, pointing the pack at whatever
            // is on disk.
            swapToEra(era, manifestId);
        });
    }

    /** Clears the sound buffers, on the client thread, whenever an era's sounds have reached the
     *  disk. */
    public static void installSoundReadyCallback() {
        EraSoundCache.setReadyCallback(() -> Minecraft.getInstance().execute(EraResourceManager::clearSoundBuffers));
    }

    /** Drop the sound engine's cached buffers so sounds are decoded again from
     *  the swapped era pack. */
    private static void clearSoundBuffers() {
        Minecraft mc = Minecraft.getInstance();
        // Returns when no sound manager is present.
        if (mc.getSoundManager() == null) return;
        try {
            // The buffers are reached through the accessor interfaces. Any failure is only logged,
            // so an era swap never aborts here.
            SoundEngine engine = ((SoundManagerAccessor) mc.getSoundManager()).tgtne_soundEngine();
            ((SoundEngineAccessor) engine).tgtne_soundBuffers().clear();
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Sound buffers cleared for era swap ({})",
                EraSoundCache.stats());
        } catch (Exception e) {
            TheGameThatNeverEnds.LOGGER.warn(
                "[TGTNE] Could not clear sound buffers, era sounds may lag one play behind: {}", e.toString());
        }
    }

    /** Point ERA_PACK at the era's assets; reload only when the liquid signature
     *  changed, otherwise just invalidate the caches and rebuild chunks. */
    private static void swapToEra(MinecraftEra era, String manifestId) {
        Minecraft mc = Minecraft.getInstance();
        // Sound prefetch starts on the calling thread before the swap is queued on the client
        // thread.
        EraSoundCache.prefetchEra(era);
        mc.execute(() -> {
            long start = System.currentTimeMillis();
            // The pack root must change before the signature is computed, because both refer to
            // the new era.
            ERA_PACK.setAssetsRoot(TextureExtractor.assetsRootOf(manifestId));
            String liquids = liquidSignature(manifestId);
            if (!liquids.equals(lastLiquidSignature)) {
                // Atlas-relevant textures changed: a full pack reload is needed.
                lastLiquidSignature = liquids;
                reloadNow("atlas-relevant textures changed for " + era.id());
                return;
            }
            // Same atlas sources: invalidate the cached mappings instead of reloading.
            EraQuadRemapper.invalidate();
            EraEntityTextures.invalidate();
            EraBlockEntitySprites.invalidate();
            EraQuadRemapper.probeAtlas(era.id());
            if (mc.levelRenderer != null) mc.levelRenderer.allChanged();
            TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Era swap (no reload): era={} swapMs={}",
                era.id(), System.currentTimeMillis() - start);
        });
    }
}
