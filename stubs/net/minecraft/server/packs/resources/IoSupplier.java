// Stand-in for the host's net.minecraft.server.packs.resources.IoSupplier: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Opens something (a file's stream) only when asked. */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
