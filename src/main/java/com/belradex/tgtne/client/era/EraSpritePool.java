package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Content-addressed sprite store under tgtne-cache/sprites: each pool directory holds
 * {@code <hash>.png} files, and {@code maps/<era>.txt} maps {@code category/name} keys to
 * the hash an era uses.
 */
public final class EraSpritePool {

    /**
     * Filled lazily by root() unless setRoot has set it.
     */
    private static Path root;

    private EraSpritePool() {}

    /** Pool directory names under the sprite root. */
    public static final String SHARED_DIR = "era_shared";
    public static final String ITEM_DIR = "era_items";
    public static final String ENTITY_DIR = "era_entity";
    public static final String BER_DIR = "era_ber";
    public static final String BER_PREFIX = "tgtne_";
    /** The shared and item pool directories. */
    public static final String[] VIRTUAL_DIRS = {SHARED_DIR, ITEM_DIR};

    public static void setRoot(Path r) {
        root = r;
    }

    public static Path root() {
        if (root == null) {
            root = FabricLoader.getInstance().getGameDir()
                    .resolve("tgtne-cache").resolve("sprites");
        }
        return root;
    }

    /** Directory of the block-entity sprite pool. */
    public static Path berDir() {
        return root().resolve(BER_DIR);
    }

    /** Hash a sprite PNG into the block-entity pool; returns its identity. */
    public static synchronized String storeBer(byte[] pngBytes) throws IOException {
        return storeIn(berDir(), pngBytes);
    }

    /** Hash a sprite PNG into the shared pool; returns its identity. */
    public static synchronized String store(byte[] pngBytes) throws IOException {
        return storeIn(sharedDir(), pngBytes);
    }

    /** Hash an entity sprite into the entity pool; returns its identity. */
    public static synchronized String storeEntity(byte[] pngBytes) throws IOException {
        return storeIn(entityDir(), pngBytes);
    }

    // Same hash means same bytes, so an existing file is left as it is.
    private static String storeIn(Path dir, byte[] pngBytes) throws IOException {
        String hash = hashOf(pngBytes);
        Path dest = dir.resolve(hash + ".png");
        // An existing file is kept as it is, so storing the same bytes again writes nothing.
        if (!Files.exists(dest)) {
            Files.createDirectories(dest.getParent());
            Files.write(dest, pngBytes);
        }
        return hash;
    }

    /** Directory of the entity sprite pool. */
    public static Path entityDir() {
        return root().resolve(ENTITY_DIR);
    }

    /**
     * Content identity: the first 12 hex chars of the SHA-1, or the array hash code in hex
     * when SHA-1 is unavailable.
     */
    public static String hashOf(byte[] pngBytes) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-1");
            byte[] d = md.digest(pngBytes);
            StringBuilder sb = new StringBuilder();
            // Six digest bytes give twelve hex characters; bytes 0x0a, 0xff start the id as
            // "0aff".
            for (int i = 0; i < 6; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            // This fallback id has up to eight characters with no leading zeros, so it cannot
            // equal a twelve-character SHA-1 id.
            return Integer.toHexString(java.util.Arrays.hashCode(pngBytes));
        }
    }

    /** Directory of the shared sprite pool. */
    public static Path sharedDir() {
        return root().resolve(SHARED_DIR);
    }

    /**
     * Era → ({@code category/name} → sprite identity), cached from the era's map file.
     */
    private static final Map<String, Map<String, String>> ERA_MAPS = new ConcurrentHashMap<>();

    /** Entity sprite identity for this era's visual of {@code name}, or null. */
    public static String entityFor(String eraId, String name) {
        return eraMap(eraId).get("entity/" + name);
    }

    /** Block-entity sprite identity for {@code role} in this era, or null. */
    public static String berFor(String eraId, String role) {
        return eraMap(eraId).get("ber/" + role);
    }

    /** Persist the era's map as sorted {@code key=value} lines and cache it. */
    public static void writeEraMap(String eraId, Map<String, String> map) throws IOException {
        Path f = root().resolve("maps").resolve(eraId + ".txt");
        Files.createDirectories(f.getParent());
        java.util.List<String> lines = new java.util.ArrayList<>();
        // Reading splits at the first '=', so a value may contain '=' but a key may not.
        map.forEach((k, v) -> lines.add(k + "=" + v));
        Collections.sort(lines);
        Files.write(f, lines, StandardCharsets.UTF_8);
        // Copied so later changes to the caller's map do not reach the cache.
        ERA_MAPS.put(eraId, new HashMap<>(map));
    }

    public static Map<String, String> eraMap(String eraId) {
        Map<String, String> cached = ERA_MAPS.get(eraId);
        if (cached != null) {
            return cached;
        }
        // A missing file is not cached, so a map written later is still found.
        if (!Files.exists(root().resolve("maps").resolve(eraId + ".txt"))) {
            return Map.of(); // no map file for this era
        }
        // After a read error the partial or empty map stays cached until writeEraMap replaces it.
        return ERA_MAPS.computeIfAbsent(eraId, id -> {
            Map<String, String> m = new HashMap<>();
            Path f = root().resolve("maps").resolve(id + ".txt");
            try {
                for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                    int eq = line.indexOf('=');
                    // Lines without '=' or with an empty key are skipped.
                    if (eq > 0) {
                        m.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
            } catch (IOException e) {
                TheGameThatNeverEnds.LOGGER.warn(
                        "[TGTNE] Could not read era map {}: {}", id, e.getMessage());
            }
            return m;
        });
    }

    /** The sprite identity this era uses for {@code category/name}, or null. */
    public static String spriteFor(String eraId, String category, String name) {
        return eraMap(eraId).get(category + "/" + name);
    }
}
