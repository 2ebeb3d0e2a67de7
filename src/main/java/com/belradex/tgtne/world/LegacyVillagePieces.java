package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Builds one village piece directly against a {@link WorldGenLevel}, placing blocks
 * relative to a local origin.
 *
 * <p>The local frame is mapped to world axes by the {@link Direction} passed to {@link
 * #place}. Writes use flag 2 and are skipped outside the level's build-height bounds
 * and outside the optional writable box.
 */
public final class LegacyVillagePieces {

    public static final int TYPE_OAK = 0;
    public static final int TYPE_DESERT = 1;
    public static final int TYPE_SAVANNA = 2;
    public static final int TYPE_TAIGA = 3;

    private final WorldGenLevel level;
    private final RandomSource random;
    private final int type;
    private MinecraftEra era;
    private BoundingBox writable;

    private int originX;
    private int originY;
    private int originZ;
    private Direction facing = Direction.SOUTH;
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;

    public LegacyVillagePieces(WorldGenLevel level, RandomSource random, int type) {
        this.level = level;
        this.random = random;
        this.type = type;
    }

    /**
     * Anchors the piece's local origin in the world and orients its local frame:
     *
     * <ul>
     *   <li>{@link Direction#SOUTH} — local +x = world +x, local +z = world +z;
     *   <li>{@link Direction#NORTH} — local +x = world +x, local +z = world -z;
     *   <li>{@link Direction#WEST}  — local +x = world +z, local +z = world -x;
     *   <li>{@link Direction#EAST}  — local +x = world +z, local +z = world +x.
     * </ul>
     *
     * Placed block states are mirrored and rotated to match.
     */
    public void place(int x, int y, int z, Direction facing) {
        this.originX = x;
        this.originY = y;
        this.originZ = z;
        this.facing = facing;
        // EAST rotates states a quarter turn clockwise, and WEST mirrors left-right and then
        // rotates. SOUTH only mirrors. NORTH and any non-horizontal direction take the default
        // branch and get no state transform.
        switch (facing) {
            case EAST -> { mirror = Mirror.NONE; rotation = Rotation.CLOCKWISE_90; }
            case WEST -> { mirror = Mirror.LEFT_RIGHT; rotation = Rotation.CLOCKWISE_90; }
            case SOUTH -> { mirror = Mirror.LEFT_RIGHT; rotation = Rotation.NONE; }
            default -> { mirror = Mirror.NONE; rotation = Rotation.NONE; }
        }
    }

    /** World x for a local (x, z): NORTH/SOUTH keep x, WEST/EAST use -z/+z. */
    private int worldX(int x, int z) {
        // Example with origin x 10 and local (x 2, z 5): EAST gives world x 15 and WEST gives 5.
        // UP and DOWN fall to the default branch, as NORTH and SOUTH do.
        return switch (facing) {
            case EAST -> originX + z;
            case WEST -> originX - z;
            default -> originX + x;
        };
    }

    /** World z for a local (x, z): SOUTH keeps z, NORTH negates it, WEST/EAST use x. */
    private int worldZ(int x, int z) {
        // Same local (2, 5) with origin z 20: EAST and WEST give world z 22, NORTH gives 15 and
        // SOUTH gives 25.
        return switch (facing) {
            case EAST, WEST -> originZ + x;
            case NORTH -> originZ - z;
            default -> originZ + z;
        };
    }

    /** Applies the biome variant and then the piece's facing transform. */
    private BlockState orient(BlockState state) {
        // The biome swap sees the state before any transform. The swapped state, with its copied
        // stair facing, is then mirrored before it is rotated.
        BlockState out = biome(state);
        if (mirror != Mirror.NONE) {
            out = out.mirror(mirror);
        }
        if (rotation != Rotation.NONE) {
            out = out.rotate(rotation);
        }
        return out;
    }

    /**
     * Packed positions of placed connecting blocks (fences, panes, bars, stairs) whose
     * shapes are recomputed later by {@link #applyShapeFixups}.
     */
    private final LongOpenHashSet shapeFixups = new LongOpenHashSet();

    /** Placed blocks whose neighbour shape still needs recomputing after the build. */
    private static boolean needsShapeFixup(BlockState state) {
        // Any state with the cross-collision NORTH flag or a stair shape qualifies. Biome-swapped
        // fences and stairs still match because their blocks carry the same properties.
        return state.hasProperty(CrossCollisionBlock.NORTH)
                || state.hasProperty(BlockStateProperties.STAIRS_SHAPE);
    }

    /** Places a block relative to the piece origin, oriented to face the piece direction. */
    public void set(BlockState state, int x, int y, int z) {
        BlockPos pos = new BlockPos(worldX(x, z), originY + y, worldZ(x, z));
        // Positions outside build height or the writable box are skipped silently and never queued
        // for fixup.
        if (!level.getLevel().isInWorldBounds(pos) || !canWrite(pos)) {
            return;
        }
        BlockState oriented = orient(state);
        // Flag 2 sends the change to clients without neighbour updates, so connecting blocks keep
        // the shape they were given until applyShapeFixups runs.
        level.setBlock(pos, oriented, 2);
        // This is tested on the oriented state, after the biome swap, so acacia and spruce fences
        // and sandstone stairs are queued too.
        if (needsShapeFixup(oriented)) {
            shapeFixups.add(pos.asLong());
        }
    }

    /**
     * Recomputes neighbour connection shapes for every queued fence/pane/stair cell,
     * so connections are right even when pieces were placed out of neighbour order.
     */
    public void applyShapeFixups() {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        LongIterator iterator = shapeFixups.iterator();
        while (iterator.hasNext()) {
            long packed = iterator.nextLong();
            pos.set(BlockPos.of(packed));
            // The cell is re-read because a later set may have replaced the queued block with one
            // that has no connecting shape.
            if (canWrite(pos)) {
                BlockState current = level.getBlockState(pos);
                if (needsShapeFixup(current)) {
                    BlockState updated = Block.updateFromNeighbourShapes(current, level, pos);
                    // Block states are shared instances, so identity is enough to tell that the
                    // shape did not change.
                    if (updated != current) {
                        // Flag 20 is 16 plus 4. The 16 bit writes the new shape without passing
                        // shape updates on to neighbours, so one correction does not cascade
                        // through other cells.
                        level.setBlock(pos, updated, 20);
                    }
                }
            }
        }
        // The set is cleared so that a second call only handles blocks placed since the first.
        shapeFixups.clear();
    }

    public BlockState get(int x, int y, int z) {
        return level.getBlockState(new BlockPos(worldX(x, z), originY + y, worldZ(x, z)));
    }

    /** Fills a rectangular box: {@code edge} on the perimeter, {@code fill} inside. */
    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, BlockState edge, BlockState fill) {
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                for (int z = z1; z <= z2; z++) {
                    // A box one block thick on any axis is all edge. fill(0,0,0,2,2,2) puts the
                    // fill state only at local (1,1,1).
                    boolean atEdge = x == x1 || x == x2 || y == y1 || y == y2 || z == z1 || z == z2;
                    set(atEdge ? edge : fill, x, y, z);
                }
            }
        }
    }

    /** Fills down from a local (x, y, z) through air and liquid until solid ground. */
    public void fillDown(BlockState state, int x, int startLocalY, int z) {
        int wx = worldX(x, z);
        int wz = worldZ(x, z);
        // The lowest cell this can write is getMinY() + 2.
        for (int y = originY + startLocalY; y > level.getMinY() + 1; y--) {
            BlockPos pos = new BlockPos(wx, y, wz);
            if (!canWrite(pos)) {
                break;
            }
            BlockState at = level.getBlockState(pos);
            if (at.isAir() || at.liquid()) {
                // Only the biome swap is applied here, with no mirror or rotation, and the cell is
                // not queued for shape fixup.
                level.setBlock(pos, biome(state), 2);
            } else {
                break;
            }
        }
    }

    /** Clears up to eight blocks straight up from a local (x, y, z) cell, stopping at air. */
    public void clearAbove(int x, int y, int z) {
        int wx = worldX(x, z);
        int wz = worldZ(x, z);
        // dy starts at 0, so the given cell itself is cleared. Anything above the first air block
        // is left untouched.
        for (int dy = 0; dy < 8; dy++) {
            BlockPos pos = new BlockPos(wx, originY + y + dy, wz);
            if (!canWrite(pos) || level.getBlockState(pos).isAir()) {
                break;
            }
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
        }
    }

    /**
     * Maps a plains (oak/stone) block to the builder's biome variant: desert swaps wood,
     * cobblestone and gravel for sandstone, savanna swaps wood for acacia, and taiga for spruce.
     */
    public BlockState biome(BlockState state) {
        if (type == TYPE_OAK) {
            return state;
        }
        // Desert logs and wood become plain sandstone and lose their axis. Oak fences are not
        // swapped in desert.
        if (type == TYPE_DESERT) {
            if (is(state, Blocks.OAK_LOG) || is(state, Blocks.OAK_WOOD)) {
                return Blocks.SANDSTONE.defaultBlockState();
            }
            if (is(state, Blocks.COBBLESTONE)) {
                return Blocks.SANDSTONE.defaultBlockState();
            }
            if (is(state, Blocks.OAK_PLANKS)) {
                return Blocks.SANDSTONE.defaultBlockState();
            }
            if (is(state, Blocks.OAK_STAIRS)) {
                return copyStairs(state, Blocks.SANDSTONE_STAIRS);
            }
            if (is(state, Blocks.COBBLESTONE_STAIRS)) {
                return copyStairs(state, Blocks.SANDSTONE_STAIRS);
            }
            if (is(state, Blocks.GRAVEL)) {
                return Blocks.SANDSTONE.defaultBlockState();
            }
            return state;
        }
        if (type == TYPE_SAVANNA) {
            if (is(state, Blocks.OAK_LOG)) {
                return Blocks.ACACIA_LOG.defaultBlockState()
                        .setValue(BlockStateProperties.AXIS, state.getValue(BlockStateProperties.AXIS));
            }
            if (is(state, Blocks.OAK_PLANKS)) {
                return Blocks.ACACIA_PLANKS.defaultBlockState();
            }
            if (is(state, Blocks.OAK_STAIRS)) {
                return copyStairs(state, Blocks.ACACIA_STAIRS);
            }
            // Fence swaps return the default state, dropping any connection flags set on the oak
            // input.
            if (is(state, Blocks.OAK_FENCE)) {
                return Blocks.ACACIA_FENCE.defaultBlockState();
            }
            return state;
        }
        // TYPE_TAIGA
        if (is(state, Blocks.OAK_LOG)) {
            return Blocks.SPRUCE_LOG.defaultBlockState()
                    .setValue(BlockStateProperties.AXIS, state.getValue(BlockStateProperties.AXIS));
        }
        if (is(state, Blocks.OAK_PLANKS)) {
            return Blocks.SPRUCE_PLANKS.defaultBlockState();
        }
        if (is(state, Blocks.OAK_STAIRS)) {
            return copyStairs(state, Blocks.SPRUCE_STAIRS);
        }
        if (is(state, Blocks.OAK_FENCE)) {
            return Blocks.SPRUCE_FENCE.defaultBlockState();
        }
        // Any type other than 0, 1 or 2 reaches this point and is treated as taiga.
        return state;
    }

    private static boolean is(BlockState state, Block block) {
        return state.is(block);
    }

    /**
     * Only FACING and HALF are copied, so the stair shape resets to the target's default. Stairs
     * placed through set are queued, and their shape is recomputed later.
     */
    private static BlockState copyStairs(BlockState from, Block toBlock) {
        BlockState out = toBlock.defaultBlockState();
        if (from.hasProperty(StairBlock.FACING)
                && out.hasProperty(StairBlock.FACING)) {
            out = out.setValue(StairBlock.FACING,
                    from.getValue(StairBlock.FACING));
        }
        if (from.hasProperty(StairBlock.HALF)
                && out.hasProperty(StairBlock.HALF)) {
            out = out.setValue(StairBlock.HALF,
                    from.getValue(StairBlock.HALF));
        }
        return out;
    }

    /** A bottom-half stair block facing {@code dir}. */
    public BlockState stairs(Block block, Direction dir) {
        // The block must have the stair FACING and HALF properties, because setValue throws
        // otherwise.
        return block.defaultBlockState()
                .setValue(StairBlock.FACING, dir)
                .setValue(StairBlock.HALF, Half.BOTTOM);
    }

    /** A two-block-tall wooden door, base at local (x, y, z). */
    public void door(int x, int y, int z, Direction dir) {
        // biome() has no door entries, so doorFor picks the wood. Both halves then go through set
        // and receive the same mirror and rotation.
        BlockState oakBottom = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(DoorBlock.FACING, dir)
                .setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
        BlockState oakTop = oakBottom.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER);
        set(doorFor(oakBottom), x, y, z);
        set(doorFor(oakTop), x, y + 1, z);
    }

    /** Swaps an oak door half for the piece's biome door type, preserving its facing and half. */
    private BlockState doorFor(BlockState oak) {
        Block chosen;
        chosen = switch (type) {
            case TYPE_SAVANNA -> Blocks.ACACIA_DOOR;
            // Desert doors stay oak.
            case TYPE_DESERT -> Blocks.OAK_DOOR;
            case TYPE_TAIGA -> Blocks.SPRUCE_DOOR;
            default -> Blocks.OAK_DOOR;
        };
        if (chosen == Blocks.OAK_DOOR) {
            return oak;
        }
        return chosen.defaultBlockState()
                .setValue(DoorBlock.FACING, oak.getValue(DoorBlock.FACING))
                .setValue(DoorBlock.HALF, oak.getValue(DoorBlock.HALF));
    }

    /** A wall torch at local (x, y, z) facing {@code dir}. */
    public void torch(int x, int y, int z, Direction dir) {
        BlockState state = Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, dir);
        set(state, x, y, z);
        // If the wall behind the torch can't hold it, turn it toward a side that can.
        attachTorch(x, y, z);
    }

    /**
     * This runs after set and reads the block back from the world, so it sees the mirrored and
     * rotated facing. Cells outside the writable box return at once.
     */
    private void attachTorch(int x, int y, int z) {
        BlockPos pos = worldPos(x, y, z);
        if (!canWrite(pos)) {
            return;
        }
        BlockState placed = level.getBlockState(pos);
        if (!placed.is(Blocks.WALL_TORCH)) {
            return;
        }
        Direction facing = placed.getValue(WallTorchBlock.FACING);
        if (supports(pos, facing)) {
            return;
        }
        // The other horizontal sides are tried in Direction.Plane.HORIZONTAL order, and the first
        // that holds is used. If none holds, the torch stays as placed.
        for (Direction candidate : Direction.Plane.HORIZONTAL) {
            if (candidate == facing) {
                continue;
            }
            if (supports(pos, candidate)) {
                level.setBlock(pos, placed.setValue(WallTorchBlock.FACING, candidate), 2);
                return;
            }
        }
    }

    private boolean supports(BlockPos pos, Direction facing) {
        // A wall torch facing F hangs on the block behind it, and that block's face pointing
        // toward F must be sturdy.
        BlockPos wall = pos.relative(facing.getOpposite());
        return level.getBlockState(wall).isFaceSturdy(level, wall, facing);
    }

    /** Average ground height over the footprint, or -1 if it is empty. */
    public int averageGroundLevel(int minX, int minZ, int maxX, int maxZ) {
        int total = 0;
        int count = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                int wx = worldX(x, z);
                int wz = worldZ(x, z);
                // WORLD_SURFACE_WG heights are absolute world y, not relative to originY.
                total += level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, wx, wz);
                count++;
            }
        }
        // Integer division truncates: heights 64, 65, 65 and 66 give 260 / 4 = 65. A footprint
        // with min greater than max on either axis returns -1.
        return count == 0 ? -1 : total / count;
    }

    public BlockPos worldPos(int x, int y, int z) {
        return new BlockPos(worldX(x, z), originY + y, worldZ(x, z));
    }

    public RandomSource random() {
        return random;
    }

    public int type() {
        return type;
    }

    /** The era this settlement was built for; null = unknown. */
    public void setEra(MinecraftEra era) {
        this.era = era;
    }

    public MinecraftEra era() {
        return era;
    }

    /** Optional world-space box. When set, only positions inside it are written. */
    public void setWritable(BoundingBox writable) {
        this.writable = writable;
    }

    /** Whether the builder should spawn mobs for this piece. */
    private boolean spawnMobs = true;

    public void setSpawnMobs(boolean spawnMobs) {
        this.spawnMobs = spawnMobs;
    }

    public boolean spawnMobs() {
        return spawnMobs;
    }

    /**
     * The box is in world coordinates, and null leaves every position writable.
     */
    private boolean canWrite(BlockPos pos) {
        return writable == null || writable.isInside(pos);
    }

    // ---- small block vocab shared by the village builder ----------------------

    public static BlockState fence() {
        // All four connections start off. After the fence is placed through set, applyShapeFixups
        // sets them from the actual neighbours.
        return Blocks.OAK_FENCE.defaultBlockState()
                .setValue(CrossCollisionBlock.NORTH, false)
                .setValue(CrossCollisionBlock.EAST, false)
                .setValue(CrossCollisionBlock.SOUTH, false)
                .setValue(CrossCollisionBlock.WEST, false);
    }

    /** The block's default state, set to the given facing if it has a horizontal facing. */
    public static BlockState facingBlock(Block block, Direction d) {
        BlockState state = block.defaultBlockState();
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            state = state.setValue(HorizontalDirectionalBlock.FACING, d);
        }
        return state;
    }

    /** A crop block at the given age, capped to its AGE_7 or AGE_3 range. */
    public static BlockState age(Block crop, int age) {
        BlockState state = crop.defaultBlockState();
        // AGE_7 is checked before AGE_3. Ages above the maximum are capped, but negative ages are
        // passed on and setValue rejects them.
        if (state.hasProperty(BlockStateProperties.AGE_7)) {
            return state.setValue(BlockStateProperties.AGE_7, Math.min(age, 7));
        }
        if (state.hasProperty(BlockStateProperties.AGE_3)) {
            return state.setValue(BlockStateProperties.AGE_3, Math.min(age, 3));
        }
        return state;
    }
}
