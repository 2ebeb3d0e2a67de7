// Stand-in for the host's net.minecraft.world.level.levelgen.blending.Blender: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.levelgen.blending;

public class Blender {
}
