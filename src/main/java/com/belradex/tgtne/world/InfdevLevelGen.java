/*
 * Turns a world seed and chunk coordinates into a 16x128x16 array of block ids. generateChunk runs
 * a fixed pipeline over one array. buildDensity samples the shared noise stacks on a coarse 5x17x5
 * grid, and fillBlocks interpolates that grid into stone, water and air. buildSurface then lays
 * grass, dirt, sand, gravel and bedrock, carveCaves cuts tunnels started in nearby chunks, and
 * decorate adds veins, plants and springs. Each pass reads what earlier passes wrote, and each
 * Random made here is seeded from the world seed, chunk coordinates or another such Random, so
 * draw counts must stay fixed even where writes are clipped.
 */
package com.belradex.tgtne.world;

import java.util.Random;

/**
 * Infdev-style terrain generator. Produces raw 16x128x16 chunks as byte[]
 * indexed {@code ((lx << 4) + lz << 7) + y}.
 */
public final class InfdevLevelGen {

    /**
     * Column height; y occupies the low seven bits of every index, so one column is 128
     * consecutive bytes and idx - 1 is the block below.
     */
    public static final int CHUNK_HEIGHT = 128;
    /**
     * fillBlocks fills non-solid cells below this with water, and buildSurface treats y 60 to 65
     * as the shore band and y 63 upward as the level that takes the top block.
     */
    public static final int SEA_LEVEL = 64;

    // Block ids.
    public static final byte AIR = 0;
    public static final byte STONE = 1;
    public static final byte GRASS = 2;
    public static final byte DIRT = 3;
    public static final byte BEDROCK = 7;
    public static final byte WATER = 9;
    public static final byte SAND = 12;
    public static final byte GRAVEL = 13;
    public static final byte GOLD_ORE = 14;
    public static final byte IRON_ORE = 15;
    public static final byte COAL_ORE = 16;
    public static final byte LOG = 17;
    public static final byte LEAVES = 18;
    public static final byte DANDELION = 37;
    public static final byte ROSE = 38;
    public static final byte BROWN_MUSHROOM = 39;
    public static final byte RED_MUSHROOM = 40;
    public static final byte DIAMOND_ORE = 56;
    public static final byte FLOWING_WATER = 8;
    public static final byte FLOWING_LAVA = 10;
    public static final byte STILL_LAVA = 11;

    // Shared (world-lifetime) noise stacks, all drawn from one seeded Random,
    // so their construction order determines the noise.
    private final LegacyNoise.Octaves lowNoise;
    private final LegacyNoise.Octaves highNoise;
    private final LegacyNoise.Octaves mixNoise;
    private final LegacyNoise.Octaves surfaceNoise;
    private final LegacyNoise.Octaves depthNoise;
    private final LegacyNoise.Octaves scaleNoise;
    private final LegacyNoise.Octaves heightNoise;
    /**
     * Used only by carveCaves, which seeds its own Random from it, so cave layout does not depend
     * on the noise construction below.
     */
    private final long worldSeed;
    private final LegacyNoise.Octaves treeNoise;

    public InfdevLevelGen(long seed) {
        this.worldSeed = seed;
        // One Random feeds all eight stacks in the order below; decorateFrom reads treeNoise,
        // buildSurface reads surfaceNoise and depthNoise, and buildDensity reads the other five.
        Random rng = new Random(seed);
        lowNoise = new LegacyNoise.Octaves(rng, 16);
        highNoise = new LegacyNoise.Octaves(rng, 16);
        mixNoise = new LegacyNoise.Octaves(rng, 8);
        surfaceNoise = new LegacyNoise.Octaves(rng, 4);
        depthNoise = new LegacyNoise.Octaves(rng, 4);
        scaleNoise = new LegacyNoise.Octaves(rng, 10);
        heightNoise = new LegacyNoise.Octaves(rng, 16);
        treeNoise = new LegacyNoise.Octaves(rng, 8);
    }

    /**
     * Generates one raw chunk. The per-chunk RNG is seeded with
     * {@code x * 341873128712L + z * 132897987541L}.
     */
    public byte[] generateChunk(int chunkX, int chunkZ) {
        Random rng = new Random();
        // Only buildSurface draws from this stream; caves and decoration build their own, so
        // surface randomness cannot shift them. The L suffix makes the products long, so large
        // coordinates do not wrap as int.
        rng.setSeed(chunkX * 341873128712L + chunkZ * 132897987541L);
        byte[] blocks = new byte[16 * 16 * CHUNK_HEIGHT];
        // Passes the chunk position in four-block cell units; the grid holds one layer of corners
        // past the chunk on the +x and +z sides so the last cells can be interpolated.
        double[] density = buildDensity(chunkX << 2, chunkZ << 2);
        fillBlocks(blocks, density);
        buildSurface(blocks, chunkX, chunkZ, rng);
        // Caves run after the surface pass so they find grass and can regrow it on exposed dirt,
        // and before decoration so springs see carved openings.
        carveCaves(chunkX, chunkZ, blocks);
        decorate(chunkX, chunkZ, blocks);
        return blocks;
    }

    /**
     * Features from a source chunk are centred eight blocks in from its corner, so they spread
     * over that chunk and its +x and +z neighbours; replaying the sources at offsets -1 and 0 on
     * both axes gathers every feature that can reach this chunk, and localIndex drops writes that
     * fall outside it.
     */
    private void decorate(int chunkX, int chunkZ, byte[] blocks) {
        for (int dx = -1; dx <= 0; dx++) {
            for (int dz = -1; dz <= 0; dz++) {
                decorateFrom(chunkX + dx, chunkZ + dz, chunkX, chunkZ, blocks);
            }
        }
    }

    /**
     * Returns the number of trees the source draws, which LegacyDecorations grows; on an all-air
     * array nothing is placed, so that replay only counts them.
     */
    int decorateFrom(int srcChunkX, int srcChunkZ, int chunkX, int chunkZ, byte[] blocks) {
        Random rng = new Random();
        // Seeded from the source chunk alone, so every chunk replaying the same source draws an
        // identical sequence; that is why each draw must happen even when the write lands outside
        // this chunk.
        rng.setSeed(srcChunkX * 318279123L + srcChunkZ * 919871212L);
        int x0 = srcChunkX << 4;
        int z0 = srcChunkZ << 4;
        // Veins run in the order dirt, gravel, coal, iron, gold and, for one source in four,
        // diamond; the second bound caps the start height and the last argument sets vein size.
        // Veins replace only stone, so an earlier vein keeps the blocks a later one crosses.
        for (int i = 0; i < 20; i++) vein(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16), rng.nextInt(128), z0 + rng.nextInt(16), DIRT, 32);
        for (int i = 0; i < 10; i++) vein(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16), rng.nextInt(128), z0 + rng.nextInt(16), GRAVEL, 32);
        for (int i = 0; i < 20; i++) vein(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16), rng.nextInt(128), z0 + rng.nextInt(16), COAL_ORE, 16);
        for (int i = 0; i < 20; i++) vein(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16), rng.nextInt(64), z0 + rng.nextInt(16), IRON_ORE, 8);
        vein(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16), rng.nextInt(32), z0 + rng.nextInt(16), GOLD_ORE, 8);
        if (rng.nextInt(4) == 0) {
            vein(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16), rng.nextInt(16), z0 + rng.nextInt(16), DIAMOND_ORE, 8);
        }

        // The tree count is returned, and its draws move the stream that flowers and springs
        // depend on.
        int trees = (int) (treeNoise.get(x0 * 0.5D, z0 * 0.5D) / 8.0D + rng.nextDouble() * 4.0D + 4.0D);
        if (trees < 0) trees = 0;
        if (rng.nextInt(10) == 0) trees++;
        // Tree positions are drawn to keep the random stream in step; no trees are placed here
        // (LegacyDecorations grows this many in the level).
        for (int i = 0; i < trees; i++) {
            rng.nextInt(16);
            rng.nextInt(16);
        }

        // Each plant call makes 64 scattered tries around a point offset by 8 like the veins; a
        // failed chance roll skips that call and all its draws.
        for (int i = 0; i < 2; i++) plant(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16) + 8, rng.nextInt(128), z0 + rng.nextInt(16) + 8, DANDELION);
        if (rng.nextInt(2) == 0) plant(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16) + 8, rng.nextInt(128), z0 + rng.nextInt(16) + 8, ROSE);
        if (rng.nextInt(4) == 0) plant(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16) + 8, rng.nextInt(128), z0 + rng.nextInt(16) + 8, BROWN_MUSHROOM);
        if (rng.nextInt(8) == 0) plant(blocks, rng, chunkX, chunkZ, x0 + rng.nextInt(16) + 8, rng.nextInt(128), z0 + rng.nextInt(16) + 8, RED_MUSHROOM);

        for (int i = 0; i < 50; i++) {
            // Nested bounds skew height downward: the inner draw picks a limit from 8 to 127 and
            // the spring height falls below it. Java evaluates arguments left to right, so x, both
            // height draws and z are taken in that order.
            spring(blocks, chunkX, chunkZ, x0 + rng.nextInt(16) + 8, rng.nextInt(rng.nextInt(120) + 8),
                    z0 + rng.nextInt(16) + 8, FLOWING_WATER);
        }
        for (int i = 0; i < 20; i++) {
            spring(blocks, chunkX, chunkZ, x0 + rng.nextInt(16) + 8,
                    rng.nextInt(rng.nextInt(rng.nextInt(112) + 8) + 8), z0 + rng.nextInt(16) + 8, FLOWING_LAVA);
        }
        return trees;
    }

    /**
     * Maps world coordinates to this chunk's index, or -1 when y is outside 0..127 or the column
     * belongs to another chunk. Because + binds tighter than <<, this is (lx * 16 + lz) * 128 + y;
     * lx 2, lz 3, y 70 gives 4550.
     */
    private int localIndex(int chunkX, int chunkZ, int x, int y, int z) {
        if (y < 0 || y >= CHUNK_HEIGHT) return -1;
        int lx = x - (chunkX << 4);
        int lz = z - (chunkZ << 4);
        if (lx < 0 || lx > 15 || lz < 0 || lz > 15) return -1;
        return ((lx << 4) + lz << 7) + y;
    }

    /**
     * Lays an ore body along a segment through (x + 8, z + 8), size / 4 blocks long horizontally
     * at a random angle, with its ends two to four blocks above y. At each of size + 1 points it
     * fills an ellipsoid whose diameter peaks mid-segment: with size 16, spread stays below 1, so
     * the middle diameter stays under 3. Draws happen for every point whether or not any block
     * lands in this chunk.
     */
    private void vein(byte[] blocks, Random rng, int chunkX, int chunkZ, int x, int y, int z, byte blockId, int size) {
        float angle = rng.nextFloat() * (float) Math.PI;
        double ax = x + 8 + Math.sin(angle) * size / 8.0D;
        double bx = x + 8 - Math.sin(angle) * size / 8.0D;
        double az = z + 8 + Math.cos(angle) * size / 8.0D;
        double bz = z + 8 - Math.cos(angle) * size / 8.0D;
        double ay = y + rng.nextInt(3) + 2;
        double by = y + rng.nextInt(3) + 2;

        for (int step = 0; step <= size; step++) {
            double cx = ax + (bx - ax) * step / size;
            double cy = ay + (by - ay) * step / size;
            double cz = az + (bz - az) * step / size;
            double spread = rng.nextDouble() * size / 16.0D;
            double sx = (Math.sin(step * Math.PI / size) + 1.0D) * spread + 1.0D;
            double sy = (Math.sin(step * Math.PI / size) + 1.0D) * spread + 1.0D;
            for (int vx = (int) (cx - sx / 2.0D); vx <= (int) (cx + sx / 2.0D); vx++) {
                for (int vy = (int) (cy - sy / 2.0D); vy <= (int) (cy + sy / 2.0D); vy++) {
                    for (int vz = (int) (cz - sx / 2.0D); vz <= (int) (cz + sx / 2.0D); vz++) {
                        double dx = (vx + 0.5D - cx) / (sx / 2.0D);
                        double dy = (vy + 0.5D - cy) / (sy / 2.0D);
                        double dz = (vz + 0.5D - cz) / (sx / 2.0D);
                        if (dx * dx + dy * dy + dz * dz >= 1.0D) continue;
                        int idx = localIndex(chunkX, chunkZ, vx, vy, vz);
                        if (idx >= 0 && blocks[idx] == STONE) blocks[idx] = blockId;
                    }
                }
            }
        }
    }

    /**
     * Returns one above the highest non-air block (water counts as filled here), 0 for an empty
     * column and -1 for a column outside this chunk.
     */
    private int surfaceAt(byte[] blocks, int chunkX, int chunkZ, int x, int z) {
        int lx = x - (chunkX << 4);
        int lz = z - (chunkZ << 4);
        if (lx < 0 || lx > 15 || lz < 0 || lz > 15) return -1;
        int base = (lx << 4) + lz << 7;
        for (int y = CHUNK_HEIGHT - 1; y >= 0; y--) {
            if (blocks[base + y] != AIR) return y + 1;
        }
        return 0;
    }

    /** 64 scattered attempts; a plant is placed on air directly above grass. */
    private void plant(byte[] blocks, Random rng, int chunkX, int chunkZ, int x, int y, int z, byte flower) {
        for (int i = 0; i < 64; i++) {
            // Offsets are differences of two draws, so they run from -7 to 7 horizontally and -3
            // to 3 vertically, clustering near the centre.
            int dx = rng.nextInt(8) - rng.nextInt(8);
            int dy = rng.nextInt(4) - rng.nextInt(4);
            int dz = rng.nextInt(8) - rng.nextInt(8);
            int px = x + dx;
            int py = y + dy;
            int pz = z + dz;
            int idx = localIndex(chunkX, chunkZ, px, py, pz);
            // py >= 1 keeps idx - 1 inside the same column, where it is the block directly below.
            if (idx >= 0 && py >= 1 && blocks[idx] == AIR && blocks[idx - 1] == GRASS) {
                blocks[idx] = flower;
            }
        }
    }

    /** The source must be air with stone above and below, and of the four
     *  horizontal neighbours exactly three stone and one air. */
    private void spring(byte[] blocks, int chunkX, int chunkZ, int x, int y, int z, byte source) {
        int idx = localIndex(chunkX, chunkZ, x, y, z);
        // y is kept off the bottom and top so that idx - 1 and idx + 1 are the blocks below and
        // above in the same column.
        if (idx < 0 || y < 1 || y >= CHUNK_HEIGHT - 1) return;
        if (blocks[idx] != AIR) return;
        int lx = x - (chunkX << 4);
        int lz = z - (chunkZ << 4);
        // Columns on the chunk edge are rejected so that all four side neighbours lie inside this
        // array.
        if (lx <= 0 || lx >= 15 || lz <= 0 || lz >= 15) return;
        if (blocks[idx + 1] != STONE || blocks[idx - 1] != STONE) return;

        int solid = 0;
        int open = 0;
        // Adding or subtracting 16 << 7 moves one block in x, and 128 moves one block in z.
        int[] side = {idx - (16 << 7), idx + (16 << 7), idx - 128, idx + 128};
        for (int n : side) {
            if (n < 0 || n >= blocks.length) return;
            if (blocks[n] == STONE) solid++;
            if (blocks[n] == AIR) open++;
        }
        if (solid == 3 && open == 1) blocks[idx] = source;
    }

    /** Grows a small tree (trunk and leaves) on grass or dirt, turning the
     *  block under the trunk into dirt. */
    void growTree(byte[] blocks, Random r, int chunkX, int chunkZ, int x, int z) {
        // The draws taken from r vary: one for height, then one per leaf-layer corner visited.
        int surface = surfaceAt(blocks, chunkX, chunkZ, x, z);
        if (surface < 1) return;
        int height = r.nextInt(3) + 4;
        int below = localIndex(chunkX, chunkZ, x, surface - 1, z);
        if (below < 0) return;
        if (blocks[below] != GRASS && blocks[below] != DIRT) return;
        // Keeps the top leaf layer, which sits one block above the trunk, below y 127.
        if (surface + height + 1 >= CHUNK_HEIGHT) return;
        // Every cell from the surface to the top leaf layer in this column must be air, otherwise
        // nothing is placed.
        for (int y = surface; y <= surface + height; y++) {
            int idx = localIndex(chunkX, chunkZ, x, y, z);
            if (idx >= 0 && blocks[idx] != AIR) return;
        }
        blocks[below] = DIRT;
        // There are four leaf layers. Integer division truncates toward zero, so r0 = 1 - off / 2
        // gives radii 2, 2, 1, 1 for off -3, -2, -1, 0.
        for (int y = surface + height - 3; y <= surface + height; y++) {
            int off = y - (surface + height);
            int r0 = 1 - off / 2;
            for (int lxOff = x - r0; lxOff <= x + r0; lxOff++) {
                for (int lzOff = z - r0; lzOff <= z + r0; lzOff++) {
                    // Layer corners are dropped at random, and always on the top layer; because &&
                    // short-circuits, a draw is taken only at corners.
                    if (Math.abs(lxOff - x) == r0 && Math.abs(lzOff - z) == r0
                            && (r.nextInt(2) == 0 || off == 0)) continue;
                    int idx = localIndex(chunkX, chunkZ, lxOff, y, lzOff);
                    if (idx >= 0 && blocks[idx] == AIR) blocks[idx] = LEAVES;
                }
            }
        }
        // Logs are written last, so they overwrite leaves placed in the trunk column.
        for (int y = 0; y < height; y++) {
            int idx = localIndex(chunkX, chunkZ, x, surface + y, z);
            if (idx >= 0) blocks[idx] = LOG;
        }
    }

    /**
     * (int) truncates toward zero, so negative values step down one: -1.5 becomes -1 and then -2,
     * while -2.0 stays -2.
     */
    private static int floor(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    /** World-seeded cave carver: tunnels started in chunks within 8 of this one. */
    private void carveCaves(int chunkX, int chunkZ, byte[] blocks) {
        Random wr = new Random(worldSeed);
        // Halving and doubling clears the low bit, then + 1 makes each multiplier odd; 10 gives
        // 11, -10 gives -9.
        long xMul = wr.nextLong() / 2L * 2L + 1L;
        long zMul = wr.nextLong() / 2L * 2L + 1L;
        for (int sx = chunkX - 8; sx <= chunkX + 8; sx++) {
            for (int sz = chunkZ - 8; sz <= chunkZ + 8; sz++) {
                // ^ binds looser than +, so the sum of both products is xored with the seed; a
                // source chunk gets the same stream whichever chunk is being generated.
                wr.setSeed(sx * xMul + sz * zMul ^ worldSeed);
                // Nested bounds favour small counts, and nine source chunks in ten get none; these
                // draws still happen first.
                int tunnels = wr.nextInt(wr.nextInt(wr.nextInt(40) + 1) + 1);
                if (wr.nextInt(10) != 0) tunnels = 0;
                for (int t = 0; t < tunnels; t++) {
                    double x = sx * 16 + wr.nextInt(16);
                    double y = wr.nextInt(wr.nextInt(120) + 8);
                    double z = sz * 16 + wr.nextInt(16);
                    int extra = 1;
                    // One start in four carves a single wide, flattened pass (step -1, vertical
                    // scale 0.5, thickness 1 to 7), then sends one to four tunnels from the same
                    // point.
                    if (wr.nextInt(4) == 0) {
                        carveTunnel(chunkX, chunkZ, blocks, wr, x, y, z,
                                1.0F + wr.nextFloat() * 6.0F, 0.0F, 0.0F, -1, -1, 0.5D);
                        extra = 1 + wr.nextInt(4);
                    }
                    for (int e = 0; e < extra; e++) {
                        float yaw = wr.nextFloat() * (float) Math.PI * 2.0F;
                        float pitch = (wr.nextFloat() - 0.5F) * 2.0F / 8.0F;
                        float thickness = wr.nextFloat() * 2.0F + wr.nextFloat();
                        carveTunnel(chunkX, chunkZ, blocks, wr, x, y, z, thickness, yaw, pitch, 0, 0, 1.0D);
                    }
                }
            }
        }
    }

    /**
     * Walks one block per step along yaw and pitch, carving an ellipsoid whose radius is 1.5 plus
     * thickness times sin(pi * step / steps), widest mid-tunnel. Its own Random is seeded from one
     * draw of outer, so each branch takes a single value from its parent's stream. With step -1 it
     * starts at the midpoint and stops after its first carved step.
     */
    private void carveTunnel(int chunkX, int chunkZ, byte[] blocks, Random outer,
                             double x, double y, double z, float thickness, float yaw, float pitch,
                             int step, int steps, double heightScale) {
        double centerX = chunkX * 16 + 8;
        double centerZ = chunkZ * 16 + 8;
        float yawChange = 0.0F;
        float pitchChange = 0.0F;
        Random rng = new Random(outer.nextLong());

        // nextInt(28) gives 0 to 27, so a new tunnel has 85 to 112 steps; branches pass on their
        // parent's count.
        if (steps <= 0) steps = 112 - rng.nextInt(28);
        boolean fixed = false;
        if (step == -1) {
            step = steps / 2;
            fixed = true;
        }
        // The fork falls between a quarter and three quarters of the way, e.g. 25 to 74 for 100
        // steps; fork and steep are drawn even in fixed mode.
        int fork = rng.nextInt(steps / 2) + steps / 4;
        boolean steep = rng.nextInt(6) == 0;

        for (; step < steps; step++) {
            double radius = 1.5D + Math.sin(step * Math.PI / steps) * thickness;
            double hRadius = radius * heightScale;
            float horizontal = (float) Math.cos(pitch);
            float vertical = (float) Math.sin(pitch);
            x += Math.cos(yaw) * horizontal;
            y += vertical;
            z += Math.sin(yaw) * horizontal;
            // Pitch decays toward level, more slowly for steep tunnels; the change terms are
            // random walks that themselves decay.
            pitch = steep ? pitch * 0.92F : pitch * 0.7F;
            pitch += pitchChange * 0.1F;
            yaw += yawChange * 0.1F;
            pitchChange *= 0.9F;
            yawChange *= 0.75F;
            pitchChange += (rng.nextFloat() - rng.nextFloat()) * rng.nextFloat() * 2.0F;
            yawChange += (rng.nextFloat() - rng.nextFloat()) * rng.nextFloat() * 4.0F;

            // At the fork a thick tunnel splits into two thinner ones turned a right angle either
            // way, which continue with the same step count, and this one ends.
            if (!fixed && step == fork && thickness > 1.0F) {
                carveTunnel(chunkX, chunkZ, blocks, rng, x, y, z, rng.nextFloat() * 0.5F + 0.5F,
                        yaw - ((float) Math.PI / 2.0F), pitch / 3.0F, step, steps, 1.0D);
                carveTunnel(chunkX, chunkZ, blocks, rng, x, y, z, rng.nextFloat() * 0.5F + 0.5F,
                        yaw + ((float) Math.PI / 2.0F), pitch / 3.0F, step, steps, 1.0D);
                return;
            }
            // One step in four moves without carving.
            if (!fixed && rng.nextInt(4) == 0) continue;

            double dx = x - centerX;
            double dz = z - centerZ;
            double remaining = steps - step;
            double limit = thickness + 2.0F + 16.0F;
            // A squared test of whether the tunnel can still reach this chunk; with 10 steps left
            // and limit 20 it gives up once dx^2 + dz^2 exceeds 500.
            if (dx * dx + dz * dz - remaining * remaining > limit * limit) return;
            // Skips steps whose ellipsoid lies clear of this chunk but keeps walking.
            if (x < centerX - 16.0D - radius * 2.0D || z < centerZ - 16.0D - radius * 2.0D
                    || x > centerX + 16.0D + radius * 2.0D || z > centerZ + 16.0D + radius * 2.0D) continue;

            // Bounding box in local coordinates, with x1 and z1 exclusive, clamped to the chunk;
            // carving stays within y 1 to 119, so y 0 is never cut.
            int x0 = floor(x - radius) - chunkX * 16 - 1;
            int x1 = floor(x + radius) - chunkX * 16 + 1;
            int y0 = floor(y - hRadius) - 1;
            int y1 = floor(y + hRadius) + 1;
            int z0 = floor(z - radius) - chunkZ * 16 - 1;
            int z1 = floor(z + radius) - chunkZ * 16 + 1;
            if (x0 < 0) x0 = 0;
            if (x1 > 16) x1 = 16;
            if (y0 <= 0) y0 = 1;
            if (y1 > 120) y1 = 120;
            if (z0 < 0) z0 = 0;
            if (z1 > 16) z1 = 16;

            boolean liquid = false;
            // Looks for water on the box's shell, one layer beyond it in y. Edge columns are
            // scanned top to bottom; interior columns are checked only at y1 + 1 and y0 - 1,
            // because ly jumps to y0. Any water skips this step, so the tunnel does not cut into
            // it.
            for (int lx = x0; !liquid && lx < x1; lx++) {
                for (int lz = z0; !liquid && lz < z1; lz++) {
                    for (int ly = y1 + 1; !liquid && ly >= y0 - 1; ly--) {
                        int idx = (lx << 4) + lz << 7 | ly;
                        if (ly < 0 || ly >= CHUNK_HEIGHT) continue;
                        if (blocks[idx] == FLOWING_WATER || blocks[idx] == WATER) liquid = true;
                        if (ly != y0 - 1 && lx != x0 && lx != x1 - 1 && lz != z0 && lz != z1 - 1) {
                            ly = y0;
                        }
                    }
                }
            }
            if (liquid) continue;

            for (int lx = x0; lx < x1; lx++) {
                // Normalised distances: a cell is carved inside the unit ellipsoid, except below
                // -0.7 of the vertical radius, which flattens tunnel floors.
                double dxn = (lx + chunkX * 16 + 0.5D - x) / radius;
                for (int lz = z0; lz < z1; lz++) {
                    double dzn = (lz + chunkZ * 16 + 0.5D - z) / radius;
                    // idx starts at the y1 cell and drops by one on every iteration, whether the
                    // cell is carved or not.
                    int idx = (lx << 4) + lz << 7 | y1;
                    boolean grass = false;
                    for (int ly = y1 - 1; ly >= y0; ly--) {
                        double dyn = (ly + 0.5D - y) / hRadius;
                        if (!(dyn > -0.7D) || dxn * dxn + dyn * dyn + dzn * dzn >= 1.0D) {
                            idx--;
                            continue;
                        }
                        byte existing = blocks[idx];
                        // Once grass is met in this column, dirt left beneath a carved cell is
                        // turned back into grass, keeping a grass top on exposed ground.
                        if (existing == GRASS) grass = true;
                        if (existing == STONE || existing == DIRT || existing == GRASS) {
                            // Only stone, dirt and grass are cut; below y 10 they become still
                            // lava instead of air.
                            if (ly < 10) blocks[idx] = STILL_LAVA;
                            else {
                                blocks[idx] = AIR;
                                if (grass && blocks[idx - 1] == DIRT) blocks[idx - 1] = GRASS;
                            }
                        }
                        idx--;
                    }
                }
            }
            // A fixed carve ends after the first step that reaches carving; steps dropped by the
            // bounds or water checks move it along first.
            if (fixed) return;
        }
    }

    // === Density field ============================================================

    private double[] buildDensity(int blockX, int blockZ) {
        // Grid corners are four blocks apart horizontally and eight vertically, stored at (x * 5 +
        // z) * 17 + y, the order fillBlocks reads. Per column, two 2D samples set a centre height
        // and a vertical stretch. Per corner, low and high 3D noise are blended by mix noise and a
        // height offset is subtracted, so positive values become solid.
        final int xr = 5, yr = 17, zr = 5;
        double[] out = new double[xr * yr * zr];
        // pv and dr are read once per column through columnIndex; the 3D arrays are read through
        // d, the same counter that fills out.
        double[] pv = scaleNoise.sample(null, blockX, 0.0, blockZ, xr, 1, zr, 1.0, 0.0, 1.0);
        double[] dr = heightNoise.sample(null, blockX, 0.0, blockZ, xr, 1, zr, 100.0, 0.0, 100.0);
        double[] mr = mixNoise.sample(null, blockX, 0.0, blockZ, xr, yr, zr, 8.555150000000001, 4.277575000000001,
                8.555150000000001);
        double[] lr = lowNoise.sample(null, blockX, 0.0, blockZ, xr, yr, zr, 684.412, 684.412, 684.412);
        double[] hr = highNoise.sample(null, blockX, 0.0, blockZ, xr, yr, zr, 684.412, 684.412, 684.412);

        int d = 0;
        int columnIndex = 0;
        for (int ix = 0; ix < xr; ix++) {
            for (int iz = 0; iz < zr; iz++) {
                double pvc = (pv[columnIndex] + 256.0) / 512.0;
                if (pvc > 1.0) pvc = 1.0;

                // dc becomes an offset of the centre height. With dr 0, dc goes to -3, clamps at
                // -1, ends near -0.357 and zeroes pvc, giving heightCenter about 6.98 (block 56,
                // under the sea). With |dr| / 8000 equal to 2, dc clamps at 1 and gives about 9.21
                // (block 74).
                double dc = dr[columnIndex] / 8000.0;
                if (dc < 0.0) dc = -dc;
                dc = dc * 3.0 - 3.0;
                if (dc < 0.0) {
                    dc /= 2.0;
                    if (dc < -1.0) dc = -1.0;
                    dc /= 1.4;
                    dc /= 2.0;
                    pvc = 0.0;
                } else {
                    if (dc > 1.0) dc = 1.0;
                    dc /= 6.0;
                }
                // pvc is at most 1.5 here and divides the height offset, so a larger value makes
                // density fall off more gently with height.
                pvc += 0.5;
                dc = dc * yr / 16.0;
                double heightCenter = 8.5 + dc * 4.0;
                columnIndex++;

                for (int y = 0; y < yr; y++) {
                    // Above the centre, density drops by 12 / pvc per grid layer; below it the
                    // offset is multiplied by 4, so ground turns solid quickly. At y 8, with
                    // centre 6.98 and pvc 0.5, the drop is about 24.4.
                    double heightDelta = (y - heightCenter) * 12.0 / pvc;
                    if (heightDelta < 0.0) heightDelta *= 4.0;
                    double lv = lr[d] / 512.0;
                    double hv = hr[d] / 512.0;
                    // Mix noise is rescaled into a blend weight; outside 0..1 it picks low or high
                    // alone instead of extrapolating.
                    double mv = (mr[d] / 10.0 + 1.0) / 2.0;
                    double density;
                    if (mv < 0.0) density = lv;
                    else if (mv > 1.0) density = hv;
                    else density = lv + (hv - lv) * mv;
                    density -= heightDelta;
                    out[d] = density;
                    d++;
                }
            }
        }
        return out;
    }

    // === Trilinear fill ===========================================================

    private void fillBlocks(byte[] blocks, double[] density) {
        // Expands each of the 4 x 4 x 16 grid cells into a 4 x 8 x 4 block box by interpolating
        // first along y in eighths, then along x and z in quarters. Positive density gives stone;
        // otherwise cells below y 64 get water and the rest stay air.
        for (int xx = 0; xx < 4; xx++) {
            for (int zz = 0; zz < 4; zz++) {
                for (int yy = 0; yy < 16; yy++) {
                    // Corner densities of the cell; index = (x * 5 + z) * 17 + y.
                    double dense0 = density[(xx * 5 + zz) * 17 + yy];
                    double dense1 = density[(xx * 5 + zz + 1) * 17 + yy];
                    double dense2 = density[((xx + 1) * 5 + zz) * 17 + yy];
                    double dense3 = density[((xx + 1) * 5 + zz + 1) * 17 + yy];
                    double dense4 = density[(xx * 5 + zz) * 17 + yy + 1];
                    double dense5 = density[(xx * 5 + zz + 1) * 17 + yy + 1];
                    double dense6 = density[((xx + 1) * 5 + zz) * 17 + yy + 1];
                    double dense7 = density[((xx + 1) * 5 + zz + 1) * 17 + yy + 1];

                    for (int i11 = 0; i11 < 8; i11++) {
                        double density1 = 0.125 * i11;
                        double vl11 = dense0 + (dense4 - dense0) * density1;
                        double vl12 = dense1 + (dense5 - dense1) * density1;
                        double vl21 = dense2 + (dense6 - dense2) * density1;
                        double vl22 = dense3 + (dense7 - dense3) * density1;

                        for (int i21 = 0; i21 < 4; i21++) {
                            double density2 = 0.25 * i21;
                            double v1 = vl11 + (vl21 - vl11) * density2;
                            double v2 = vl12 + (vl22 - vl12) * density2;
                            // Shifts bind looser than +, so this is lx << 11 | lz << 7 | y, with
                            // lx = xx * 4 + i21 and lz starting at zz * 4. xx 1, i21 2, zz 3, yy
                            // 5, i11 6 give 12288 + 1536 + 46 = 13870; adding 128 steps to the
                            // next lz.
                            int index = i21 + (xx << 2) << 11 | zz << 2 << 7 | yy << 3 | i11;
                            for (int la = 0; la < 4; la++) {
                                double density3 = 0.25 * la;
                                double v3 = v1 + (v2 - v1) * density3;
                                int blockId = 0;
                                if ((yy << 3) + i11 < SEA_LEVEL) blockId = WATER;
                                if (v3 > 0.0) blockId = STONE;
                                blocks[index] = (byte) blockId;
                                index += 128;
                            }
                        }
                    }
                }
            }
        }
    }

    // === Surface pass =============================================================

    private void buildSurface(byte[] blocks, int chunkX, int chunkZ, Random rng) {
        // Scans each column from y 127 down. The first stone after air takes the top block if it
        // is at y 63 or above and the filler otherwise, and the next depth stones also take the
        // filler. Beach, gravel beach and depth come from noise at 1/32 block scale plus jitter
        // from the chunk's Random.
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                double px = chunkX * 16 + lx;
                double pz = chunkZ * 16 + lz;
                boolean beach = surfaceNoise.get(px * 0.03125, pz * 0.03125, 0.0)
                        + rng.nextDouble() * 0.2 > 0.0;
                // Samples with x and z swapped at a fixed middle coordinate and needs to exceed
                // 3.0, against beach's threshold of 0.
                boolean gravelBeach = surfaceNoise.get(pz * 0.03125, 109.0134, px * 0.03125)
                        + rng.nextDouble() * 0.2 > 3.0;
                // depth is truncated toward zero; a value of 0 or less leaves runs as bare stone.
                int depth = (int) (depthNoise.get(px * 0.03125 * 2.0, pz * 0.03125 * 2.0) / 3.0
                        + 3.0 + rng.nextDouble() * 0.25);

                int index = lx << 11 | lz << 7 | (CHUNK_HEIGHT - 1);
                // -1 means the scan is in air, so the next stone starts a new run; water cells
                // leave it unchanged, so the first stone under water also starts one.
                int runLength = -1;
                // Set at run starts and kept otherwise, so a choice made for a higher run carries
                // over to lower runs in the same column.
                byte topBlock = GRASS;
                byte fillerBlock = DIRT;

                for (int y = CHUNK_HEIGHT - 1; y >= 0; y--) {
                    // One draw per y, taken before any other test: bedrock reaches only y 0 to 4,
                    // and y 0 gets it with chance 5 in 6.
                    if (y <= rng.nextInt(6) - 1) {
                        blocks[index] = BEDROCK;
                    } else if (blocks[index] == AIR) {
                        runLength = -1;
                    } else if (blocks[index] == STONE) {
                        if (runLength == -1) {
                            if (depth <= 0) { topBlock = AIR; fillerBlock = STONE; }
                            else if (y >= SEA_LEVEL - 4 && y <= SEA_LEVEL + 1) {
                                topBlock = GRASS;
                                fillerBlock = DIRT;
                                if (gravelBeach) { topBlock = AIR; fillerBlock = GRAVEL; }
                                if (beach) { topBlock = SAND; fillerBlock = SAND; }
                            }
                            // A bare top below sea level becomes water; it is written only when
                            // the run starts at y 63.
                            if (y < SEA_LEVEL && topBlock == AIR) topBlock = WATER;
                            runLength = depth;
                            if (y >= SEA_LEVEL - 1) blocks[index] = topBlock;
                            else blocks[index] = fillerBlock;
                        } else if (runLength > 0) {
                            runLength--;
                            blocks[index] = fillerBlock;
                        }
                    }
                    index--;
                }
            }
        }
    }
}
