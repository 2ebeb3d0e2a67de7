// Stand-in for the host's net.minecraft.server.packs.metadata.MetadataSectionType: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs.metadata;

/** Names a kind of pack metadata whose value has type T. */
public class MetadataSectionType<T> {
}
