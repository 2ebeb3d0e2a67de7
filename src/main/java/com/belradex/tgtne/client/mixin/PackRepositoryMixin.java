/*
 * On every PackRepository reload, builds a built-in pack whose resources are always the shared
 * EraResourceManager.ERA_PACK and puts it last in the repository's selected list. The injection
 * runs at the tail of reload, after reload has rebuilt the selection, so the era pack lands on top
 * of whatever reload chose. It first drops any pack with the same id, so repeated reloads keep a
 * single copy. The selection field is replaced with a new list rather than changed in place.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.EraResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.flag.FeatureFlagSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the era-texture pack, backed by {@link EraResourceManager#ERA_PACK},
 * to the selected packs every time the {@link PackRepository} reloads.
 */
@Mixin(PackRepository.class)
public class PackRepositoryMixin {
    /**
     * The repository's selection list. The injection reads it and then assigns a fresh ArrayList
     * to it.
     */
    @Shadow private List<Pack> selected;

    /**
     * Runs at the tail of reload, so it works on the selection that reload has just rebuilt.
     */
    @Inject(method = "reload", at = @At("TAIL"))
    private void tgtne_injectEraPack(CallbackInfo ci) {
        PackLocationInfo info = new PackLocationInfo("the-game-that-never-ends:era_textures", Component.literal("Era Textures"), PackSource.BUILT_IN, Optional.empty());
        // Both opening paths return the same ERA_PACK object, so every open of this pack yields
        // that one instance.
        Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
            @Override public PackResources openPrimary(PackLocationInfo location) { return EraResourceManager.ERA_PACK; }
            @Override public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) { return EraResourceManager.ERA_PACK; }
        };
        Pack.Metadata metadata = new Pack.Metadata(Component.literal("Era Textures"), PackCompatibility.COMPATIBLE, FeatureFlagSet.of(), List.of());
        // The pack is not required, its default position is TOP, and its position is not fixed.
        PackSelectionConfig selectionConfig = new PackSelectionConfig(false, Pack.Position.TOP, false);
        Pack eraPack = new Pack(info, supplier, metadata, selectionConfig);
        // Replace any earlier copy and append the era pack at the end of the selection.
        List<Pack> updated = new ArrayList<>(this.selected);
        // The id must match the one given in info, or each reload would add another copy of the
        // era pack.
        updated.removeIf(p -> "the-game-that-never-ends:era_textures".equals(p.getId()));
        updated.add(eraPack);
        this.selected = updated;
    }
}
