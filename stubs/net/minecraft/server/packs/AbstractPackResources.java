// Stand-in for the host's net.minecraft.server.packs.AbstractPackResources: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs;

/** Base of a pack. */
public abstract class AbstractPackResources implements PackResources {
    /**
     * The location is dropped here, unlike the game's base class, which keeps it for location().
     */
    protected AbstractPackResources(PackLocationInfo location) {
    }
}
