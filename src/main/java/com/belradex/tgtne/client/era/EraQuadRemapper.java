package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;

/**
 * Sprite remapper. Given an era id and a baked quad, returns a baked quad
 * whose {@code materialInfo().sprite()} is the era's version of the source
 * sprite when one exists, and the original quad otherwise.
 *
 * <p>The texture name is taken from the sprite contents via
 * {@code contents().name()} and looked up in
 * {@link EraSpritePool#spriteFor(String, String, String)}. Only
 * {@code minecraft:block/...} and {@code minecraft:item/...} textures are
 * remapped.
 */
public final class EraQuadRemapper {

    /** Per-era cache of source-quad -> target-quad mappings. */
    private static final Map<String, Map<BakedQuad, BakedQuad>> QUAD_CACHE = new ConcurrentHashMap<>();

    /** Per-era cache of source-sprite name -> resolved era sprite. */
    private static final Map<String, Map<Identifier, Optional<TextureAtlasSprite>>> SPRITE_CACHE = new ConcurrentHashMap<>();

    private EraQuadRemapper() {}

    /**
     * Fallback texture names tried when an era's pool has no entry under the
     * modern name.
     */
    private static final Map<String, String> ALIASES = Map.of(
            "grass_block_side_overlay", "tgtne_blank",
            "grass_block_snow", "grass_block_side",
            "dirt", "grass_block_top",
            "birch_leaves", "oak_leaves",
            "acacia_leaves", "oak_leaves",
            "dark_oak_leaves", "oak_leaves");

    private static final AtomicLong ATTEMPTS = new AtomicLong();
    private static final AtomicLong SWAPPED = new AtomicLong();
    private static final AtomicLong NO_HASH = new AtomicLong();
    private static final AtomicLong NO_SPRITE = new AtomicLong();
    /**
     * Each holds the last miss written by any thread and stays "-" until the first miss. It is not
     * kept in step with the counters.
     */
    private static volatile String lastNoHash = "-";
    private static volatile String lastNoSprite = "-";

    private static final AtomicLong BLOCK_CALLS = new AtomicLong();
    private static final AtomicLong ITEM_CALLS = new AtomicLong();

    /** Counts a call from the BLOCK render path. */
    public static void noteBlockCall() { BLOCK_CALLS.incrementAndGet(); }

    /** Counts a call from the ITEM render path. */
    public static void noteItemCall() { ITEM_CALLS.incrementAndGet(); }

    private static final AtomicLong TRANSFORM_PUSHES = new AtomicLong();
    private static final AtomicLong TRANSFORM_APPLIED = new AtomicLong();

    /** The Fabric terrain transform was installed for a pass. */
    public static void noteTransformPushed() { TRANSFORM_PUSHES.incrementAndGet(); }

    /** A quad was rewritten in place by the terrain transform. */
    public static void noteTransformApplied() { TRANSFORM_APPLIED.incrementAndGet(); }

    private static final AtomicLong TRANSFORM_FAILED = new AtomicLong();
    private static volatile String lastTransformFailure = "-";

    /** The terrain transform skipped a quad; {@code reason} is kept for the log. */
    public static void noteTransformFailure(String reason) {
        TRANSFORM_FAILED.incrementAndGet();
        // Concurrent failures overwrite each other; only the latest reason is kept.
        lastTransformFailure = reason;
    }

    /** Items reaching the ITEM layer path, by era. */
    private static final Map<String, AtomicLong> ITEM_ERAS = new ConcurrentHashMap<>();
    /** One example item per era, to name what actually rendered. */
    private static final Map<String, String> ITEM_SPRITE_SAMPLE = new ConcurrentHashMap<>();

    private static final String OVERLAY = "grass_block_side_overlay";

    /** Records that an item layer was drawn under {@code eraId}. */
    public static void noteItemEra(String eraId, String itemTextureName) {
        // Counted even when itemTextureName is null.
        ITEM_ERAS.computeIfAbsent(eraId, k -> new AtomicLong()).incrementAndGet();
        if (itemTextureName != null) {
            // Keeps the first name seen for each era; later names are ignored.
            ITEM_SPRITE_SAMPLE.putIfAbsent(eraId, itemTextureName);
        }
    }

    public static void logItemEras() {
        if (ITEM_ERAS.isEmpty()) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Item era diag: NO item layers seen");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Iteration order over the concurrent map is unspecified, so eras appear in no fixed
        // order.
        ITEM_ERAS.forEach((era, n) -> sb.append(era).append('=').append(n.get())
                .append(" (e.g. ").append(ITEM_SPRITE_SAMPLE.getOrDefault(era, "-")).append(") "));
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Item era diag: {} distinct eras reached the item path -> {}",
                ITEM_ERAS.size(), sb.toString().trim());
    }

    /** Logs the remap counters. */
    public static void logStats() {
        // Item diagnostics are logged even when no remap was attempted.
        logItemEras();
        long a = ATTEMPTS.get();
        if (a == 0) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Quad remap: NO ATTEMPTS - the render hook never fired");
            return;
        }
        TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Quad remap: {} attempts, {} swapped, {} no-hash (e.g. {}), {} hash-but-no-atlas-sprite (e.g. {})",
                a, SWAPPED.get(), NO_HASH.get(), lastNoHash, NO_SPRITE.get(), lastNoSprite);
        TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Quad remap callers: {} from BLOCK render path, {} from ITEM render path",
                BLOCK_CALLS.get(), ITEM_CALLS.get());
        TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Fabric terrain transform: {} pushes, {} quads rewritten, {} skipped (last: {})",
                TRANSFORM_PUSHES.get(), TRANSFORM_APPLIED.get(), TRANSFORM_FAILED.get(), lastTransformFailure);
    }

    /** Drops all cached quad and sprite resolutions. */
    public static void invalidate() {
        // Cached entries hold sprite instances from the current atlases and also cache misses, so
        // both maps are cleared together. Otherwise stale sprites or stale misses would survive.
        QUAD_CACHE.clear();
        SPRITE_CACHE.clear();
    }

    /**
     * Logs how many of the sprites an era's pool references are stitched into
     * the block atlas.
     */
    public static void probeAtlas(String eraId) {
        MinecraftEra era = EraRegistry.byId(eraId).orElse(null);
        if (era == null) return;

        Map<String, String> direct = EraSpritePool.eraMap(era.versionManifestId());

        int resolved = 0;
        // Several texture names can share one hash, so each sprite is probed once; 3 mappings over
        // 2 hashes give at most 2 resolved.
        for (String hash : new HashSet<>(direct.values())) {
            Identifier texture = TheGameThatNeverEnds.id("era_shared/" + hash);
            TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager()
                    .get(new SpriteId(TextureAtlas.LOCATION_BLOCKS, texture));
            // A sprite under any other name is not counted as stitched.
            if (sprite != null && sprite.contents().name().equals(texture)) resolved++;
        }
        TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Era sprite pool for {}: {} mappings, {} unique sprites stitched into the block atlas",
                era.versionManifestId(), direct.size(), resolved);
    }

    /**
     * Swap one baked quad's sprite for the era's version of that texture.
     * Returns the original quad if:
     * <ul>
     *   <li>{@code eraId} is null/empty,</li>
     *   <li>the source sprite can't be traced back to a Minecraft texture
     *       path (namespace != {@code minecraft}, missing prefix, etc.),</li>
     *   <li>the era has no mapping for that path.</li>
     * </ul>
     *
     * <p>Results are memoised per (eraId, source quad).
     */
    public static BakedQuad remap(String eraId, BakedQuad quad) {
        if (eraId == null || eraId.isEmpty()) return quad;

        // Entries are keyed by the quad's equals/hashCode within each era.
        Map<BakedQuad, BakedQuad> perEra = QUAD_CACHE.computeIfAbsent(eraId, k -> new ConcurrentHashMap<>());
        BakedQuad cached = perEra.get(quad);
        // The cached value may be the original quad itself, so misses are memoised and not counted
        // again as attempts.
        if (cached != null) return cached;

        ATTEMPTS.incrementAndGet();
        // Concurrent misses on the same quad can both build; both count as attempts and the later
        // put wins.
        BakedQuad built = build(eraId, quad);
        // Identity check: build returns the same instance whenever nothing was swapped.
        if (built != quad) SWAPPED.incrementAndGet();
        perEra.put(quad, built);
        return built;
    }

    private static BakedQuad build(String eraId, BakedQuad quad) {

        BakedQuad.MaterialInfo oldInfo = quad.materialInfo();
        TextureAtlasSprite oldSprite = oldInfo.sprite();
        if (oldSprite == null) return quad;

        Identifier originalName = oldSprite.contents().name();
        TextureAtlasSprite newSprite = eraSprite(eraId, oldSprite.atlasLocation(), originalName,
                oldSprite.contents().isAnimated()).orElse(null);
        // Returning the same quad keeps SWAPPED from counting sprites that resolve to themselves.
        if (newSprite == null || newSprite == oldSprite) {
            return quad;
        }

        // The new sprite occupies a different atlas subregion, so every UV is
        // mapped linearly from the source region into the target region.
        BakedQuad.MaterialInfo newInfo = new BakedQuad.MaterialInfo(
                newSprite, oldInfo.layer(), oldInfo.itemRenderType(),
                oldInfo.tintIndex(), oldInfo.shade(), oldInfo.lightEmission());

        // Positions, direction and every material field except the sprite are copied unchanged;
        // only the sprite and the UVs differ.
        return new BakedQuad(
                quad.position0(), quad.position1(),
                quad.position2(), quad.position3(),
                shift(quad.packedUV0(), oldSprite, newSprite),
                shift(quad.packedUV1(), oldSprite, newSprite),
                shift(quad.packedUV2(), oldSprite, newSprite),
                shift(quad.packedUV3(), oldSprite, newSprite),
                quad.direction(),
                newInfo);
    }

    private static long shift(long packed, TextureAtlasSprite oldSprite, TextureAtlasSprite newSprite) {
        // atlas UV -> local 0..1 within the old sprite -> atlas UV within the new sprite
        float u = UVPair.unpackU(packed);
        float v = UVPair.unpackV(packed);
        float oldSpanU = oldSprite.getU1() - oldSprite.getU0();
        float oldSpanV = oldSprite.getV1() - oldSprite.getV0();
        // A zero-width or zero-height source maps to the region's start edge instead of producing
        // NaN or infinity.
        float localU = oldSpanU == 0f ? 0f : (u - oldSprite.getU0()) / oldSpanU;
        float localV = oldSpanV == 0f ? 0f : (v - oldSprite.getV0()) / oldSpanV;
        float spanU = newSprite.getU1() - newSprite.getU0();
        float spanV = newSprite.getV1() - newSprite.getV0();
        // Example: an old U span of 0.25..0.5 with u 0.375 gives local 0.5, which becomes 0.625 in
        // a new span of 0.5..0.75. UVs outside the old sprite extrapolate linearly.
        return UVPair.pack(newSprite.getU0() + localU * spanU,
                newSprite.getV0() + localV * spanV);
    }

    /**
     * True when a quad using the grass side overlay should be dropped: the
     * era's pool has a {@code grass_block_side} texture but no overlay.
     */
    public static boolean dropsQuad(String eraId, TextureAtlasSprite sourceSprite) {
        if (eraId == null || eraId.isEmpty() || sourceSprite == null) return false;
        Identifier location = sourceSprite.contents().name();
        if (!location.getNamespace().equals("minecraft")) return false;
        if (!location.getPath().equals("block/" + OVERLAY)) return false;

        MinecraftEra era = EraRegistry.byId(eraId).orElse(null);
        if (era == null) return false;

        String manifest = era.versionManifestId();
        // Checks only the era's own manifest, with no aliases and no other eras, unlike the sprite
        // lookup.
        return EraSpritePool.spriteFor(manifest, "block", OVERLAY) == null
                && EraSpritePool.spriteFor(manifest, "block", "grass_block_side") != null;
    }

    /**
     * The sprite a quad should use under {@code eraId}, or null when it
     * should keep {@code source}.
     */
    public static TextureAtlasSprite targetSprite(String eraId, TextureAtlasSprite source) {
        if (eraId == null || eraId.isEmpty() || source == null) return null;
        return eraSprite(eraId, source.atlasLocation(), source.contents().name(),
                source.contents().isAnimated()).orElse(null);
    }

    /** Cached {@link #lookup}. */
    private static Optional<TextureAtlasSprite> eraSprite(String eraId, Identifier atlasLocation, Identifier original, boolean animated) {
        // The key is only the texture name, so the atlas and animated flag of the first request
        // fix the result for that name. Empty results are cached too. lookup must not touch this
        // map, because ConcurrentHashMap rejects recursive updates inside computeIfAbsent.
        return SPRITE_CACHE
                .computeIfAbsent(eraId, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(original, src -> lookup(eraId, atlasLocation, src, animated));
    }

    /**
     * Resolve the era's sprite hash for a category/name. Animated sprites use
     * only the era's own entry; otherwise earlier eras are walked first, then
     * later ones.
     */
    private static String resolveHash(MinecraftEra era, String category, String name, boolean animated) {
        if (animated) {
            // Animated sprites never borrow from other eras.
            return spriteWithAlias(era.versionManifestId(), category, name);
        }

        // "Earlier" means a lower index, so this relies on the registry listing eras oldest first.
        List<MinecraftEra> eras = EraRegistry.all();
        int anchor = -1;
        for (int i = 0; i < eras.size(); i++) {
            // Matched by id, not by reference.
            if (eras.get(i).id().equals(era.id())) { anchor = i; break; }
        }
        // An era missing from the registry is treated as the newest, so every era is searched
        // downward and the second loop does nothing.
        if (anchor < 0) anchor = eras.size() - 1;

        // the era itself and earlier eras, newest first
        for (int i = anchor; i >= 0; i--) {
            String hash = spriteWithAlias(eras.get(i).versionManifestId(), category, name);
            if (hash != null) return hash;
        }

        // later eras, newest first, only when nothing earlier exists
        for (int i = eras.size() - 1; i > anchor; i--) {
            String hash = spriteWithAlias(eras.get(i).versionManifestId(), category, name);
            if (hash != null) return hash;
        }
        return null;
    }

    private static String spriteWithAlias(String manifestId, String category, String name) {
        String hash = EraSpritePool.spriteFor(manifestId, category, name);
        if (hash != null) return hash;
        String alias = ALIASES.get(name);
        if (alias == null) return null;
        return EraSpritePool.spriteFor(manifestId, category, alias);
    }

    private static Optional<TextureAtlasSprite> lookup(String eraId, Identifier atlasLocation, Identifier original, boolean animated) {
        MinecraftEra era = EraRegistry.byId(eraId).orElse(null);
        if (era == null) return Optional.empty();

        if (!original.getNamespace().equals("minecraft")) return Optional.empty();
        String orig = original.getPath();
        int slash = orig.indexOf('/');
        // Rejects paths with no slash or a leading slash. The name keeps any later slashes:
        // "block/foo/bar" gives category block and name foo/bar.
        if (slash <= 0) return Optional.empty();
        String category = orig.substring(0, slash);
        String name = orig.substring(slash + 1);

        if (!category.equals("block") && !category.equals("item")) return Optional.empty();

        String hash = resolveHash(era, category, name, animated);
        // Because of the sprite cache, each miss is counted once per era and texture name.
        if (hash == null) {
            NO_HASH.incrementAndGet();
            lastNoHash = era.versionManifestId() + " " + category + "/" + name;
            return Optional.empty();
        }

        // item-atlas sprites come from era_items, everything else from era_shared
        String group = atlasLocation.equals(TextureAtlas.LOCATION_ITEMS) ? "era_items" : "era_shared";
        Identifier eraTex = TheGameThatNeverEnds.id(group + "/" + hash);
        TextureAtlasSprite resolved = Minecraft.getInstance().getAtlasManager()
                .get(new SpriteId(atlasLocation, eraTex));
        // only accept the sprite if it really is the requested texture
        if (resolved != null && resolved.contents().name().equals(eraTex)) {
            return Optional.of(resolved);
        }
        NO_SPRITE.incrementAndGet();
        lastNoSprite = eraTex + " on atlas " + atlasLocation;
        return Optional.empty();
    }

}
