// Stand-in for the host's net.minecraft.server.packs.resources.ResourceProvider: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Looks a file up by id; empty when no pack has it. */
@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> getResource(Identifier location);
}
