// Stand-in for the host's net.minecraft.world.level.block.state.StateDefinition: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Every possible state of one block, one shared instance per combination of property values, so
 * states compare by identity.
 */
public final class StateDefinition {
    private final List<BlockState> states;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> byValues = new HashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> grown = new LinkedHashMap<>(combo);
                    grown.put(property, value);
                    next.add(grown);
                }
            }
            combos = next;
        }
        List<BlockState> all = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            BlockState state = new BlockState(owner, Collections.unmodifiableMap(combo), this);
            byValues.put(combo, state);
            all.add(state);
        }
        this.states = Collections.unmodifiableList(all);
    }

    public List<BlockState> getPossibleStates() {
        return states;
    }

    /** The first state: each property at its first value. */
    public BlockState any() {
        return states.get(0);
    }

    /** The shared state with exactly these values. */
    BlockState lookup(Map<Property<?>, Comparable<?>> values) {
        return byValues.get(values);
    }

    public static final class Builder {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        public Builder add(Property<?>... added) {
            // Properties are taken as given with no check, unlike the game's builder, which
            // rejects a property whose name was already added.
            properties.addAll(Arrays.asList(added));
            return this;
        }

        public StateDefinition create() {
            return new StateDefinition(owner, properties);
        }
    }
}
