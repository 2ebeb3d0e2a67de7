// Stand-in for the host's net.minecraft.world.level.ChunkPos: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level;

/** A chunk column position; packs into one long with x in the low and z in the high 32 bits. */
public record ChunkPos(int x, int z) {

    public static long pack(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    public long pack() {
        return pack(x, z);
    }

    public static int getX(long packed) {
        return (int) packed;
    }

    public static int getZ(long packed) {
        return (int) (packed >>> 32);
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }

    public int getMaxBlockX() {
        return (x << 4) + 15;
    }

    public int getMaxBlockZ() {
        return (z << 4) + 15;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
