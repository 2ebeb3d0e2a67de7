// Stand-in for the host's net.minecraft.world.level.levelgen.structure.StructurePiece: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.levelgen.structure;

/** One piece of a structure start. */
public abstract class StructurePiece {
}
