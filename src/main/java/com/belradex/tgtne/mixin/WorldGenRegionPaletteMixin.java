/*
 * Filters each block state written through WorldGenRegion.setBlock during generation, swapping it
 * for EraBlockPalette.remap's result for the current era before the write happens.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraBlockPalette;
import com.belradex.tgtne.world.EraWorldgenState;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Remaps era-anachronistic blocks written during chunk generation through
 * {@link WorldGenRegion#setBlock} to the era equivalent.
 */
@Mixin(WorldGenRegion.class)
public class WorldGenRegionPaletteMixin {

    /**
     * Replaces the first BlockState argument at method entry, so the rest of setBlock only ever
     * sees the remapped state; the further parameters mirror the target's signature.
     */
    @ModifyVariable(method = "setBlock", at = @At("HEAD"), argsOnly = true)
    private BlockState tgtne_paletteFilter(BlockState state, BlockPos pos, BlockState original, int flags, int recursionLeft) {
        MinecraftEra era = EraWorldgenState.currentEra();
        // With no era or a null state, the argument passes through unchanged.
        if (era == null || state == null) return state;
        return EraBlockPalette.remap(era, state);
    }
}
