// Stand-in for the host's net.minecraft.world.level.block.state.BlockState: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * One combination of property values of a block. Instances are shared (see {@link StateDefinition}),
 * so setValue returns the one existing state with the new value.
 */
public class BlockState extends BlockBehaviour.BlockStateBase {
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition definition;

    BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition definition) {
        super(owner);
        this.values = values;
        this.definition = definition;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        if (value.equals(values.get(property))) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.lookup(changed);
    }

    /** Turns every direction-valued property (and the axis) by the rotation. */
    public BlockState rotate(Rotation rotation) {
        BlockState out = this;
        for (Property<?> property : values.keySet()) {
            Comparable<?> value = values.get(property);
            if (value instanceof Direction d) {
                out = out.withIfAllowed(property, rotation.rotate(d));
            } else if (value instanceof Direction.Axis axis && axis.isHorizontal()
                    && (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90)) {
                out = out.withIfAllowed(property, axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
            }
        }
        return out;
    }

    /** Mirrors every direction-valued property. */
    public BlockState mirror(Mirror mirror) {
        BlockState out = this;
        for (Property<?> property : values.keySet()) {
            if (values.get(property) instanceof Direction d) {
                out = out.withIfAllowed(property, mirror.mirror(d));
            }
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private BlockState withIfAllowed(Property property, Comparable value) {
        return property.getPossibleValues().contains(value) ? setValue(property, value) : this;
    }

    /** Plain rule of the stand-in: any block that is neither air nor liquid holds on every face. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return !isAir() && !liquid();
    }

    @Override
    public String toString() {
        String props = values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + e.getValue().toString().toLowerCase(java.util.Locale.ROOT))
                .collect(Collectors.joining(","));
        return owner + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
