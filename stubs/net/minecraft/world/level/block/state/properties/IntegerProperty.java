// Stand-in for the host's net.minecraft.world.level.block.state.properties.IntegerProperty: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name, List<Integer> values) {
        super(name, values);
    }

    /** Values min..max, both inclusive. */
    public static IntegerProperty create(String name, int min, int max) {
        // The game throws for a negative min or a max not above min; nothing is checked here.
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        return new IntegerProperty(name, values);
    }
}
