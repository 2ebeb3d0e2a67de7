/*
 * Loads particle_eras.txt into a map from particle path to the manifest id of the version that
 * introduced it, and answers whether a particle may appear in an era. Parsing runs once in the
 * static initializer. A missing resource or a read error leaves the map empty, which allowed
 * treats as no gating.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.MinecraftEra;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Which particle types become available in which era, read from particle_eras.txt.
 * Unknown types are allowed.
 */
public final class EraParticles {

	private EraParticles() {
	}

	private static final Map<String, String> ADDED = new HashMap<>();

	static {
		try (InputStream in = EraParticles.class.getResourceAsStream(
			"/assets/the-game-that-never-ends/particle_eras.txt")) {
			if (in != null) {
				BufferedReader r = new BufferedReader(
					new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = r.readLine()) != null) {
					line = line.strip();
					if (line.isEmpty() || line.startsWith("#")) continue;
					int bar = line.indexOf('|');
					// The key is everything before the first bar and the value is everything after
					// it. A line with no bar or a leading bar is ignored, and a later duplicate
					// overwrites an earlier one.
					if (bar > 0) ADDED.put(line.substring(0, bar), line.substring(bar + 1));
				}
			}
		} catch (Exception e) {
			TheGameThatNeverEnds.LOGGER.warn(
				"[TGTNE] Could not read particle_eras.txt: {}", e.getMessage());
		}
		TheGameThatNeverEnds.LOGGER.info("[TGTNE] Particle era table: {} types",
			ADDED.size());
	}

	public static void load() { /* classload primes */ }

	/** True unless the table records the particle type as added after the era. */
	public static boolean allowed(MinecraftEra era, String particlePath) {
		if (era == null || particlePath == null || ADDED.isEmpty()) return true;
		String addedAt = ADDED.get(particlePath);
		if (addedAt == null) return true;
		return EraTimeline.availableAtIndex(addedAt, EraTimeline.indexOf(era));
	}

}
