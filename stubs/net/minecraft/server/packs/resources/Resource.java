// Stand-in for the host's net.minecraft.server.packs.resources.Resource: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.server.packs.PackResources;

/** One found file and a way to open it. */
public class Resource {
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(PackResources source, IoSupplier<InputStream> streamSupplier) {
        // The source pack is dropped here, unlike the game's Resource, which keeps it.
        this.streamSupplier = streamSupplier;
    }

    /** Opens the file anew on each call. */
    public InputStream open() throws IOException {
        return streamSupplier.get();
    }
}
