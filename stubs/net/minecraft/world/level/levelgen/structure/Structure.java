// Stand-in for the host's net.minecraft.world.level.levelgen.structure.Structure: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.GenerationStep;

/** A structure type and the generation step its pieces are placed in. */
public abstract class Structure {
    private final GenerationStep.Decoration step;

    protected Structure(GenerationStep.Decoration step) {
        this.step = step;
    }

    public GenerationStep.Decoration step() {
        return step;
    }

    /** What a structure sees while choosing where to start. */
    public record GenerationContext(RegistryAccess registryAccess, ChunkPos chunkPos) {
    }

    /** A chosen start position. */
    public record GenerationStub(BlockPos position) {
    }
}
