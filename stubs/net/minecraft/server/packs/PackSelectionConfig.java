// Stand-in for the host's net.minecraft.server.packs.PackSelectionConfig: only what this mod calls (see README, "stubs/").
package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

/** Whether a pack must stay selected, where it goes, and whether it may move. */
public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {
}
