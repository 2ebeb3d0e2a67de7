/*
 * Holds the mod settings in one static instance that get() returns. load() starts from a fresh
 * object with defaults and overlays values parsed from the properties file in the config
 * directory, or writes the defaults when the file does not exist. It then clamps the cycle length
 * and only after that replaces the instance, so get() never returns a partly loaded object. The
 * fields are public and mutable.
 */
package com.belradex.tgtne.config;

import com.belradex.tgtne.TheGameThatNeverEnds;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, read from {@code config/the-game-that-never-ends.properties}. A missing file
 * is written with the defaults; a missing or unreadable key keeps its default.
 */
public final class TGTNEConfig {

    private static final String FILE = TheGameThatNeverEnds.MOD_ID + ".properties";

    /** Defaults until {@link #load()} runs. */
    private static TGTNEConfig instance = new TGTNEConfig();

    /** Draw the era name, progress bar and badge in the corner of the screen. */
    public boolean showEraHud = true;
    /** Fetch old client jars and swap in each era's textures and sounds. */
    public boolean downloadTextures = true;
    /** Ticks each era lasts: 480000 is 20 days of 24000 ticks. */
    public long eraCycleTicks = 480000L;
    /** Days one press of the skip-days key adds to the era clock. */
    public int skipDays = 5;

    public static TGTNEConfig get() {
        return instance;
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE);
        TGTNEConfig config = new TGTNEConfig();
        Properties p = new Properties();
        // When the file exists but cannot be read, the keys that failed to load keep their
        // defaults, and the file is not rewritten.
        if (Files.exists(path)) {
            try (Reader in = Files.newBufferedReader(path)) {
                p.load(in);
            } catch (IOException e) {
                TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Could not read {}: {}", path, e.getMessage());
            }
            config.showEraHud = flag(p, "showEraHud", config.showEraHud);
            config.downloadTextures = flag(p, "downloadTextures", config.downloadTextures);
            config.eraCycleTicks = number(p, "eraCycleTicks", config.eraCycleTicks);
            config.skipDays = (int) number(p, "skipDays", config.skipDays);
        } else {
            // Only a missing file is written, and it gets the defaults. Values are never written
            // back after parsing.
            config.write(path);
        }
        // The era manager divides by the cycle, so it must be at least one tick.
        config.eraCycleTicks = Math.max(1L, config.eraCycleTicks);
        instance = config;
    }

    private static long number(Properties p, String key, long fallback) {
        String value = p.getProperty(key);
        // An absent key silently keeps its default; only a malformed value is logged.
        if (value == null) return fallback;
        try {
            // Surrounding spaces are allowed, so "480000 " parses.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Config {}={} is not a number; using {}", key, value, fallback);
            return fallback;
        }
    }

    private static boolean flag(Properties p, String key, boolean fallback) {
        // A missing key falls back to the default's own text, which passes the check without a
        // warning. The match is case-sensitive, so "True" is rejected with a warning.
        String value = p.getProperty(key, "" + fallback).trim();
        if (value.equals("true") || value.equals("false")) return value.equals("true");
        TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Config {}={} is not true or false; using {}", key, value, fallback);
        return fallback;
    }

    private void write(Path path) {
        Properties p = new Properties();
        p.setProperty("showEraHud", Boolean.toString(showEraHud));
        p.setProperty("downloadTextures", Boolean.toString(downloadTextures));
        p.setProperty("eraCycleTicks", Long.toString(eraCycleTicks));
        p.setProperty("skipDays", Integer.toString(skipDays));
        try {
            Files.createDirectories(path.getParent());
            try (Writer out = Files.newBufferedWriter(path)) {
                p.store(out, "The Game That Never Ends");
            }
        } catch (IOException e) {
            // A write failure is only logged, and load() goes on with the defaults.
            TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Could not write {}: {}", path, e.getMessage());
        }
    }
}
