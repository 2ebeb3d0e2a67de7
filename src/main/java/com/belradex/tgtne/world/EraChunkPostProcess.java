package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

/**
 * Per-era chunk treatment:
 *  - PALETTE: materials the era lacks are swapped to era equivalents ({@link EraBlockPalette}).
 *  - FLOOR: for eras before {@link #DEEP_WORLD_FROM}, everything below y=0 is emptied to air. Pre-release
 *    eras keep a void there; later ones get a noisy bedrock floor at y=0.
 */
public final class EraChunkPostProcess {

    /**
     * Version ids are compared by their position in EraTimeline, so an era before this id has no
     * world below y=0.
     */
    private static final String DEEP_WORLD_FROM = "1.18.2";
    private static final String OUTER_END_FROM = "1.9.4";
    private static final int OUTER_END_RADIUS = 1024;

    private enum Floor { NONE, VOID, BEDROCK_AT_ZERO }

    private EraChunkPostProcess() {}

    /** True for eras before {@link #DEEP_WORLD_FROM}, whose worlds bottom out at y=0. */
    public static boolean bottomsAtZero(MinecraftEra era) {
        // A null era gives false here, although floorOf and apply never handle one themselves.
        return era != null && !EraTimeline.availableAtIndex(DEEP_WORLD_FROM, EraTimeline.indexOf(era));
    }

    private static Floor floorOf(MinecraftEra era) {
        // Callers must pass a non-null era. From DEEP_WORLD_FROM on the world keeps its depth and
        // no floor is applied.
        if (EraTimeline.availableAtIndex(DEEP_WORLD_FROM, EraTimeline.indexOf(era))) return Floor.NONE;
        return EraTerrain.isPreRelease(era) ? Floor.VOID : Floor.BEDROCK_AT_ZERO;
    }

    /**
     * For eras before {@link #OUTER_END_FROM}, clears every block column of the chunk that lies farther
     * than {@link #OUTER_END_RADIUS} blocks from the origin.
     */
    public static void pruneOuterEnd(ChunkAccess chunk, MinecraftEra era) {
        if (era == null) return;
        if (EraTimeline.availableAtIndex(OUTER_END_FROM, EraTimeline.indexOf(era))) return;
        int minX = chunk.getPos().x() * 16, minZ = chunk.getPos().z() * 16;
        // Longs keep the squared distances from overflowing. A block at x = 30,000,000 squares to
        // 9e14, well past the int range.
        long radiusSq = (long) OUTER_END_RADIUS * OUTER_END_RADIUS;
        // Chunks are 16-aligned and never straddle zero, so the nearer edge is the smaller
        // magnitude. Chunk x = -3 spans -48..-33, giving nearest 33 and farthest 48.
        long nearestX = Math.max(0, Math.min(Math.abs((long) minX), Math.abs(minX + 15L)));
        long nearestZ = Math.max(0, Math.min(Math.abs((long) minZ), Math.abs(minZ + 15L)));
        long farthestX = Math.max(Math.abs((long) minX), Math.abs(minX + 15L));
        long farthestZ = Math.max(Math.abs((long) minZ), Math.abs(minZ + 15L));
        // When the farthest corner lies within the radius, every column does too.
        if (nearestX * nearestX + nearestZ * nearestZ <= radiusSq
                && farthestX * farthestX + farthestZ * farthestZ <= radiusSq) {
            return; // the whole chunk lies inside the radius: nothing to clear
        }
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                long bx = minX + dx, bz = minZ + dz;
                // Squared distances avoid a square root. Columns at or inside the radius are kept.
                if (bx * bx + bz * bz <= radiusSq) continue;
                for (int y = chunk.getMinY(); y <= chunk.getMaxY(); y++) {
                    BlockPos pos = new BlockPos(minX + dx, y, minZ + dz);
                    if (!chunk.getBlockState(pos).isAir()) chunk.setBlockState(pos, air);
                }
            }
        }
    }

    /**
     * Applies only the era's block palette, without clearing below y=0 or laying the bedrock floor.
     */
    public static void applyPaletteOnly(ChunkAccess chunk, MinecraftEra era) {
        // A null era returns early inside apply.
        apply(chunk, era, Floor.NONE);
    }

    public static void apply(ChunkAccess chunk, MinecraftEra era) {
        if (era == null) return;
        apply(chunk, era, floorOf(era));
    }

    private static void apply(ChunkAccess chunk, MinecraftEra era, Floor floor) {
        // Still needed for applyPaletteOnly, which reaches here without a null check.
        if (era == null) return;
        boolean palette = EraBlockPalette.hasRules(era);
        if (floor == Floor.NONE && !palette) return; // nothing to clear or remap

        BlockState air = Blocks.AIR.defaultBlockState();
        LevelChunkSection[] sections = chunk.getSections();
        int minY = chunk.getMinY();

        for (int idx = 0; idx < sections.length; idx++) {
            LevelChunkSection section = sections[idx];
            if (section == null) continue;
            int sectionBase = minY + idx * 16;

            // With minY -64, section 3 spans -16..-1 and is wholly below zero. Section 4 starts at
            // y=0 and is never cleared.
            boolean entirelyBelow = floor != Floor.NONE && (sectionBase + 15) < 0;
            if (entirelyBelow) {
                // The whole section is below y=0: empty it, no palette scan needed.
                if (!section.hasOnlyAir()) fill(section, air);
                continue;
            }
            // Only remap a section if the era has a rule for a block its palette may contain.
            boolean mayRemap = palette && section.getStates().maybeHas(s -> EraBlockPalette.isRemapped(era, s));
            boolean clipBelow = floor != Floor.NONE && sectionBase < 0; // only rows below y=0 get cleared
            if (!mayRemap && !clipBelow) continue;
            for (int y = 0; y < 16; y++) {
                int worldY = sectionBase + y;
                boolean worldNegativeY = worldY < 0;
                // Rows below y=0 are cleared whenever a floor applies.
                boolean forceRemove = floor != Floor.NONE && worldNegativeY;
                for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
                    if (forceRemove) {
                        // Cleared rows are never remapped; clearing takes precedence.
                        section.setBlockState(x, y, z, air, false);
                    } else if (mayRemap) {
                        BlockState old = section.getBlockState(x, y, z);
                        BlockState mapped = EraBlockPalette.remap(era, old);
                        // Identity comparison: remap returns the same instance when no rule
                        // applies, so untouched blocks are not rewritten.
                        if (mapped != old) section.setBlockState(x, y, z, mapped, false);
                    }
                }
            }
            // Block totals are recounted once after all edits in the section.
            section.recalcBlockCounts();
        }

        // The floor is laid after the remap pass, so palette rules never touch the new bedrock.
        if (floor == Floor.BEDROCK_AT_ZERO) layBedrockFloor(chunk);
    }

    /** Bedrock at y=0 everywhere and randomly at y=1 (60%), y=2 (40%) and y=3 (20%). Deterministic by chunk. */
    private static void layBedrockFloor(ChunkAccess chunk) {
        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        // The seed depends only on chunk coordinates, so a chunk always gets the same floor
        // pattern.
        WorldgenRandom rng = new WorldgenRandom(new LegacyRandomSource(
                chunk.getPos().x() * 341873128712L + chunk.getPos().z() * 132897987541L));
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Four random draws per column, at y=4..1. y=4 can never pass (nextInt(5) < 0),
                // but its draw still advances the sequence. Changing the bounds or the order
                // reshuffles every floor.
                for (int y = 4; y >= 0; y--) {
                    // With threshold 4-y: y=3 passes on 0 (20%), y=2 on 0..1 (40%), y=1 on 0..2
                    // (60%). y=0 short-circuits with no draw.
                    if (y == 0 || rng.nextInt(5) < (4 - y)) {
                        setAt(chunk, x, y, z, bedrock);
                    }
                }
            }
        }
    }

    private static void setAt(ChunkAccess chunk, int x, int y, int z, BlockState state) {
        int sectionIdx = chunk.getSectionIndex(y);
        // Skips heights outside the chunk's section range.
        if (sectionIdx < 0 || sectionIdx >= chunk.getSections().length) return;
        LevelChunkSection section = chunk.getSection(sectionIdx);
        if (section == null) return;
        // y & 15 is the row within the section, e.g. y=3 maps to row 3 of the section holding
        // y=0..15.
        section.setBlockState(x, y & 15, z, state, false);
    }

    private static void fill(LevelChunkSection section, BlockState state) {
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    section.setBlockState(x, y, z, state, false);
                }
            }
        }
        section.recalcBlockCounts();
    }
}
