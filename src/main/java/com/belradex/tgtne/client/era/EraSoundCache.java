package com.belradex.tgtne.client.era;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraSoundFiles;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * THE ERA'S OWN SOUNDS — recordings an era has rows for are fetched from Mojang's
 * resource CDN by content hash and cached on disk. Files are addressed by the recording's
 * SHA-1, not by its name, so a recording several eras share is downloaded and cached once.
 */
public final class EraSoundCache {

    /**
     * Cache root is tgtne-cache/sounds under the game directory; every file below it counts toward
     * the budget.
     */
    private static final Path ROOT = FabricLoader.getInstance().getGameDir()
            .resolve("tgtne-cache").resolve("sounds");
    /**
     * Base address of the resource objects; the system property tgtne.resourceObjects overrides it.
     * An object lives at base/ab/ab12…, the same fan-out fileFor uses on disk.
     */
    private static final String OBJECTS = "https://resources.download.minecraft.net";
    /** Disk budget for the cache; least recently used files are evicted above it. */
    private static final long BUDGET_BYTES = 3L * 1024 * 1024 * 1024;

    /**
     * Only connecting is capped here; each request in download carries its own 30 second limit.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * Four downloads at most run at once; daemon threads do not keep the game process alive at
     * exit.
     */
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "tgtne-sound-fetch");
        t.setDaemon(true);
        return t;
    });

    /**
     * A hash sits in IN_FLIGHT from queueing until its task ends, so it is never fetched twice at
     * once. Nothing shown removes entries from FAILED, so a failed hash is not tried again while
     * the game runs.
     */
    private static final Set<String> IN_FLIGHT = ConcurrentHashMap.newKeySet();
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger served = new AtomicInteger();
    private static final AtomicInteger fetched = new AtomicInteger();
    private static volatile String lastFailure = "";

    /**
     * -1 means not measured yet; the first addBytes or enforceBudget walks ROOT to fill it.
     */
    private static volatile long bytesOnDisk = -1;
    private EraSoundCache() {}

    private static Path fileFor(String sha1) {
        // Two-character fan-out: hash "ab12…" lives at ROOT/ab/ab12…. A hash shorter than two
        // characters throws.
        return ROOT.resolve(sha1.substring(0, 2)).resolve(sha1);
    }

    /**
     * The era recording for a sound, or null — and on a miss it queues the download, so
     * the sound plays modern until the fetch lands.
     */
    public static Path resolve(MinecraftEra era, String soundPath) {
        if (era == null) {
            return null;
        }
        return resolveForEraId(era.versionManifestId(), soundPath);
    }

    /** Same, keyed by the era's manifest id. */
    public static Path resolveForEraId(String manifestId, String soundPath) {
        EraSoundFiles.Entry entry = EraSoundFiles.lookupById(manifestId, soundPath);
        if (entry == null) {
            // No row: the era used modern audio for this event. Nothing to fetch.
            return null;
        }
        Path path = fileFor(entry.sha1());
        if (Files.isRegularFile(path)) {
            served.incrementAndGet();
            // Refreshing the modified time marks this file as recently used, so the budget sweep
            // evicts it last.
            touch(path);
            return path;
        }
        // The download runs on the pool; this call returns null at once, so the sound plays modern
        // this time.
        request(entry);
        return null;
    }

    /**
     * The slot cache: a hit is a map read and a check that the file is still there, a miss
     * resolves once and remembers the answer (including "not on disk yet", cleared when a fetch
     * lands).
     */
    private static final java.util.Map<String, Path> RESOLVED = new ConcurrentHashMap<>();
    /**
     * A marker compared by identity in resolveCached, never opened; it stands for "resolved, not
     * on disk".
     */
    private static final Path MISSING = ROOT.resolve(".missing");
    private static volatile String prefetchedEra;

    public static Path resolveCached(MinecraftEra era, String soundPath) {
        if (era == null || soundPath == null) {
            return null;
        }
        String key = era.versionManifestId() + "|" + soundPath;
        Path hit = RESOLVED.get(key);
        if (hit == MISSING) {
            return null;
        }
        // A stored path is kept only while its file is on disk; one the budget sweep evicted is
        // resolved, and so fetched, again. A hit marks the file as recently used.
        if (hit != null && Files.isRegularFile(hit)) {
            touch(hit);
            return hit;
        }
        Path found = resolveForEraId(era.versionManifestId(), soundPath);
        // Misses are remembered too, so later asks for a missing recording cost one map read until
        // clearNegativeResolutions runs.
        RESOLVED.put(key, found == null ? MISSING : found);
        return found;
    }

    /** A fetch landed: retract the negative entries so previously-missing paths resolve. */
    private static void clearNegativeResolutions() {
        // Drops every negative entry, not only the one just fetched, so each missing path is
        // resolved once more.
        RESOLVED.values().removeIf(p -> p == MISSING);
    }

    /**
     * Whether this era recorded a sound under this path at all.
     */
    public static boolean hasOverride(MinecraftEra era, String soundPath) {
        return EraSoundFiles.lookup(era, soundPath) != null;
    }

    /**
     * Queue every file this era recorded that is not on disk yet. Runs once per era in a row.
     */
    public static void prefetchEra(MinecraftEra era) {
        if (era == null) {
            return;
        }
        String id = era.versionManifestId();
        // Only the last era is remembered: going A, B, A runs the prefetch for A twice.
        if (id.equals(prefetchedEra)) {
            return;
        }
        // Set before the rows are read, so an era with no rows is also marked done.
        prefetchedEra = id;
        java.util.Map<String, EraSoundFiles.Entry> rows = EraSoundFiles.rowsFor(era);
        if (rows.isEmpty()) {
            com.belradex.tgtne.TheGameThatNeverEnds.LOGGER.info(
                    "[TGTNE] Era sounds: {} has no era-specific recordings, using modern audio",
                    id);
            return;
        }
        int queued = 0;
        int onDisk = 0;
        int music = 0;
        // Pending music is tracked only for the era being prefetched now.
        MUSIC_PENDING.clear();
        for (java.util.Map.Entry<String, EraSoundFiles.Entry> row : rows.entrySet()) {
            // The same music/ and records/ test that EraSoundProvider uses.
            boolean isMusic = row.getKey().startsWith("music/") || row.getKey().startsWith("records/");
            if (Files.isRegularFile(fileFor(row.getValue().sha1()))) {
                onDisk++;
                continue;
            }
            if (isMusic) {
                MUSIC_PENDING.add(row.getValue().sha1());
                music++;
            }
            request(row.getValue());
            queued++;
        }
        com.belradex.tgtne.TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Era sounds for {}: {} rows, {} already cached, {} queued for download ({} of them music)",
                id, rows.size(), onDisk, queued, music);
        if (queued > 0) {
            // Nothing queued means no watcher and no ready callback for this era.
            awaitQueue(id);
        }
    }

    /** Music files still downloading for the era last prefetched. */
    private static final Set<String> MUSIC_PENDING = ConcurrentHashMap.newKeySet();
    /** Run once the download queue has emptied after a prefetch. */
    private static volatile Runnable onEraSoundsReady;
    /** True once the era's pending music files are on disk or have failed. */
    public static boolean musicReady(MinecraftEra era) {
        if (era == null) {
            return true;
        }
        // Asking about any era other than the last one prefetched reports not ready.
        if (!era.versionManifestId().equals(prefetchedEra)) {
            return false;
        }
        if (MUSIC_PENDING.isEmpty()) {
            return true;
        }
        // Failed files count as settled, so a failed fetch cannot keep music waiting for ever.
        MUSIC_PENDING.removeIf(sha1 -> Files.isRegularFile(fileFor(sha1)) || FAILED.contains(sha1));
        return MUSIC_PENDING.isEmpty();
    }

    public static void setReadyCallback(Runnable callback) {
        onEraSoundsReady = callback;
    }

    private static final ExecutorService QUEUE_WATCH = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tgtne-sound-ready");
        t.setDaemon(true);
        return t;
    });

    private static void awaitQueue(String eraId) {
        QUEUE_WATCH.execute(() -> {
            try {
                // Polls every 200 ms until no download at all is in flight, including ones queued
                // by resolve misses or other eras.
                while (!IN_FLIGHT.isEmpty()) {
                    Thread.sleep(200);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            Runnable callback = onEraSoundsReady;
            com.belradex.tgtne.TheGameThatNeverEnds.LOGGER.info(
                    "[TGTNE] Era sounds for {} are on disk ({}), dropping cached buffers",
                    eraId, humanBytes(bytesOnDisk < 0 ? measure() : bytesOnDisk));
            if (callback != null) {
                callback.run();
            }
        });
    }

    private static void request(EraSoundFiles.Entry entry) {
        String sha1 = entry.sha1();
        // The failed check comes first; add returns false when the hash is already queued, which
        // drops the duplicate.
        if (FAILED.contains(sha1) || !IN_FLIGHT.add(sha1)) {
            return;
        }
        DOWNLOADS.execute(() -> {
            try {
                download(entry);
                fetched.incrementAndGet();
                // Lets resolveCached pick up the file that just landed.
                clearNegativeResolutions();
                // Logs on fetches 1, 51, 101 and so on.
                if (fetched.get() % 50 == 1) {
                    com.belradex.tgtne.TheGameThatNeverEnds.LOGGER.info(
                            "[TGTNE] Era sounds: {} fetched, {} served from cache, {} on disk",
                            fetched.get(), served.get(), humanBytes(bytesOnDisk));
                }
            } catch (Exception e) {
                FAILED.add(sha1);
                lastFailure = sha1 + " -> " + e;
                com.belradex.tgtne.TheGameThatNeverEnds.LOGGER.warn(
                        "[TGTNE] Era sound fetch failed: {}", lastFailure);
            } finally {
                // Removed even on failure, or awaitQueue would poll for ever.
                IN_FLIGHT.remove(sha1);
            }
        });
    }

    private static void download(EraSoundFiles.Entry entry) throws IOException, InterruptedException {
        String sha1 = entry.sha1();
        Path dest = fileFor(sha1);
        Files.createDirectories(dest.getParent());
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(System.getProperty("tgtne.resourceObjects", OBJECTS)
                        + "/" + sha1.substring(0, 2) + "/" + sha1))
                .timeout(Duration.ofSeconds(30))
                .GET()
                .build();
        HttpResponse<byte[]> response = HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
        // Any status other than 200 fails the fetch; redirects have already been followed by the
        // client.
        if (response.statusCode() != 200) {
            throw new IOException("HTTP " + response.statusCode());
        }
        // Written to a .part sibling first and then moved, so dest never exists half-written for
        // isRegularFile to find.
        Path tmp = dest.resolveSibling(sha1 + ".part");
        Files.write(tmp, response.body());
        Files.move(tmp, dest, StandardCopyOption.REPLACE_EXISTING);
        addBytes(response.body().length);
        enforceBudget();
    }

    // === SIZE BUDGET ================================================================

    private static void touch(Path path) {
        try {
            Files.setLastModifiedTime(path, FileTime.fromMillis(System.currentTimeMillis()));
        } catch (IOException ignored) {
            // best-effort
        }
    }

    private static synchronized void addBytes(long delta) {
        if (bytesOnDisk < 0) {
            // The first measure already counts the file just moved into the cache.
            bytesOnDisk = measure();
            return;
        }
        bytesOnDisk += delta;
    }

    private static long measure() {
        if (!Files.isDirectory(ROOT)) {
            return 0;
        }
        try (Stream<Path> walk = Files.walk(ROOT)) {
            return walk.filter(Files::isRegularFile)
                    .mapToLong(p -> {
                        try {
                            return Files.size(p);
                        } catch (IOException e) {
                            return 0L;
                        }
                    })
                    .sum();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Budget is 3 × 1024³ = 3,221,225,472 bytes. Synchronized with addBytes so the running total
     * is not updated twice at once.
     */
    private static synchronized void enforceBudget() {
        if (bytesOnDisk < 0) {
            bytesOnDisk = measure();
        }
        if (bytesOnDisk <= BUDGET_BYTES) {
            return;
        }
        // Least recently hit first — the hit path touches, so a file is only as old as
        // the last sound that used it.
        List<Path> files;
        try (Stream<Path> walk = Files.walk(ROOT)) {
            files = walk.filter(Files::isRegularFile)
                    .sorted(Comparator.comparingLong(p -> {
                        try {
                            return Files.getLastModifiedTime(p).toMillis();
                        } catch (IOException e) {
                            return 0L;
                        }
                    }))
                    .toList();
        } catch (IOException e) {
            com.belradex.tgtne.TheGameThatNeverEnds.LOGGER.warn(
                    "[TGTNE] Era sound cache sweep failed: {}", e.getMessage());
            return;
        }
        int removed = 0;
        for (Path file : files) {
            if (bytesOnDisk <= BUDGET_BYTES) {
                break;
            }
            try {
                long size = Files.size(file);
                Files.delete(file);
                // The total only drops once the delete succeeded.
                bytesOnDisk -= size;
                removed++;
            } catch (IOException e) {
                com.belradex.tgtne.TheGameThatNeverEnds.LOGGER.warn(
                        "[TGTNE] Could not evict {}: {}", file.getFileName(), e.getMessage());
            }
        }
        com.belradex.tgtne.TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Era sound cache over budget: evicted {} files, now {}",
                removed, humanBytes(bytesOnDisk));
    }

    /** Opens a cached sound file. */
    public static InputStream open(Path path) throws IOException {
        return Files.newInputStream(path);
    }

    private static String humanBytes(long bytes) {
        if (bytes < 0) {
            return "?";
        }
        // E.g. 1,572,864 bytes gives "1.5 MB".
        return String.format("%.1f MB", bytes / (1024.0 * 1024.0));
    }

    public static String stats() {
        return served.get() + " served, " + fetched.get() + " fetched, "
                + humanBytes(bytesOnDisk < 0 ? measure() : bytesOnDisk) + " on disk"
                + (lastFailure.isEmpty() ? "" : ", last failure: " + lastFailure);
    }
}
