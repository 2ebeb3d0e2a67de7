package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraChunkPostProcess;
import com.belradex.tgtne.world.EraContent;
import com.belradex.tgtne.world.EraDimensions;
import com.belradex.tgtne.world.EraStructurePlacer;
import com.belradex.tgtne.world.EraVillages;
import com.belradex.tgtne.world.EraWorldgenState;
import com.belradex.tgtne.world.LegacyDecorations;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Era-gated per-chunk decoration. For eras without vanilla decoration we skip
 * vanilla's {@code applyBiomeDecoration} and instead place era structures and
 * legacy decorations, then run the era post-processing.
 */
@Mixin(ChunkGenerator.class)
public class ChunkGeneratorContentMixin {

    @Inject(method = "applyBiomeDecoration", at = @At("HEAD"), cancellable = true)
    private void tgtne_skipDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structures, CallbackInfo ci) {
        // The era comes from the worldgen state, not from the level passed in.
        MinecraftEra era = EraWorldgenState.currentEra();
        if (EraContent.vanillaDecoration(era)) return; // vanilla decoration, untouched
        // Structures first, then the legacy decorations.
        EraStructurePlacer.place(level, chunk, structures, (ChunkGenerator) (Object) this);
        LegacyDecorations.decorate(level, chunk, era, EraWorldgenState.seed());
        // This path cancels vanilla decoration, so post-processing is called here directly. It
        // runs last so it acts on the structures and decorations already placed.
        tgtne_postProcess(level, chunk, era);
        ci.cancel(); // legacy era: skip vanilla decoration
    }

    /** Era post-processing after vanilla decoration has run. */
    @Inject(method = "applyBiomeDecoration", at = @At("RETURN"))
    private void tgtne_postProcessChunk(WorldGenLevel level, ChunkAccess chunk, StructureManager structures, CallbackInfo ci) {
        // On the vanilla-decoration path, post-processing runs once vanilla decoration has
        // finished.
        tgtne_postProcess(level, chunk, EraWorldgenState.currentEra());
    }

    @Unique
    private void tgtne_postProcess(WorldGenLevel level, ChunkAccess chunk, MinecraftEra era) {
        // Only the overworld gets villages and the full post-process.
        if (EraDimensions.isOverworld(level)) {
            // Villages are placed before the chunk post-process, so that pass also covers their
            // blocks.
            EraVillages.maybeGenerate(level, chunk, era, EraWorldgenState.seed());
            EraChunkPostProcess.apply(chunk, era);
        } else {
            // other dimensions only get the palette; the End is also pruned
            EraChunkPostProcess.applyPaletteOnly(chunk, era);
            if (EraDimensions.isEnd(level)) {
                // End pruning runs after the palette pass.
                EraChunkPostProcess.pruneOuterEnd(chunk, era);
            }
        }
    }
}
