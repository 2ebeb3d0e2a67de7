package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.MinecraftEra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * Routes vanilla sound files to the current era's own recordings. When the era has a
 * cached recording for a sound (directly or through the legacy fallback table), the key
 * is rewritten to an {@code erasound/} key that this provider answers from the cache;
 * everything else passes through to the wrapped provider.
 */
public final class EraSoundProvider {

    /**
     * eraLocation builds keys in this namespace and eraResource answers only this namespace; the
     * two must match.
     */
    public static final String NAMESPACE = "the-game-that-never-ends";
    /** {@code minecraft:sounds/<file>.ogg} to {@code <NAMESPACE>:erasound/<era>/<file>.ogg} —
     *  era in the path means two eras can never share a cache entry by accident. */
    private static final String PREFIX = "erasound/";

    private static final java.util.concurrent.atomic.AtomicLong asked = new java.util.concurrent.atomic.AtomicLong();
    private static final java.util.concurrent.atomic.AtomicLong served = new java.util.concurrent.atomic.AtomicLong();
    /** Served through the legacy fallback table's recording. */
    private static final java.util.concurrent.atomic.AtomicLong substituted = new java.util.concurrent.atomic.AtomicLong();
    private static final java.util.concurrent.atomic.AtomicLong passedThrough = new java.util.concurrent.atomic.AtomicLong();
    private static volatile String lastMiss = "-";

    private EraSoundProvider() {}

    /**
     * The era key for a vanilla sound file, or the location unchanged when the current era
     * has no cached recording for it.
     */
    public static Identifier eraLocation(Identifier location) {
        String soundPath = vanillaSoundPath(location);
        if (soundPath == null) {
            return location;
        }
        MinecraftEra era = ClientEraState.getCurrent();
        if (era == null) {
            return location;
        }
        // Counts only vanilla sound files asked while an era is set.
        long n = asked.incrementAndGet();
        // The exact path first, then the legacy recording the fallback table names.
        String resolved = soundPath;
        // The legacy table is consulted only when the exact path has no cached recording.
        Path cached = EraSoundCache.resolveCached(era, soundPath);
        if (cached == null) {
            String legacy = EraSoundFallback.legacyFor(soundPath);
            if (legacy != null) {
                cached = EraSoundCache.resolveCached(era, legacy);
                if (cached != null) {
                    resolved = legacy;
                    substituted.incrementAndGet();
                }
            }
        }
        // Judged on the requested path, even when the legacy recording is what gets keyed.
        boolean music = soundPath.startsWith("music/") || soundPath.startsWith("records/");
        if (cached == null) {
            passedThrough.incrementAndGet();
            lastMiss = soundPath + " in " + era.versionManifestId()
                    + (EraSoundCache.hasOverride(era, soundPath)
                    ? " (row known, not on disk yet)" : " (no row, era uses modern audio)");
        } else {
            served.incrementAndGet();
        }
        if (music) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era music file {} in {}: {}",
                    soundPath, era.versionManifestId(),
                    cached != null ? "era recording"
                            : EraSoundCache.hasOverride(era, soundPath)
                            ? "ROW KNOWN BUT NOT ON DISK - modern track will play"
                            : "NO ROW - modern track will play");
        }
        // Logs on asks 1, 201, 401 and so on.
        if (n % 200 == 1) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era sound keys: {} asked, {} era-keyed ({} via the legacy material fallback), {} left on the modern key (last: {})",
                    n, served.get(), substituted.get(), passedThrough.get(), lastMiss);
        }
        // Era id X and sound "step/grass1" give
        // the-game-that-never-ends:erasound/X/step/grass1.ogg; after a substitution the key
        // carries the legacy path.
        return cached == null ? location : Identifier.fromNamespaceAndPath(NAMESPACE,
                PREFIX + era.versionManifestId() + "/" + resolved + ".ogg");
    }

    private static String vanillaSoundPath(Identifier location) {
        if (location == null || !location.getNamespace().equals("minecraft")
                || !location.getPath().startsWith("sounds/") || !location.getPath().endsWith(".ogg")) {
            return null;
        }
        // "sounds/step/grass1.ogg" becomes "step/grass1".
        return location.getPath().substring("sounds/".length(),
                location.getPath().length() - ".ogg".length());
    }

    public static ResourceProvider wrap(ResourceProvider delegate) {
        if (delegate == null) {
            return null;
        }
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era sound provider installed");
        // Era keys are tried first; anything else, or an era key that no longer resolves, goes to
        // the wrapped provider.
        return location -> {
            Optional<Resource> era = eraResource(location);
            return era.isPresent() ? era : delegate.getResource(location);
        };
    }

    private static Optional<Resource> eraResource(Identifier location) {
        if (location == null || !location.getNamespace().equals(NAMESPACE)
                || !location.getPath().startsWith(PREFIX) || !location.getPath().endsWith(".ogg")) {
            return Optional.empty();
        }
        String rest = location.getPath().substring(PREFIX.length(),
                location.getPath().length() - ".ogg".length());
        // Split at the first slash, so the era id cannot contain '/' while the sound path may.
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return Optional.empty();
        }
        String eraId = rest.substring(0, slash);
        String soundPath = rest.substring(slash + 1);
        // Checks the disk again rather than the slot cache; a miss here also queues a fresh
        // download.
        Path file = EraSoundCache.resolveForEraId(eraId, soundPath);
        if (file == null) {
            TheGameThatNeverEnds.LOGGER.warn(
                    "[TGTNE] Era recording {} for {} vanished between keying and opening",
                    soundPath, eraId);
            return Optional.empty();
        }
        // The file is opened anew each time the resource is opened.
        return Optional.of(new Resource(EraResourceManager.ERA_PACK, () -> Files.newInputStream(file)));
    }
}
