package com.belradex.tgtne.client.era;

import com.belradex.tgtne.TheGameThatNeverEnds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Modern sound path to legacy recording, loaded from the bundled sound_fallback.txt
 * ({@code modern|legacy} lines; blank lines and {@code #} comments are skipped).
 */
public final class EraSoundFallback {

    /** Modern sound path to legacy sound path. */
    private static final Map<String, String> LEGACY = new HashMap<>();

    static {
        // Without the resource the table stays empty and only the count of 0 is logged.
        try (InputStream in = EraSoundFallback.class
                .getResourceAsStream("/assets/the-game-that-never-ends/sound_fallback.txt")) {
            if (in != null) {
                BufferedReader r = new BufferedReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = r.readLine()) != null) {
                    line = line.strip();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    // Split at the first bar: "a|b|c" maps "a" to "b|c". A line with no bar or
                    // nothing before it is skipped.
                    int bar = line.indexOf('|');
                    if (bar <= 0) {
                        continue;
                    }
                    // A later line for the same modern path replaces the earlier one.
                    LEGACY.put(line.substring(0, bar), line.substring(bar + 1));
                }
            }
        } catch (Exception e) {
            TheGameThatNeverEnds.LOGGER.warn(
                    "[TGTNE] Could not read sound_fallback.txt: {}", e.getMessage());
        }
        TheGameThatNeverEnds.LOGGER.info(
                "[TGTNE] Sound fallback table: {} modern files mapped to legacy recordings",
                LEGACY.size());
    }

    private EraSoundFallback() {}

    /**
     * Legacy recording for a modern sound path, or null.
     */
    public static String legacyFor(String modernPath) {
        return LEGACY.get(modernPath);
    }

    /**
     * Every legacy recording the fallback can substitute.
     */
    public static Collection<String> allLegacyTargets() {
        // A view of the map's values, with repeats when several modern paths share a recording.
        return LEGACY.values();
    }
}
