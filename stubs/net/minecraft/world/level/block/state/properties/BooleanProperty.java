// Stand-in for the host's net.minecraft.world.level.block.state.properties.BooleanProperty: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, List.of(false, true));
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
