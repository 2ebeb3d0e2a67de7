package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/**
 * Resolves era sprite swaps for {@code entity/chest/}, {@code entity/bed/}
 * and {@code entity/signs/} textures.
 */
public final class EraBlockEntitySprites {

    private static final Map<String, Identifier> CACHE = new ConcurrentHashMap<>();
    /**
     * A sentinel for "no variant", compared by identity, because ConcurrentHashMap cannot store
     * null. Misses are therefore cached and not resolved again.
     */
    private static final Identifier NONE = Identifier.fromNamespaceAndPath("minecraft", "tgtne_none");
    private static int swapped, missed;

    private EraBlockEntitySprites() {}

    public static void invalidate() { CACHE.clear(); }

    /**
     * Resolve a chest, bed or sign texture for the given era, or return the original when
     * the era has no variant of it.
     */
    public static Identifier eraTexture(String eraId, Identifier original) {
        if (eraId == null || eraId.isEmpty() || original == null) return original;
        // e.g. "a|minecraft:entity/chest/normal"; the same texture is cached separately per era.
        String key = eraId + "|" + original;
        Identifier cached = CACHE.get(key);
        if (cached != null) return cached == NONE ? original : cached;
        Identifier resolved = resolve(eraId, original);
        CACHE.put(key, resolved == null ? NONE : resolved);
        if (resolved == null) {
            missed++;
            return original;
        }
        // Only first resolutions reach here because cache hits return early. Logs on swaps 1, 501,
        // 1001 and so on.
        if (++swapped % 500 == 1) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era chest sprites: {} swapped, {} without an era variant", swapped, missed);
        }
        return resolved;
    }

    /**
     * Resolves a block entity's sprite against the era of its chunk, falling back to the current
     * client era. Returns the original sprite when no era applies or no swapped texture exists.
     */
    public static SpriteId spriteAt(BlockPos pos, SpriteId original) {
        if (original == null || pos == null) {
            return original;
        }
        // A null or empty id both mean the chunk has no era.
        String eraId = ClientChunkEraTracker.eraIdAt(pos);
        if (eraId == null || eraId.isEmpty()) {
            MinecraftEra current = ClientEraState.getCurrent();
            if (current == null) {
                return original;
            }
            eraId = current.id();
        }
        // The check is by identity, so only the exact Identifier passed in counts as unchanged.
        Identifier texture = eraTexture(eraId, original.texture());
        if (texture == original.texture()) {
            return original;
        }
        // The atlas stays the original one and only the texture is replaced.
        return new SpriteId(original.atlasLocation(), texture);
    }

    private static final String[] FAMILIES = {"entity/chest/", "entity/bed/", "entity/signs/"};

    private static Identifier resolve(String eraId, Identifier original) {
        String path = original.getPath();
        String family = null;
        for (String f : FAMILIES) {
            if (path.startsWith(f)) { family = f; break; }
        }
        if (family == null) return null;
        MinecraftEra era = EraRegistry.byId(eraId).orElse(null);
        if (era == null) return null;
        // Pool keys are the texture paths without the "entity/" prefix
        // (e.g. "chest/christmas", "signs/oak")
        String key = family.substring("entity/".length()) + path.substring(family.length());
        // e.g. "entity/signs/oak" gives the pool key "signs/oak" and the result
        // "minecraft:entity/signs/tgtne_<hash>".
        String hash = EraSpritePool.berFor(era.versionManifestId(), key);
        if (hash == null) return null;
        return Identifier.fromNamespaceAndPath("minecraft", family + "tgtne_" + hash);
    }
}
