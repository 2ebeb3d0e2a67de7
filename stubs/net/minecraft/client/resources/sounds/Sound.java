// Stand-in for the host's net.minecraft.client.resources.sounds.Sound: only what this mod calls (see README, "stubs/").
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.Weighted;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/** One sound file with its weight; picking it yields itself. */
public class Sound implements Weighted<Sound> {
    /**
     * Only location and weight are kept; the host's sound also has volume, pitch and type.
     */
    private final Identifier location;
    private final int weight;

    public Sound(Identifier location, int weight) {
        this.location = location;
        this.weight = weight;
    }

    public Identifier getLocation() {
        return location;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public Sound getSound(RandomSource random) {
        return this;
    }
}
