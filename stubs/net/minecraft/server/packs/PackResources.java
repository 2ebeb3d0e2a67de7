// Stand-in for the host's net.minecraft.server.packs.PackResources: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.IoSupplier;

/** A source of files by id; a null supplier means the pack does not have the file. */
public interface PackResources extends AutoCloseable {

    IoSupplier<InputStream> getRootResource(String... paths);

    IoSupplier<InputStream> getResource(PackType type, Identifier location);

    /** Hands every file of the namespace whose path starts with the prefix to the output. */
    void listResources(PackType type, String namespace, String prefix, ResourceOutput resourceOutput);

    Set<String> getNamespaces(PackType type);

    <T> T getMetadataSection(MetadataSectionType<T> type);

    @Override
    void close();

    /** Receives each listed file: its id and a way to open it. */
    interface ResourceOutput extends BiConsumer<Identifier, IoSupplier<InputStream>> {
    }
}
