// Stand-in for the host's net.minecraft.client.model.geom.builders.UVPair: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.geom.builders;

/** Texture coordinates (u, v) packed into one long, u in the high half. */
public final class UVPair {

    private UVPair() {
    }

    public static long pack(float u, float v) {
        return ((long) Float.floatToRawIntBits(u) << 32) | (Float.floatToRawIntBits(v) & 0xFFFFFFFFL);
    }

    public static float unpackU(long packed) {
        return Float.intBitsToFloat((int) (packed >>> 32));
    }

    public static float unpackV(long packed) {
        return Float.intBitsToFloat((int) packed);
    }
}
