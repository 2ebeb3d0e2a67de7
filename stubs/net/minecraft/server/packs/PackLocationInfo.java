// Stand-in for the host's net.minecraft.server.packs.PackLocationInfo: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

/** A pack's id, shown title, source and (unused here) known-pack info. */
public record PackLocationInfo(String id, Component title, PackSource source, Optional<?> knownPackInfo) {
}
