// Stand-in for the host's net.minecraft.world.level.block.state.BlockBehaviour: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/** Common base of blocks; holds the base class of block states. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** How a block behaves in the stand-in: whether it is air or a liquid. */
    public static class Properties {
        boolean air;
        boolean liquid;

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            air = true;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            return this;
        }
    }

    /** What every block state knows: its block. */
    public abstract static class BlockStateBase {
        protected final Block owner;

        protected BlockStateBase(Block owner) {
            this.owner = owner;
        }

        public Block getBlock() {
            return owner;
        }

        public boolean isAir() {
            return owner.properties.air;
        }

        public boolean liquid() {
            return owner.properties.liquid;
        }
    }
}
