/*
 * For one chunk, every registered structure is sorted by generation step and gets its own random
 * seed. That seed comes from the world seed, the chunk's block origin and the structure's index
 * within its step. Each start found for the chunk's lowest section then places its pieces, clipped
 * to the chunk's column. The counters are static and shared by all calls; a failing structure is
 * counted and recorded, and the remaining structures still run.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomSupport;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/*
 * Places the pieces of every registered structure's starts that reach into a
 * chunk, ordered by generation step, and keeps running counters of chunks
 * handled, starts placed and failures, logged every 500 chunks.
 */
public final class EraStructurePlacer {

    /**
     * Never reset during the run; atomics let concurrent generation calls update them without
     * losing counts.
     */
    private static final AtomicLong chunks = new AtomicLong();
    private static final AtomicLong placed = new AtomicLong();
    private static final AtomicLong failures = new AtomicLong();
    /**
     * Volatile so the logger sees the latest message from any thread; stays "-" until the first
     * failure.
     */
    private static volatile String lastFailure = "-";

    private EraStructurePlacer() {}

    public static void place(WorldGenLevel level, ChunkAccess chunk,
                             StructureManager structureManager, ChunkGenerator generator) {
        // Returns before any counter changes, so disabled chunks are not counted.
        if (!structureManager.shouldGenerateStructures()) {
            return;
        }
        ChunkPos centerPos = chunk.getPos();
        
        // Origin is the block-aligned minimum corner, e.g. chunk (2, -1) gives x 32, z -16, which
        // feeds the decoration seed.
        SectionPos sectionPos = SectionPos.of(centerPos, level.getMinSectionY());
        BlockPos origin = sectionPos.origin();

        Registry<Structure> registry;
        try {
            registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        } catch (RuntimeException e) {
            failures.incrementAndGet();
            lastFailure = "no structure registry: " + e;
            return;
        }

        List<Structure> ordered = new ArrayList<>();
        registry.stream().forEach(ordered::add);
        // Structures of earlier generation steps are placed before later ones.
        ordered.sort(Comparator.comparingInt(s -> s.step().ordinal()));

        WorldgenRandom random = new WorldgenRandom(new XoroshiroRandomSource(RandomSupport.generateUniqueSeed()));
        // Reseeding here overrides the unique seed, so placement randomness depends only on world
        // seed, origin, index and step.
        long decorationSeed = random.setDecorationSeed(level.getSeed(), origin.getX(), origin.getZ());
        BoundingBox writable = writableArea(chunk);

        int step = -1;
        int index = 0;
        for (Structure structure : ordered) {
            int structureStep = structure.step().ordinal();
            if (structureStep != step) {
                step = structureStep;
                index = 0;
            }
            // Seed per structure from its index within its step, restarting at each new step.
            random.setFeatureSeed(decorationSeed, index, structureStep);
            index++;
            try {
                for (StructureStart start : structureManager.startsForStructure(sectionPos, structure)) {
                    start.placeInChunk(level, structureManager, generator, random, writable, centerPos);
                    placed.incrementAndGet();
                }
            } catch (Exception e) {
                failures.incrementAndGet();
                lastFailure = registry.getKey(structure) + ": " + e;
            }
        }

        long done = chunks.incrementAndGet();
        // Logs at 500, 1000 and so on, totals summed across all threads.
        if (done % 500 == 0) {
            TheGameThatNeverEnds.LOGGER.info(
                    "[TGTNE] Legacy structure placement: {} chunks, {} starts placed, {} failures (last: {})",
                    done, placed.get(), failures.get(), lastFailure);
        }
    }

    /** The chunk's full 16x16 footprint, from one above the minimum build height
     *  up to the maximum build height. */
    private static BoundingBox writableArea(ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        int minX = pos.getMinBlockX();
        int minZ = pos.getMinBlockZ();
        LevelHeightAccessor height = chunk.getHeightAccessorForGeneration();
        // Bounds are inclusive, hence +15: chunk (2, -1) spans x 32..47, z -16..-1.
        return new BoundingBox(
                minX, height.getMinY() + 1, minZ,
                minX + 15, height.getMaxY(), minZ + 15);
    }
}
