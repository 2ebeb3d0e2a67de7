/*
 * Gates and logs structure generation points according to the era held by EraWorldgenState. Before
 * Structure.findValidGenerationPoint runs, the structure's registry id is resolved. Villages in a
 * legacy village era get an empty Optional, as does any structure that
 * EraTimeline.structureAllowed rejects; that empty result cancels the search, so nothing is
 * placed. A second injection at the method's return logs each stronghold result that the normal
 * search produced.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;
import com.belradex.tgtne.world.EraVillages;
import com.belradex.tgtne.world.EraWorldgenState;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Structure.class)
public class StructureEraMixin {

    /**
     * Runs before vanilla code; returning without setting a value lets the normal search proceed.
     */
    @Inject(method = "findValidGenerationPoint", at = @At("HEAD"), cancellable = true)
    private void tgtne_gateStructure(Structure.GenerationContext context,
                                     CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        MinecraftEra era = EraWorldgenState.currentEra();
        if (era == null) return;
        // The structure is looked up by identity in this context's structure registry; an
        // unregistered structure yields null and is left alone.
        Identifier id = context.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE).getKey((Structure) (Object) this);
        if (id == null) return;
        // Matches any path beginning with village, such as village_plains, and is checked before
        // the timeline, so these stay suppressed in legacy village eras whatever the timeline
        // says.
        if (id.getPath().startsWith("village") && EraVillages.legacyVillageEra(era)) {
            cir.setReturnValue(Optional.empty());
            return;
        }
        if (!EraTimeline.structureAllowed(era, id.getPath())) {
            cir.setReturnValue(Optional.empty());
            // Among gated structures only strongholds are logged, which keeps other rejections
            // silent.
            if (id.getPath().equals("stronghold")) {
                TheGameThatNeverEnds.LOGGER.info("[TGTNE] Stronghold gated OFF era={} chunk={}",
                        era.versionManifestId(), context.chunkPos());
            }
        }
    }

    /**
     * A call cancelled by the head injection returns before reaching this point, so only results
     * from the vanilla search are logged here.
     */
    @Inject(method = "findValidGenerationPoint", at = @At("RETURN"))
    private void tgtne_logStronghold(Structure.GenerationContext context,
                                     CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        Identifier id = context.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE).getKey((Structure) (Object) this);
        if (id == null || !id.getPath().equals("stronghold")) return;
        MinecraftEra era = EraWorldgenState.currentEra();
        // The stub is checked for both null and emptiness, and pos prints '-' when no point was
        // found.
        Optional<Structure.GenerationStub> stub = cir.getReturnValue();
        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Stronghold point era={} chunk={} present={} pos={}",
                era == null ? "-" : era.versionManifestId(), context.chunkPos(),
                stub != null && stub.isPresent(),
                stub != null && stub.isPresent() ? stub.get().position() : "-");
    }
}
