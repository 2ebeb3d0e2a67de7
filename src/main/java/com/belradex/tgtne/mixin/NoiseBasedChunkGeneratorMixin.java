/*
 * Hands the noise generator's chunk stages to era code when the era from EraWorldgenState
 * overrides terrain. fillFromNoise stamps each chunk with that era, then for the Nether or the
 * overworld either lets vanilla run or writes era terrain, post-processes it and returns an
 * already completed future. buildSurface, carvers and original mob spawning are cancelled in the
 * matching cases. getBaseHeight and getBaseColumn answer from EraColumns so height queries agree
 * with the written terrain. The dimension checks read this generator's own settings through
 * EraDimensions, so each dimension's generator decides on its own.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.Beta18Surface;
import com.belradex.tgtne.world.EraChunkData;
import com.belradex.tgtne.world.EraChunkPostProcess;
import com.belradex.tgtne.world.EraColumns;
import com.belradex.tgtne.world.EraContent;
import com.belradex.tgtne.world.EraDimensions;
import com.belradex.tgtne.world.EraTerrain;
import com.belradex.tgtne.world.EraWorldgenState;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The terrain hook. When the active era overrides terrain, replace vanilla's noise
 * generation with {@link EraTerrain} (overworld) or {@link EraTerrain#generateNether} (Nether),
 * and answer height / column queries from {@link EraColumns}.
 *
 * {@code buildSurface} / {@code spawnOriginalMobs} / carvers are cancelled where the era
 * requires it.
 */
@Mixin(NoiseBasedChunkGenerator.class)
public class NoiseBasedChunkGeneratorMixin {

    /**
     * Reads the dimension from this generator's settings, so the check also works in methods such
     * as fillFromNoise that are given no level.
     */
    private boolean tgtne_isNether() {
        return EraDimensions.isNether(((NoiseBasedChunkGenerator) (Object) this).generatorSettings());
    }

    private boolean tgtne_isOverworld() {
        return EraDimensions.isOverworld(((NoiseBasedChunkGenerator) (Object) this).generatorSettings());
    }

    /**
     * Runs at HEAD so that setting a return value cancels vanilla's noise fill entirely; a plain
     * return lets vanilla generate as usual.
     */
    @Inject(method = "fillFromNoise", at = @At("HEAD"), cancellable = true)
    private void tgtne_generateEraTerrain(Blender blender, RandomState randomState,
                                          StructureManager structures, ChunkAccess chunk,
                                          CallbackInfoReturnable<CompletableFuture<ChunkAccess>> cir) {
        MinecraftEra era = EraWorldgenState.currentEra();

        // Stamp the chunk with its creation era regardless of generator.
        EraChunkData.markChunk(chunk, era);

        // The Nether branch comes first, so Nether terrain depends only on overridesNether and
        // never on the overworld test below.
        if (tgtne_isNether()) {
            if (!EraTerrain.overridesNether(era)) return; // vanilla Nether
            EraTerrain.generateNether(chunk, era, EraWorldgenState.seed());
            // Nether chunks get only the palette pass, while overworld chunks get the full
            // EraChunkPostProcess.apply below.
            EraChunkPostProcess.applyPaletteOnly(chunk, era);
            cir.setReturnValue(CompletableFuture.completedFuture(chunk));
            return;
        }

        if (!EraTerrain.overrides(era)) return; // vanilla runs
        // Dimensions that are neither the Nether nor the overworld fall through to vanilla even
        // when the era overrides terrain.
        if (!tgtne_isOverworld()) return;

        // Must come before generate so the era terrain samples this world's biome source and
        // climate sampler.
        EraTerrain.setBiomeContext(((NoiseBasedChunkGenerator) (Object) this).getBiomeSource(),
                randomState.sampler()); // sample the world's actual biome noise
        EraTerrain.generate(chunk, era, EraWorldgenState.seed());
        EraChunkPostProcess.apply(chunk, era);
        cir.setReturnValue(CompletableFuture.completedFuture(chunk));
    }

    /**
     * Runs after fillFromNoise in chunk generation, so here the chunk already holds either era or
     * vanilla terrain.
     */
    @Inject(method = "buildSurface(Lnet/minecraft/server/level/WorldGenRegion;"
            + "Lnet/minecraft/world/level/StructureManager;"
            + "Lnet/minecraft/world/level/levelgen/RandomState;"
            + "Lnet/minecraft/world/level/chunk/ChunkAccess;)V",
            at = @At("HEAD"), cancellable = true)
    private void tgtne_skipModernSurface(WorldGenRegion region, StructureManager structures,
                                         RandomState randomState, ChunkAccess chunk, CallbackInfo ci) {
        MinecraftEra surfaceEra = EraWorldgenState.currentEra();

        // Beta 1.8: our biome-aware surface pass, reading the world's actual biome. Vanilla's
        // surface is then cancelled so it never overwrites what we generated.
        if (EraTerrain.profileOf(surfaceEra) == EraTerrain.Profile.BETA18 && tgtne_isOverworld()) {
            Beta18Surface.build(chunk, EraWorldgenState.seed(),
                    ((NoiseBasedChunkGenerator) (Object) this).getBiomeSource(), randomState.sampler());
            EraChunkPostProcess.apply(chunk, surfaceEra);
            ci.cancel();
            return;
        }

        // Other overridden terrain: our generator already laid the surface.
        if (EraTerrain.overrides(surfaceEra) && tgtne_isOverworld()) {
            ci.cancel();
        }
        // Only cancels for an overridden Nether, so a vanilla Nether still gets vanilla's surface
        // on top of vanilla terrain.
        if (EraTerrain.overridesNether(surfaceEra) && tgtne_isNether()) {
            ci.cancel();
        }
    }

    // Height queries must agree with the terrain our generator writes.
    @Inject(method = "getBaseHeight", at = @At("HEAD"), cancellable = true)
    private void tgtne_eraBaseHeight(int x, int z, Heightmap.Types type,
                                     LevelHeightAccessor heightAccessor, RandomState randomState,
                                     CallbackInfoReturnable<Integer> cir) {
        MinecraftEra era = EraWorldgenState.currentEra();
        // Uses the same overrides and overworld test as fillFromNoise, so heights are replaced
        // exactly when the terrain was.
        if (EraTerrain.overrides(era) && tgtne_isOverworld()) {
            // The heightmap type's isOpaque() result is passed on, so the height matches what that
            // heightmap counts as surface.
            cir.setReturnValue(EraColumns.baseHeight(era, EraWorldgenState.seed(), x, z,
                    ((NoiseBasedChunkGenerator) (Object) this).getBiomeSource(), randomState.sampler(),
                    type.isOpaque()));
            return;
        }
    }

    @Inject(method = "getBaseColumn", at = @At("HEAD"), cancellable = true)
    private void tgtne_eraBaseColumn(int x, int z, LevelHeightAccessor heightAccessor,
                                     RandomState randomState, CallbackInfoReturnable<NoiseColumn> cir) {
        MinecraftEra era = EraWorldgenState.currentEra();
        if (EraTerrain.overrides(era) && tgtne_isOverworld()) {
            BlockState[] col = EraColumns.column(era, EraWorldgenState.seed(), x, z,
                    ((NoiseBasedChunkGenerator) (Object) this).getBiomeSource(), randomState.sampler());
            // When EraColumns has no column, vanilla's column is computed instead.
            if (col == null) return;
            // NoiseColumn's first argument is the minimum Y, so col[i] is the block at y = i.
            cir.setReturnValue(new NoiseColumn(0, col));
            return;
        }
    }

    /**
     * Skip vanilla's initial mob wave in eras without mobs.
     */
    @Inject(method = "spawnOriginalMobs", at = @At("HEAD"), cancellable = true)
    private void tgtne_skipOriginalMobs(WorldGenRegion region, CallbackInfo ci) {
        MinecraftEra era = EraWorldgenState.currentEra();
        // No dimension check here: the initial mob wave is skipped in every dimension when the era
        // has no mobs.
        if (!EraContent.hasMobs(era)) {
            ci.cancel();
        }
    }

    // Pre-release eras skip vanilla's carvers in the overworld.
    @Inject(method = "applyCarvers", at = @At("HEAD"), cancellable = true)
    private void tgtne_skipModernCarvers(WorldGenRegion region, long seed, RandomState randomState,
                                         BiomeManager biomes, StructureManager structures,
                                         ChunkAccess chunk, CallbackInfo ci) {
        MinecraftEra era = EraWorldgenState.currentEra();
        // This depends on isPreRelease, not on overrides, so carvers can be skipped even where
        // vanilla terrain was generated.
        if (EraTerrain.isPreRelease(era) && tgtne_isOverworld()) {
            ci.cancel();
        }
    }
}
