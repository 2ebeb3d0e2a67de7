// Stand-in for the host's net.minecraft.server.packs.repository.Pack: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs.repository;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.world.flag.FeatureFlagSet;

/** A pack known to the repository, named by its location. */
public class Pack {
    private final PackLocationInfo location;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        // The resources, metadata and selection config are dropped here, unlike the game's Pack,
        // which keeps them.
        this.location = location;
    }

    public String getId() {
        return location.id();
    }

    /** Opens a pack's files. */
    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    public record Metadata(Component description, PackCompatibility compatibility, FeatureFlagSet requestedFeatures, List<String> overlays) {
    }

    /** Where a pack is placed in the selection. */
    public enum Position {
        TOP
    }
}
