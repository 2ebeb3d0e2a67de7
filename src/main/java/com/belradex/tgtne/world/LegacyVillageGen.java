/*
 * Builds the part of a legacy village that falls inside one writable box. generate plans the whole
 * village from the random, takes one seed per planned piece in plan order, and builds only the
 * pieces whose boxes meet the box. Roads, the well and each building kind have their own routine,
 * and all of them place a piece's local frame, prepare its ground and set blocks through a
 * LegacyVillagePieces helper. Heights come from groundAt, which depends only on era, seed and
 * column. The blacksmith's loot and the villagers are made only from the chunk holding their cell,
 * so each is made once.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Builds one legacy village, or the slice of it inside a writable box. The village is planned
 * whole with {@link LegacyVillageLayout} from the given random, and each piece draws from its own
 * seed taken from that random in plan order, so every chunk plans and builds the same village
 * whichever slice it writes. Pieces stand on the era's terrain ground, which is the same from
 * every chunk.
 *
 * <p>In a piece's local frame (see {@link LegacyVillagePieces#place}) x runs across it, z runs
 * away from the road it faces and y 0 is its floor: NORTH is local +z, SOUTH local -z, EAST local
 * +x and WEST local -x.
 */
public final class LegacyVillageGen {

    /** The size the layout scales its piece counts by; 0 is the ordinary village. */
    private static final int SIZE = 0;

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState COBBLE = Blocks.COBBLESTONE.defaultBlockState();
    private static final BlockState PLANKS = Blocks.OAK_PLANKS.defaultBlockState();
    private static final BlockState LOG = Blocks.OAK_LOG.defaultBlockState();
    private static final BlockState PANE = Blocks.GLASS_PANE.defaultBlockState();
    private static final BlockState GRAVEL = Blocks.GRAVEL.defaultBlockState();
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();

    /**
     * Fixed for one generate call; the builders read the ground and test writability through these
     * fields.
     */
    private final WorldGenLevel level;
    private final MinecraftEra era;
    private final long seed;
    private final BiomeSource source;
    private final Climate.Sampler sampler;
    private final BoundingBox writable;

    private LegacyVillageGen(WorldGenLevel level, MinecraftEra era, BoundingBox writable) {
        this.level = level;
        this.era = era;
        this.seed = level.getSeed();
        // The shared biome context, as EraVillages reads the ground with.
        this.source = EraTerrain.biomeSourceContext();
        this.sampler = EraTerrain.climateSamplerContext();
        this.writable = writable;
    }

    /**
     * Plans the village around its origin (the well's corner) and builds the pieces that reach
     * into {@code writable}. {@code ground} is the ground height at the village centre, which the
     * well stands on; the well lies wholly inside the start chunk.
     */
    public static void generate(WorldGenLevel level, RandomSource random, int originX, int originZ, int type,
            MinecraftEra era, BoundingBox writable, boolean isStartChunk, int ground) {
        // The layout consumes its draws from random first, so every piece seed taken below depends
        // on the whole plan being drawn the same way.
        List<LegacyVillageLayout.Placed> plan = new LegacyVillageLayout(random, SIZE).build(originX, originZ);
        LegacyVillageGen gen = new LegacyVillageGen(level, era, writable);
        Set<String> mobs = EraMobs.allowedFor(era);
        // A null set of allowed mobs means no villagers; otherwise the set must name them.
        boolean villagers = mobs != null && mobs.contains("villager");

        for (LegacyVillageLayout.Placed piece : plan) {
            // Drawn for every piece, built or not, so no draw depends on what is writable.
            RandomSource pieceRandom = RandomSource.create(random.nextLong());
            // Planned boxes lie within the writable heights, so this compares columns.
            if (!piece.box().intersects(writable)) continue;
            // Each piece gets a fresh helper carrying its own random, so one piece's draws never
            // shift another's.
            LegacyVillagePieces p = new LegacyVillagePieces(level, pieceRandom, type);
            p.setEra(era);
            p.setWritable(writable);
            p.setSpawnMobs(villagers);
            switch (piece.kind()) {
                case WELL -> {
                    // Only the start chunk builds the well, since it is the one chunk holding it;
                    // the well's random is still drawn above either way.
                    if (isStartChunk) gen.well(p, piece, ground);
                }
                case ROAD -> gen.road(p, piece);
                default -> gen.building(p, piece);
            }
            // Runs once per built piece, after all of that piece's blocks are set.
            p.applyShapeFixups();
        }
    }

    private int groundAt(int x, int z) {
        // The result depends only on era, seed and column, so adjacent chunks agree on the heights
        // that shared pieces stand on.
        return EraVillages.groundAt(era, seed, source, sampler, x, z);
    }

    /** Anchors the piece at the corner {@link LegacyVillageLayout#orient} grows its box from. */
    private static void place(LegacyVillagePieces p, LegacyVillageLayout.Placed piece, int width, int depth, int y) {
        // orient at the origin gives where a width x depth box sits relative to its anchor for
        // this facing. Subtracting that offset from the planned box's min corner puts the anchor
        // where the layout grew the box from, so the local cells fill exactly the planned box.
        BoundingBox relative = LegacyVillageLayout.orient(0, 0, 0, 0, 0, 0, width, 1, depth, piece.facing());
        p.place(piece.box().minX() - relative.minX(), y, piece.box().minZ() - relative.minZ(), piece.facing());
    }

    /** A gravel strip on the ground of each column, planks where it crosses water. */
    private void road(LegacyVillagePieces p, LegacyVillageLayout.Placed piece) {
        // A road box is ROAD.width across and runs along its longer side, whichever world axis
        // that is.
        int length = Math.max(piece.box().getXSpan(), piece.box().getZSpan());
        // With the origin at y 0, local heights are world heights.
        place(p, piece, LegacyVillageLayout.Kind.ROAD.width, length, 0);
        int sea = EraVillages.seaLevelFor(era);
        for (int x = 0; x < LegacyVillageLayout.Kind.ROAD.width; x++) {
            for (int z = 0; z < length; z++) {
                BlockPos column = p.worldPos(x, 0, z);
                // The strip replaces the cell one below groundAt. Where that lies under sea - 1,
                // the road is raised to sea - 1 in planks: with a sea level of 64 and ground 60,
                // top 59 becomes 63.
                int top = groundAt(column.getX(), column.getZ()) - 1;
                BlockState surface = GRAVEL;
                if (top < sea - 1) {
                    top = sea - 1;
                    surface = PLANKS;
                }
                p.set(surface, x, top, z);
                p.clearAbove(x, top + 1, z);
            }
        }
    }

    /** A roofed well in a gravel square. */
    private void well(LegacyVillagePieces p, LegacyVillageLayout.Placed piece, int ground) {
        // The well's local y 0 is ground - 1, so its gravel square replaces that layer and the
        // shaft reaches four layers below it.
        place(p, piece, 6, 6, ground - 1);
        prepare(p, 6, 6, 6);
        p.fill(0, 0, 0, 5, 0, 5, GRAVEL, GRAVEL);
        p.fill(1, -4, 1, 4, 0, 4, COBBLE, COBBLE);
        // The 2 x 2 water core sits inside the 4 x 4 cobble shaft, leaving a one-block cobble rim
        // on every side and a cobble floor at -4.
        p.fill(2, -3, 2, 3, 0, 3, WATER, WATER);
        walls(p, 1, 1, 1, 4, 1, 4, COBBLE);
        // Fence posts at the rim's corners carry the cobble roof at y 4.
        corners(p, 1, 1, 4, 4, 2, 3, LegacyVillagePieces.fence());
        p.fill(1, 4, 1, 4, 4, 4, COBBLE, COBBLE);
    }

    /** Any piece but a road or the well, floored at the average ground of its footprint. */
    private void building(LegacyVillagePieces p, LegacyVillageLayout.Placed piece) {
        LegacyVillageLayout.Kind kind = piece.kind();
        // First placed at y 0 only to find the world column under each footprint cell; the
        // rotation does not depend on y.
        place(p, piece, kind.width, kind.depth, 0);
        int total = 0;
        for (int x = 0; x < kind.width; x++) {
            for (int z = 0; z < kind.depth; z++) {
                BlockPos column = p.worldPos(x, 0, z);
                total += groundAt(column.getX(), column.getZ());
            }
        }
        // The floor is the integer average ground minus one: ground 64, 64, 65 and 66 over four
        // columns totals 259, which averages to 64, so the floor is at y 63.
        place(p, piece, kind.width, kind.depth, total / (kind.width * kind.depth) - 1);
        // The floor is laid and the space above it emptied before any part of the building, so the
        // kind-specific builders start from air over the floor.
        prepare(p, kind.width, kind.height, kind.depth);
        switch (kind) {
            case TORCH -> lamp(p);
            case HOUSE_GARDEN -> houseGarden(p);
            case HUT -> hut(p);
            case LIBRARY -> library(p);
            case BUTCHER -> butcher(p);
            case CHURCH -> church(p);
            case BLACKSMITH -> blacksmith(p);
            case LARGE_HOUSE -> largeHouse(p);
            case FARM -> plot(p, 0);
            case DOUBLE_FARM -> {
                plot(p, 0);
                plot(p, 6);
            }
            default -> {
                // WELL and ROAD are built above.
            }
        }
    }

    /** Footings down to the ground under every column, and nothing left above the floor. */
    private static void prepare(LegacyVillagePieces p, int width, int height, int depth) {
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < depth; z++) {
                p.fillDown(COBBLE, x, 0, z);
                // clearAbove takes the column from height upward and the fill empties rows 1 to
                // height - 1, so together they leave nothing above the floor row.
                p.clearAbove(x, height, z);
            }
        }
        p.fill(0, 1, 0, width - 1, height - 1, depth - 1, AIR, AIR);
    }

    /** A fence post with torches round its top. */
    private void lamp(LegacyVillagePieces p) {
        // The post stands one cell in from the piece's corner, so the torches at x 0 and x 2 fit
        // on either side of it.
        p.set(COBBLE, 1, 0, 0);
        p.fill(1, 1, 0, 1, 2, 0, LegacyVillagePieces.fence(), LegacyVillagePieces.fence());
        p.set(PLANKS, 1, 3, 0);
        p.torch(0, 3, 0, Direction.WEST);
        p.torch(2, 3, 0, Direction.EAST);
        p.torch(1, 3, 1, Direction.NORTH);
    }

    /** A one-room house with a fenced roof terrace. */
    private void houseGarden(LegacyVillagePieces p) {
        p.fill(0, 0, 0, 4, 0, 4, COBBLE, COBBLE);
        walls(p, 0, 1, 0, 4, 3, 4, PLANKS);
        corners(p, 0, 0, 4, 4, 1, 3, LOG);
        p.fill(0, 4, 0, 4, 4, 4, PLANKS, PLANKS);
        walls(p, 0, 5, 0, 4, 5, 4, LegacyVillagePieces.fence());
        p.set(PANE, 0, 2, 2);
        p.set(PANE, 4, 2, 2);
        p.set(PANE, 2, 2, 4);
        // The door is in the local z 0 wall, the side facing the road.
        p.door(2, 1, 0, Direction.NORTH);
        p.torch(2, 3, 1, Direction.NORTH);
        villager(p, 2, 1, 2);
    }

    /** A small house under a pitched roof. */
    private void hut(LegacyVillagePieces p) {
        p.fill(0, 0, 0, 3, 0, 4, COBBLE, COBBLE);
        walls(p, 0, 1, 0, 3, 2, 4, PLANKS);
        corners(p, 0, 0, 3, 4, 1, 2, LOG);
        // Width 4 and depth 5 from y 3: stairs at z 0 and 4 on y 3, at z 1 and 3 on y 4, and a
        // plank ridge at z 2 on y 5.
        roof(p, 4, 5, 3);
        p.set(PANE, 0, 2, 2);
        p.set(PANE, 3, 2, 2);
        p.door(1, 1, 0, Direction.NORTH);
        p.torch(2, 2, 1, Direction.NORTH);
        villager(p, 2, 1, 2);
    }

    /** Bookshelves along the back wall and a crafting table, under a pitched roof. */
    private void library(LegacyVillagePieces p) {
        p.fill(0, 0, 0, 8, 0, 5, COBBLE, COBBLE);
        walls(p, 0, 1, 0, 8, 1, 5, COBBLE);
        walls(p, 0, 2, 0, 8, 4, 5, PLANKS);
        corners(p, 0, 0, 8, 5, 1, 4, LOG);
        // Depth 6 gives stair pairs at z 0/5, 1/4 and 2/3 on y 5 to 7, which meet without a plank
        // ridge.
        roof(p, 9, 6, 5);
        p.fill(1, 1, 4, 7, 2, 4, Blocks.BOOKSHELF.defaultBlockState(), Blocks.BOOKSHELF.defaultBlockState());
        p.set(Blocks.CRAFTING_TABLE.defaultBlockState(), 7, 1, 1);
        for (int x : new int[] {2, 6}) p.set(PANE, x, 3, 0);
        for (int z : new int[] {2, 3}) {
            p.set(PANE, 0, 3, z);
            p.set(PANE, 8, 3, z);
        }
        p.door(4, 1, 0, Direction.NORTH);
        p.torch(4, 3, 1, Direction.NORTH);
        villager(p, 2, 1, 2);
    }

    /** A shop with a counter and a fenced yard behind it. */
    private void butcher(LegacyVillagePieces p) {
        p.fill(0, 0, 0, 8, 0, 6, COBBLE, COBBLE);
        // The grass yard, z 7 to 10, lies behind the shop's back wall at z 6 and is reached by the
        // second door.
        p.fill(0, 0, 7, 8, 0, 10, Blocks.GRASS_BLOCK.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState());
        walls(p, 0, 1, 0, 8, 1, 6, COBBLE);
        walls(p, 0, 2, 0, 8, 3, 6, PLANKS);
        corners(p, 0, 0, 8, 6, 1, 3, LOG);
        p.fill(0, 4, 0, 8, 4, 6, PLANKS, PLANKS);
        p.fill(1, 1, 4, 3, 1, 4, PLANKS, PLANKS);
        p.set(PANE, 2, 2, 0);
        p.set(PANE, 6, 2, 0);
        p.set(PANE, 0, 2, 3);
        p.set(PANE, 8, 2, 3);
        p.door(4, 1, 0, Direction.NORTH);
        // This second door sits in the back wall at z 6 and leads into the yard.
        p.door(4, 1, 6, Direction.NORTH);
        for (int z = 7; z <= 10; z++) {
            p.set(LegacyVillagePieces.fence(), 0, 1, z);
            p.set(LegacyVillagePieces.fence(), 8, 1, z);
        }
        for (int x = 1; x <= 7; x++) p.set(LegacyVillagePieces.fence(), x, 1, 10);
        p.torch(2, 3, 1, Direction.NORTH);
        villager(p, 6, 1, 2);
    }

    /** A stone nave with a tower at its back. */
    private void church(LegacyVillagePieces p) {
        p.fill(0, 0, 0, 4, 0, 8, COBBLE, COBBLE);
        walls(p, 0, 1, 0, 4, 5, 8, COBBLE);
        // The nave's roof at y 6 covers z 0 to 4; from z 5 the walls go on up to y 10 as the
        // tower, which is capped at y 11.
        p.fill(0, 6, 0, 4, 6, 4, COBBLE, COBBLE);
        walls(p, 0, 6, 5, 4, 10, 8, COBBLE);
        p.fill(0, 11, 5, 4, 11, 8, COBBLE, COBBLE);
        p.set(COBBLE, 2, 1, 7);
        for (int z : new int[] {2, 6}) {
            p.set(PANE, 0, 3, z);
            p.set(PANE, 4, 3, z);
        }
        p.set(PANE, 0, 8, 6);
        p.set(PANE, 4, 8, 6);
        p.set(PANE, 2, 8, 8);
        p.door(2, 1, 0, Direction.NORTH);
        p.torch(2, 3, 1, Direction.NORTH);
        p.torch(1, 8, 7, Direction.EAST);
        villager(p, 2, 1, 3);
    }

    /** An open forge with a lava pit and a furnace, beside a store room holding the chest. */
    private void blacksmith(LegacyVillagePieces p) {
        p.fill(0, 0, 0, 9, 0, 6, COBBLE, COBBLE);
        // Cobble walls on the back and left sides, with a fence post column at the front corner,
        // leave the forge's front open.
        p.fill(0, 1, 6, 4, 3, 6, COBBLE, COBBLE);
        p.fill(0, 1, 1, 0, 3, 5, COBBLE, COBBLE);
        p.fill(0, 1, 0, 0, 3, 0, LegacyVillagePieces.fence(), LegacyVillagePieces.fence());
        // The lava pit is sunk into the floor row at y 0, beside the furnace at x 3.
        p.fill(1, 0, 5, 2, 0, 5, Blocks.LAVA.defaultBlockState(), Blocks.LAVA.defaultBlockState());
        p.set(LegacyVillagePieces.facingBlock(Blocks.FURNACE, Direction.SOUTH), 3, 1, 5);
        walls(p, 5, 1, 0, 9, 3, 6, PLANKS);
        p.set(PANE, 9, 2, 3);
        p.set(PANE, 7, 2, 6);
        p.fill(0, 4, 0, 9, 4, 6, COBBLE, COBBLE);
        p.door(7, 1, 0, Direction.NORTH);
        p.torch(6, 3, 1, Direction.NORTH);
        villager(p, 2, 1, 2);
        p.set(LegacyVillagePieces.facingBlock(Blocks.CHEST, Direction.SOUTH), 8, 1, 5);
        // Only the chunk holding the chest fills it, and nothing draws after this.
        BlockPos chest = p.worldPos(8, 1, 5);
        if (writable.isInside(chest)) {
            LegacyVillageLoot.fillBlacksmithChest(level, p.random(), chest, p.era());
        }
    }

    /** A two-room house under a flat roof. */
    private void largeHouse(LegacyVillagePieces p) {
        p.fill(0, 0, 0, 8, 0, 11, COBBLE, COBBLE);
        walls(p, 0, 1, 0, 8, 1, 11, COBBLE);
        walls(p, 0, 2, 0, 8, 4, 11, PLANKS);
        corners(p, 0, 0, 8, 11, 1, 4, LOG);
        p.fill(0, 5, 0, 8, 5, 11, PLANKS, PLANKS);
        // A plank partition at z 6 splits the house into two rooms, joined by the door set into it
        // below.
        p.fill(1, 1, 6, 7, 4, 6, PLANKS, PLANKS);
        for (int x : new int[] {2, 6}) p.set(PANE, x, 3, 0);
        for (int z : new int[] {3, 9}) {
            p.set(PANE, 0, 3, z);
            p.set(PANE, 8, 3, z);
        }
        p.set(PANE, 4, 3, 11);
        p.door(4, 1, 0, Direction.NORTH);
        p.door(4, 1, 6, Direction.NORTH);
        p.torch(4, 3, 1, Direction.NORTH);
        p.torch(4, 3, 7, Direction.NORTH);
        villager(p, 2, 1, 3);
        villager(p, 6, 1, 9);
    }

    /** A 7 by 9 wheat field in a log frame, watered down its middle, from local x {@code x0}. */
    private static void plot(LegacyVillagePieces p, int x0) {
        // The log frame runs from x0 to x0 + 6 and from z 0 to 8, leaving a 5 by 7 interior:
        // farmland at offsets 1, 2, 4 and 5, with a water channel at x0 + 3.
        walls(p, x0, 0, 0, x0 + 6, 0, 8, LOG);
        for (int z = 1; z <= 7; z++) {
            p.set(WATER, x0 + 3, 0, z);
            for (int x : new int[] {1, 2, 4, 5}) {
                p.set(Blocks.FARMLAND.defaultBlockState(), x0 + x, 0, z);
                // The age is drawn before set is called, so every cell draws from the piece's
                // random whether or not it is writable, and each chunk sees the same ages.
                p.set(LegacyVillagePieces.age(Blocks.WHEAT, p.random().nextInt(8)), x0 + x, 1, z);
            }
        }
    }

    /** Stairs rising from the front and back walls to a ridge along x, gable ends closed. */
    private static void roof(LegacyVillagePieces p, int width, int depth, int y) {
        // Each step moves both eaves one row inward and one block up; the loop ends once they
        // cross, after a single plank ridge when depth is odd.
        for (int front = 0, back = depth - 1; front <= back; front++, back--, y++) {
            for (int x = 0; x < width; x++) {
                if (front == back) {
                    p.set(PLANKS, x, y, front);
                } else {
                    p.set(p.stairs(Blocks.OAK_STAIRS, Direction.NORTH), x, y, front);
                    p.set(p.stairs(Blocks.OAK_STAIRS, Direction.SOUTH), x, y, back);
                }
            }
            // Planks close each gable end between the two stair rows at that height.
            for (int z = front + 1; z < back; z++) {
                p.set(PLANKS, 0, y, z);
                p.set(PLANKS, width - 1, y, z);
            }
        }
    }

    /** The sides of a box, open at top and bottom. */
    private static void walls(LegacyVillagePieces p, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                for (int z = z1; z <= z2; z++) {
                    // Only cells on one of the four sides are set, so the inside is left as it
                    // was.
                    if (x == x1 || x == x2 || z == z1 || z == z2) p.set(state, x, y, z);
                }
            }
        }
    }

    /** Columns at the four corners of a rectangle. */
    private static void corners(LegacyVillagePieces p, int x1, int z1, int x2, int z2, int y1, int y2, BlockState state) {
        for (int x : new int[] {x1, x2}) {
            for (int z : new int[] {z1, z2}) {
                p.fill(x, y1, z, x, y2, z, state, state);
            }
        }
    }

    /** A villager at the local cell, in the eras that have them and only from its own chunk. */
    private void villager(LegacyVillagePieces p, int x, int y, int z) {
        BlockPos at = p.worldPos(x, y, z);
        // Only the chunk whose box holds the cell spawns the villager, so it is made once however
        // many chunks build the piece.
        if (!p.spawnMobs() || !writable.isInside(at)) return;
        Entity villager = EntityType.VILLAGER.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        // create can return null, and then the spawn is skipped.
        if (villager == null) return;
        // Centred on the block in x and z.
        villager.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(villager);
    }
}
