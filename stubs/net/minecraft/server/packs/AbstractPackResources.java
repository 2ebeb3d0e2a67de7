// Stand-in for the host's net.minecraft.server.packs.AbstractPackResources: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs;

/** Base of a pack: keeps where it came from. */
public abstract class AbstractPackResources implements PackResources {
    private final PackLocationInfo location;

    protected AbstractPackResources(PackLocationInfo location) {
        this.location = location;
    }

    public PackLocationInfo location() {
        return location;
    }
}
