// Stand-in for the host's net.minecraft.world.level.StructureManager: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Structure starts by chunk; the stand-in plans no structures, so every lookup is empty. */
public class StructureManager {
    public boolean shouldGenerateStructures() {
        // Fixed at true here, unlike the game, where this follows the world's setting for
        // generating structures.
        return true;
    }

    public List<StructureStart> startsForStructure(SectionPos section, Structure structure) {
        return List.of();
    }
}
