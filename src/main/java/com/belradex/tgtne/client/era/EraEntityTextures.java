package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * Redirects a vanilla entity texture to its era's texture from the era sprite
 * pool. Era textures ship as hash-named assets
 * ({@code textures/era_entity/<hash>.png}).
 */
public final class EraEntityTextures {

    private static final String PREFIX = "textures/entity/";
    /**
     * A miss sentinel compared by identity. computeIfAbsent does not store null results, so
     * without it every miss would be looked up again.
     */
    private static final Identifier NONE = Identifier.fromNamespaceAndPath("minecraft", "empty");

    /** Per-era cache: era-id → (vanilla → remapped). */
    private static final Map<String, Map<Identifier, Identifier>> CACHE = new ConcurrentHashMap<>();

    private EraEntityTextures() {}

    public static void invalidate() { CACHE.clear(); }

    // Lookup counters, reported by logStats()
    private static final java.util.concurrent.atomic.AtomicLong CALLS = new java.util.concurrent.atomic.AtomicLong();
    private static final java.util.concurrent.atomic.AtomicLong NO_ERA = new java.util.concurrent.atomic.AtomicLong();
    private static final java.util.concurrent.atomic.AtomicLong SWAPPED = new java.util.concurrent.atomic.AtomicLong();
    private static final java.util.concurrent.atomic.AtomicLong NO_TEXTURE = new java.util.concurrent.atomic.AtomicLong();
    /**
     * Holds only the most recent miss; "-" until one occurs.
     */
    private static volatile String lastMiss = "-";

    /** Logs how many era-entity lookups were served, broken down by outcome
     * (NO_ERA = no era stamp, SWAPPED = an era texture was found,
     * NO_TEXTURE = no era texture for the key). */
    public static void logStats() {
        TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Entity textures: {} lookups, {} had NO era stamp, {} swapped, {} no era texture (e.g. {})",
                CALLS.get(), NO_ERA.get(), SWAPPED.get(), NO_TEXTURE.get(), lastMiss);
    }

    /**
     * Returns the original texture whenever no era texture applies. Every non-null call is
     * counted.
     */
    public static Identifier swap(String eraId, Identifier original) {
        if (original == null) return original;
        CALLS.incrementAndGet();
        if (eraId == null || eraId.isEmpty()) { NO_ERA.incrementAndGet(); return original; }
        Map<Identifier, Identifier> perEra = CACHE.computeIfAbsent(eraId, k -> new ConcurrentHashMap<>());
        // lookup runs once per era and texture pair and does not touch CACHE, so this
        // computeIfAbsent never updates its own map recursively.
        Identifier resolved = perEra.computeIfAbsent(original, o -> lookup(eraId, o));
        // Misses are cached as NONE but still counted on every call.
        if (resolved == NONE) { NO_TEXTURE.incrementAndGet(); lastMiss = eraId + " " + original; return original; }
        SWAPPED.incrementAndGet();
        return resolved;
    }

    /** Resolve {@code key} to a skin hash, walking from {@code era} back to the
     * oldest era. For each era the key itself is tried first, then its legacy
     * variant name from {@link LegacyEntityNames}, if it has one. */
    private static String resolveEntityHash(MinecraftEra era, String key) {
        java.util.List<MinecraftEra> allEras = EraRegistry.all();
        // Unknown eras start from the newest one
        int targetIdx = -1;
        for (int i = 0; i < allEras.size(); i++) {
            if (allEras.get(i).id().equals(era.id())) { targetIdx = i; break; }
        }
        if (targetIdx < 0) targetIdx = allEras.size() - 1;
        // Eras before "26.1" on the timeline use the legacy variant names
        boolean legacyBabies = !com.belradex.tgtne.world.EraTimeline
                .availableAtIndex("26.1", com.belradex.tgtne.world.EraTimeline.indexOf(era));
        // Computed once from the requested era and then also tried for every older era.
        String legacyVariant = LegacyEntityNames.variantBase(key, legacyBabies);
        // e.g. target index 3 tries eras 3, 2, 1, 0. Within each era the key comes before its
        // legacy variant, and the first hit wins.
        for (int i = targetIdx; i >= 0; i--) {
            String manifestId = allEras.get(i).versionManifestId();
            String h = EraSpritePool.entityFor(manifestId, key);
            if (h != null) return h;
            if (legacyVariant != null) {
                h = EraSpritePool.entityFor(manifestId, legacyVariant);
                if (h != null) return h;
            }
        }
        return null;
    }

    private static Identifier lookup(String eraId, Identifier original) {
        MinecraftEra era = EraRegistry.byId(eraId).orElse(null);
        if (era == null) return NONE;
        if (!original.getNamespace().equals("minecraft")) return NONE;          // only override vanilla
        String path = original.getPath();
        if (!path.startsWith(PREFIX) || !path.endsWith(".png")) return NONE;
        // e.g. "minecraft:textures/entity/cow/cow.png" gives the key "cow/cow" and then
        // "the-game-that-never-ends:textures/era_entity/<hash>.png".
        String key = path.substring(PREFIX.length(), path.length() - ".png".length());
        String hash = resolveEntityHash(era, key);
        if (hash == null) return NONE;
        return TheGameThatNeverEnds.id("textures/era_entity/" + hash + ".png");
    }
}
