// Stand-in for the host's net.minecraft.world.level.levelgen.structure.StructureStart: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** One planned structure: its type, pieces and overall box. */
public class StructureStart {
    private final Structure structure;
    private final List<StructurePiece> pieces;
    private final BoundingBox boundingBox;

    public StructureStart(Structure structure, List<StructurePiece> pieces, BoundingBox boundingBox) {
        this.structure = structure;
        this.pieces = pieces;
        this.boundingBox = boundingBox;
    }

    public Structure getStructure() {
        return structure;
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    public BoundingBox getBoundingBox() {
        // The game derives this box from the pieces; here it is whatever the constructor was
        // given, never checked against the pieces.
        return boundingBox;
    }

    /** Piece placement is game logic the stand-in does not rebuild: nothing is placed. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos) {
    }
}
