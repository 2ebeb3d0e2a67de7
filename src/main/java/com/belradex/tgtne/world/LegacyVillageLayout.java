package com.belradex.tgtne.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Road/building planner for legacy-style villages.
 *
 * <p>The full village is planned together from one starting well: it keeps
 * choosing a pending road segment or pending building at random until
 * both queues drain. Every new path or building first generates a candidate
 * bounding box and is rejected if it intersects any other piece's
 * bounding box. Building selection is driven by a shared pool with
 * per-type weights and per-type max counts.</p>
 *
 * <p>Roads and buildings are only placed within 112 blocks (on X and Z) of the
 * well, so large villages cannot sprawl without bound.</p>
 */
public final class LegacyVillageLayout {

    /**
     * A village piece type with the width, height and depth of its bounding box.
     */
    public enum Kind {
        WELL(6, 15, 6),
        /**
         * Road depth is 0 here because path() passes the rolled road length as the depth instead.
         */
        ROAD(3, 3, 0),
        TORCH(3, 4, 2),
        HOUSE_GARDEN(5, 6, 5),
        HUT(4, 6, 5),
        LIBRARY(9, 9, 6),
        BUTCHER(9, 7, 11),
        CHURCH(5, 12, 9),
        BLACKSMITH(10, 6, 7),
        LARGE_HOUSE(9, 7, 12),
        FARM(7, 4, 9),
        DOUBLE_FARM(13, 4, 9);

        public final int width;
        public final int height;
        public final int depth;

        Kind(int width, int height, int depth) {
            this.width = width;
            this.height = height;
            this.depth = depth;
        }
    }

    /**
     * One component the layout placed. This deliberately carries only geometry
     * and facing — the blocks are produced later.
     *
     * @param componentType 0 for the starting well; roads keep the value of the
     *                      piece they branch from, buildings take it plus one.
     */
    public record Placed(Kind kind, BoundingBox box, Direction facing, int componentType) {
    }

    /**
     * Pool entry for one piece type: its weight, its max count and how many were
     * placed. A {@code limit} of 0 means unlimited.
     */
    private static final class Weighted {
        final Kind kind;
        final int weight;
        final int limit;
        int placed;

        Weighted(Kind kind, int weight, int limit) {
            this.kind = kind;
            this.weight = weight;
            this.limit = limit;
        }

        /**
         * The constructor removes limit-0 entries, so every entry in the pool has a positive limit
         * and this is true only while placed < limit.
         */
        boolean available() {
            return limit == 0 || placed < limit;
        }
    }

    private static final Direction[] HORIZONTAL = {
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };

    private final RandomSource random;
    private final int size;

    private final List<Placed> pieces = new ArrayList<>();
    private final List<Placed> pendingRoads = new ArrayList<>();
    private final List<Placed> pendingHouses = new ArrayList<>();
    private final List<Weighted> pool = new ArrayList<>();
    /**
     * The type placed most recently; nextComponent will not pick it twice in a row unless it is
     * the only type left in the pool.
     */
    private Weighted last;

    /**
     * The well's min corner; the 112-block reach checked in path and building is measured from
     * here, not from the piece being extended.
     */
    private int startMinX;
    private int startMinZ;

    public LegacyVillageLayout(RandomSource random, int size) {
        this.random = random;
        this.size = size;
        // Limits scale with size. With size 1, HOUSE_GARDEN gets 3 to 6 and BLACKSMITH gets 0 to
        // 2, and a 0 drops it from the pool below.
        add(Kind.HOUSE_GARDEN, 4, between(2 + size, 4 + size * 2));
        add(Kind.CHURCH, 20, between(size, 1 + size));
        add(Kind.LIBRARY, 20, between(size, 2 + size));
        add(Kind.HUT, 3, between(2 + size, 5 + size * 3));
        add(Kind.BUTCHER, 15, between(size, 2 + size));
        add(Kind.DOUBLE_FARM, 3, between(1 + size, 4 + size));
        add(Kind.FARM, 3, between(2 + size, 4 + size * 2));
        add(Kind.BLACKSMITH, 15, between(0, 1 + size));
        add(Kind.LARGE_HOUSE, 8, between(size, 3 + size * 2));
        // Piece types whose rolled limit is zero are left out entirely.
        pool.removeIf(w -> w.limit == 0);
    }

    private void add(Kind kind, int weight, int limit) {
        pool.add(new Weighted(kind, weight, limit));
    }

    /**
     * Both ends are inclusive. When max <= min it returns min without drawing from random.
     */
    private int between(int min, int max) {
        return max <= min ? min : min + random.nextInt(max - min + 1);
    }

    /**
     * Grow a full village around {@code (originX, originZ)} and return every
     * placed component, starting well first.
     */
    public List<Placed> build(int originX, int originZ) {
        Direction wellFacing = HORIZONTAL[random.nextInt(HORIZONTAL.length)];
        boolean zombie = random.nextInt(50) == 0;

        int bottomY = 64;
        BoundingBox wellBox = new BoundingBox(
                originX, bottomY, originZ,
                originX + Kind.WELL.width - 1, bottomY + Kind.WELL.height - 1, originZ + Kind.WELL.depth - 1);
        startMinX = wellBox.minX();
        startMinZ = wellBox.minZ();

        Placed well = new Placed(Kind.WELL, wellBox, wellFacing, 0);
        pieces.add(well);
        buildComponent(well);

        // Roads drain first, and a building is taken only when no road is pending. Buildings add
        // nothing new, so the loop ends once path() stops accepting roads because of reach or
        // overlap.
        while (!pendingRoads.isEmpty() || !pendingHouses.isEmpty()) {
            if (pendingRoads.isEmpty()) {
                Placed building = pendingHouses.remove(random.nextInt(pendingHouses.size()));
                buildComponent(building);
            } else {
                Placed road = pendingRoads.remove(random.nextInt(pendingRoads.size()));
                buildComponent(road);
            }
        }
        return pieces;
    }

    private void buildComponent(Placed piece) {
        switch (piece.kind()) {
            case WELL -> wellRoads(piece);
            case ROAD -> roadComponent(piece);
            default -> {
                // Buildings grow nothing further.
            }
        }
    }

    /** Branches a road off each side of the well. */
    private void wellRoads(Placed well) {
        BoundingBox b = well.box();
        // Roads start 4 below the well's top. With the well at y 64 to 78, that is y 74.
        int y = b.maxY() - 4;
        // Each road starts one block outside the well. Boxes are inclusive, so starting on the
        // well's edge would count as overlap and the road would fail.
        path(b.minX() - 1, y, b.minZ() + 1, Direction.WEST, well.componentType());
        path(b.maxX() + 1, y, b.minZ() + 1, Direction.EAST, well.componentType());
        path(b.minX() + 1, y, b.minZ() - 1, Direction.NORTH, well.componentType());
        path(b.minX() + 1, y, b.maxZ() + 1, Direction.SOUTH, well.componentType());
    }

    /**
     * Attaches buildings along both sides of a road; if any were placed, may
     * branch further roads off to either side.
     */
    private void roadComponent(Placed road) {
        BoundingBox b = road.box();
        // A road box is 3 wide, so the larger span is its length.
        int length = Math.max(b.getXSpan(), b.getZSpan());
        int type = road.componentType();
        boolean any = false;

        // A 7-long road gets no buildings, since 7 - 8 < 0. For length 21, offsets start at 0 to 4
        // and stay below 13, with 2 to 6 blocks between tries. A placed building's longer span is
        // skipped as well.
        for (int off = random.nextInt(5); off < length - 8; off += 2 + random.nextInt(5)) {
            Placed built = attachLeft(road, off);
            if (built != null) {
                off += Math.max(built.box().getXSpan(), built.box().getZSpan());
                any = true;
            }
        }
        for (int off = random.nextInt(5); off < length - 8; off += 2 + random.nextInt(5)) {
            Placed built = attachRight(road, off);
            if (built != null) {
                off += Math.max(built.box().getXSpan(), built.box().getZSpan());
                any = true;
            }
        }

        // Each side branch is taken with a chance of 2 in 3, and only from a road that got at
        // least one building.
        if (any && random.nextInt(3) > 0) {
            switch (road.facing()) {
                case SOUTH -> path(b.minX() - 1, b.minY(), b.maxZ() - 2, Direction.WEST, type);
                case WEST -> path(b.minX(), b.minY(), b.minZ() - 1, Direction.NORTH, type);
                case EAST -> path(b.maxX() - 2, b.minY(), b.minZ() - 1, Direction.NORTH, type);
                default -> path(b.minX() - 1, b.minY(), b.minZ(), Direction.WEST, type);
            }
        }
        if (any && random.nextInt(3) > 0) {
            switch (road.facing()) {
                case SOUTH -> path(b.maxX() + 1, b.minY(), b.maxZ() - 2, Direction.EAST, type);
                case WEST -> path(b.minX(), b.minY(), b.maxZ() + 1, Direction.SOUTH, type);
                case EAST -> path(b.maxX() - 2, b.minY(), b.maxZ() + 1, Direction.SOUTH, type);
                default -> path(b.maxX() + 1, b.minY(), b.minZ(), Direction.EAST, type);
            }
        }
    }

    /** Tries to place a building on the left side of the road at the given offset. */
    private Placed attachLeft(Placed road, int offset) {
        BoundingBox b = road.box();
        return switch (road.facing()) {
            // Roads running along Z get buildings on their west side, offset along Z. Roads
            // running along X get them on their north side, offset along X.
            case SOUTH, NORTH -> building(b.minX() - 1, b.minY(), b.minZ() + offset, Direction.WEST, road.componentType());
            default -> building(b.minX() + offset, b.minY(), b.minZ() - 1, Direction.NORTH, road.componentType());
        };
    }

    /** Tries to place a building on the right side of the road at the given offset. */
    private Placed attachRight(Placed road, int offset) {
        BoundingBox b = road.box();
        return switch (road.facing()) {
            case SOUTH, NORTH -> building(b.maxX() + 1, b.minY(), b.minZ() + offset, Direction.EAST, road.componentType());
            default -> building(b.minX() + offset, b.minY(), b.maxZ() + 1, Direction.SOUTH, road.componentType());
        };
    }

    /**
     * Tries road lengths from long to short and takes the first that intersects
     * no other piece; it is placed only if it lies above y 10, otherwise null.
     */
    private Placed path(int x, int y, int z, Direction facing, int componentType) {
        if (componentType > 3 + size) {
            return null;
        }
        if (Math.abs(x - startMinX) > EraVillages.VILLAGE_RADIUS || Math.abs(z - startMinZ) > EraVillages.VILLAGE_RADIUS) {
            return null;
        }
        BoundingBox box = null;
        // Lengths are multiples of 7. A first roll of 4 tries 28, then 21, 14 and 7, and keeps the
        // longest that overlaps nothing.
        for (int length = 7 * between(3, 5); length >= 7; length -= 7) {
            BoundingBox candidate = orient(x, y, z, 0, 0, 0, Kind.ROAD.width, Kind.ROAD.height, length, facing);
            if (findIntersecting(candidate) == null) {
                box = candidate;
                break;
            }
        }
        // The height check runs after the fit loop, so a road that fits but has minY at or below
        // 10 still yields null.
        if (box == null || box.minY() <= 10) {
            return null;
        }
        Placed built = new Placed(Kind.ROAD, box, facing, componentType);
        pieces.add(built);
        pendingRoads.add(built);
        return built;
    }

    /** Picks and places a building, queueing it for further growth. */
    private Placed building(int x, int y, int z, Direction facing, int componentType) {
        if (componentType > 50) {
            return null;
        }
        if (Math.abs(x - startMinX) > EraVillages.VILLAGE_RADIUS || Math.abs(z - startMinZ) > EraVillages.VILLAGE_RADIUS) {
            return null;
        }
        // The building takes its road's componentType plus one.
        Placed piece = nextComponent(x, y, z, facing, componentType + 1);
        if (piece == null) {
            return null;
        }
        pieces.add(piece);
        pendingHouses.add(piece);
        return piece;
    }

    /**
     * Rolls up to five weighted picks from the pool; falls back to a torch when
     * none fits.
     */
    private Placed nextComponent(int x, int y, int z, Direction facing, int componentType) {
        // The total stays fixed across all five attempts; it changes only through pool.remove,
        // which is followed immediately by a return.
        int total = totalWeight();
        if (total <= 0) {
            return null;
        }
        for (int attempt = 0; attempt < 5; attempt++) {
            // Subtracting weights until the roll goes negative selects each entry with chance
            // weight/total.
            int roll = random.nextInt(total);
            for (Weighted w : pool) {
                roll -= w.weight;
                if (roll >= 0) {
                    continue;
                }
                // This abandons the attempt if the chosen type is exhausted, or if it matches the
                // last type while other types remain.
                if (!w.available() || (w == last && pool.size() > 1)) {
                    break; // go on with the next attempt
                }
                BoundingBox box = orient(x, y, z, 0, 0, 0, w.kind.width, w.kind.height, w.kind.depth, facing);
                // If this box does not fit, roll stays negative, so each later pool entry is tried
                // in turn within the same attempt.
                if (box.minY() > 10 && findIntersecting(box) == null) {
                    w.placed++;
                    last = w;
                    // Exhausted types leave the pool so their weight no longer counts in
                    // totalWeight.
                    if (!w.available()) {
                        pool.remove(w);
                    }
                    return new Placed(w.kind, box, facing, componentType);
                }
            }
        }
        // The torch fallback only has to avoid overlap.
        BoundingBox torch = orient(x, y, z, 0, 0, 0, Kind.TORCH.width, Kind.TORCH.height, Kind.TORCH.depth, facing);
        if (findIntersecting(torch) != null) {
            return null;
        }
        return new Placed(Kind.TORCH, torch, facing, componentType);
    }

    /**
     * Sums every weight but returns -1 once no type with a positive limit has room, which makes
     * nextComponent return null.
     */
    private int totalWeight() {
        boolean any = false;
        int total = 0;
        for (Weighted w : pool) {
            if (w.limit > 0 && w.placed < w.limit) {
                any = true;
            }
            total += w.weight;
        }
        return any ? total : -1;
    }

    /** Returns the box of the first placed piece that overlaps {@code box}, or null. */
    private BoundingBox findIntersecting(BoundingBox box) {
        for (Placed p : pieces) {
            BoundingBox o = p.box();
            // Bounds are inclusive, so boxes that share even one block overlap. Boxes that only
            // touch side by side do not.
            if (o.maxX() >= box.minX() && o.minX() <= box.maxX()
                    && o.maxZ() >= box.minZ() && o.minZ() <= box.maxZ()
                    && o.maxY() >= box.minY() && o.minY() <= box.maxY()) {
                return o;
            }
        }
        return null;
    }

    /**
     * Computes a piece's bounding box for the given facing. A road's length
     * (its depth) runs along X when it faces WEST/EAST and along Z when it
     * faces SOUTH/NORTH.
     */
    public static BoundingBox orient(int x, int y, int z, int xOff, int yOff, int zOff,
            int width, int height, int depth, Direction facing) {
        // Width lies across X for SOUTH and NORTH, and across Z for WEST, EAST and any other
        // facing. WEST and NORTH grow toward negative coordinates and end at the given x or z. For
        // example, depth 7 facing WEST at x 100 spans X 94 to 100.
        return switch (facing) {
            case SOUTH -> new BoundingBox(
                    x + xOff, y + yOff, z + zOff,
                    x + width - 1 + xOff, y + height - 1 + yOff, z + depth - 1 + zOff);
            case WEST -> new BoundingBox(
                    x - depth + 1 + zOff, y + yOff, z + xOff,
                    x + zOff, y + height - 1 + yOff, z + width - 1 + xOff);
            case NORTH -> new BoundingBox(
                    x + xOff, y + yOff, z - depth + 1 + zOff,
                    x + width - 1 + xOff, y + height - 1 + yOff, z + zOff);
            default -> new BoundingBox(
                    x + zOff, y + yOff, z + xOff,
                    x + depth - 1 + zOff, y + height - 1 + yOff, z + width - 1 + xOff);
        };
    }
}
