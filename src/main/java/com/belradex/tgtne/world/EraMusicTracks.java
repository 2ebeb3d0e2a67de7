/*
 * Gates music tracks by era using a table from music_tracks.txt that maps each track path to the
 * manifest id of the version that added it. EraTimeline decides whether that version is at or
 * before the era.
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

public final class EraMusicTracks {

  private EraMusicTracks() {}

  private static final Map<String, String> ADDED = new HashMap<>();

  static {
    try (InputStream in = EraMusicTracks.class
        .getResourceAsStream("/assets/the-game-that-never-ends/music_tracks.txt")) {
      if (in != null) {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = r.readLine()) != null) {
          line = line.strip();
          if (line.isEmpty() || line.startsWith("#")) continue;
          int bar = line.indexOf('|');
          // Lines without a bar, or starting with one, are skipped. A repeated path keeps its last
          // version.
          if (bar > 0) ADDED.put(line.substring(0, bar), line.substring(bar + 1));
        }
      }
    } catch (Exception e) {
      TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Could not read music_tracks.txt: {}", e.getMessage());
    }
    TheGameThatNeverEnds.LOGGER.info("[TGTNE] Music track table: {} tracks", ADDED.size());
  }

  /**
   * Empty: calling it only forces class initialization, so the table loads when this is first
   * called.
   */
  public static void load() {}

  public static boolean allowed(MinecraftEra era, String trackPath) {
    if (era == null || trackPath == null) return true;
    // Paths outside music/ and tracks absent from the table are never blocked.
    if (!trackPath.startsWith("music/")) return true;
    String from = ADDED.get(trackPath);
    if (from == null) return true;
    return EraTimeline.availableAtIndex(from, EraTimeline.indexOf(era));
  }

  public static int countFor(MinecraftEra era) {
    // With a null era every track in the table counts. An empty table gives zero for every era.
    if (era == null) return ADDED.size();
    int index = EraTimeline.indexOf(era);
    int n = 0;
    for (String from : ADDED.values()) if (EraTimeline.availableAtIndex(from, index)) n++;
    return n;
  }
}
