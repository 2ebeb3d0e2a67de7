// Stand-in for the host's net.minecraft.world.level.levelgen.Heightmap: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {

    /** Which blocks a height counts (the stand-in treats every non-air, non-liquid block as solid). */
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.isAir()),
        OCEAN_FLOOR_WG(s -> !s.isAir() && !s.liquid());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
