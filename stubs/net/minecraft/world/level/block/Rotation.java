// Stand-in for the host's net.minecraft.world.level.block.Rotation: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** Quarter turns about the vertical axis, clockwise seen from above. */
public enum Rotation {
    NONE(0),
    CLOCKWISE_90(1),
    /**
     * Only three turns exist here; the game's enum also has CLOCKWISE_180.
     */
    COUNTERCLOCKWISE_90(3);

    private final int quarterTurns;

    Rotation(int quarterTurns) {
        this.quarterTurns = quarterTurns;
    }

    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) {
            return direction;
        }
        Direction out = direction;
        for (int i = 0; i < quarterTurns; i++) {
            out = out.getClockWise();
        }
        return out;
    }
}
