// Stand-in for the host's net.minecraft.world.level.block.state.properties.EnumProperty: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private EnumProperty(String name, java.util.List<T> values) {
        super(name, values);
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type, T... values) {
        return new EnumProperty<>(name, Arrays.asList(values.length == 0 ? type.getEnumConstants() : values));
    }
}
