// Stand-in for the host's net.minecraft.world.level.levelgen.RandomState: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

/** Per-world noise state; the stand-in holds only a climate sampler. */
public class RandomState {
    private final Climate.Sampler sampler = new Climate.Sampler();

    public Climate.Sampler sampler() {
        return sampler;
    }
}
