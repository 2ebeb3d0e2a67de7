/*
 * Logs stronghold placement for each chunk, then measures how much stone brick actually landed
 * there. The head injection on StructureStart.placeInChunk recognises strongholds through the
 * structure registry, logs the era, chunk, piece count and full bounding box, and records this
 * start and chunk in two static fields. The return injection acts only when the same start and
 * chunk match those fields, pairing it with the head call of that placement. It then samples the
 * bounding box clipped to the chunk and logs how many probes hit stone bricks. The static fields
 * are shared by every instance and hold only the most recently recorded placement.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.world.EraWorldgenState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Diagnostic logging for stronghold placement. Logs the placement chunk,
 * piece count and bounding box, then probes how many stone_bricks actually
 * landed in the chunk being generated.
 */
@Mixin(StructureStart.class)
public class StructurePlaceEraMixin {

    /**
     * The most recent stronghold start recorded at head, compared by reference in the return hook.
     */
    @Unique private static StructureStart tgtne_lastStronghold;
    /**
     * Chunk of that placement; together with the start, it tells the return hook which call to
     * verify.
     */
    @Unique private static ChunkPos tgtne_lastChunk;

    @Inject(method = "placeInChunk", at = @At("HEAD"))
    private void tgtne_logStrongholdPlacement(WorldGenLevel level, StructureManager sm,
                                              ChunkGenerator gen, RandomSource rand,
                                              BoundingBox box, ChunkPos chunkPos,
                                              CallbackInfo ci) {
        StructureStart self = (StructureStart) (Object) this;
        Structure s = self.getStructure();
        if (s == null) return;
        Identifier id = level.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE).getKey(s);
        // Non-stronghold starts return before the fields are written, so the return hook skips
        // them.
        if (id == null || !id.getPath().equals("stronghold")) return;
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Stronghold placeInChunk era={} chunk={} pieces={} bb={}",
                EraWorldgenState.currentEra() == null ? "-" : EraWorldgenState.currentEra().versionManifestId(),
                chunkPos, self.getPieces().size(), self.getBoundingBox());
        tgtne_lastStronghold = self;
        tgtne_lastChunk = chunkPos;
    }

    @Inject(method = "placeInChunk", at = @At("RETURN"))
    private void tgtne_verifyStrongholdPlacement(WorldGenLevel level, StructureManager sm,
                                                 ChunkGenerator gen, RandomSource rand,
                                                 BoundingBox box, ChunkPos chunkPos,
                                                 CallbackInfo ci) {
        StructureStart self = (StructureStart) (Object) this;
        // Proceeds only if this start and chunk were the last ones recorded; if another stronghold
        // placement recorded itself in between, this one goes unchecked.
        if (self != tgtne_lastStronghold || !chunkPos.equals(tgtne_lastChunk)) return;
        BoundingBox bb = self.getBoundingBox();
        int found = 0, scanned = 0;
        // Sample every second block of the bounding box clipped to this chunk
        for (int x = Math.max(bb.minX(), chunkPos.getMinBlockX());
                x <= Math.min(bb.maxX(), chunkPos.getMaxBlockX()); x += 2) {
            for (int z = Math.max(bb.minZ(), chunkPos.getMinBlockZ());
                    z <= Math.min(bb.maxZ(), chunkPos.getMaxBlockZ()); z += 2) {
                // Y is not clipped, so the full box height is sampled at every second level; a box
                // spanning y=1..4 probes y=1 and y=3.
                for (int y = bb.minY(); y <= bb.maxY(); y += 2) {
                    scanned++;
                    if (level.getBlockState(new BlockPos(x, y, z)).is(Blocks.STONE_BRICKS)) found++;
                }
            }
        }
        // When the box does not overlap the chunk, no probes run and the line reports 0/0.
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Stronghold after placement chunk={} stone_bricks={}/{} probes",
                chunkPos, found, scanned);
    }
}
