/*
 * Keeps each world's current era, as an id string, and the game ticks spent in it, and saves them
 * with the level's saved data. getOrCreate fetches the instance from the level's data storage; if
 * nothing is stored yet, the no-argument constructor is used and the world starts in the
 * registry's first era. Loading goes through CODEC and the private constructor. Every mutator
 * calls setDirty so the storage knows to write the new state on its next save.
 */
package com.belradex.tgtne.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-world era state: current era + ticks accumulated inside that era. Persisted as SavedData
 * so the era survives restarts.
 */
public class EraWorldData extends SavedData {

    /** Codec for saving. Only persists era id + ticks. */
    public static final Codec<EraWorldData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.fieldOf("era").orElse(EraRegistry.first().id())
                            .forGetter(d -> d.currentEraId),
                    Codec.LONG.fieldOf("ticks").orElse(0L)
                            .forGetter(d -> d.eraTicksElapsed)
            ).apply(instance, EraWorldData::new)
    );

    /**
     * Ties the storage key to the factory used when no data exists and to CODEC for load and save;
     * getOrCreate depends on all three.
     */
    public static final SavedDataType<EraWorldData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("the-game-that-never-ends", "era"),
            EraWorldData::new,
            CODEC,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    /**
     * Only the id is kept; an id the registry no longer knows stays stored unchanged but reads
     * back as the first era through getCurrentEra.
     */
    private String currentEraId;
    /** Game ticks spent in the current era so far. Cleared by {@link #resetEraTimer()}. */
    private long eraTicksElapsed;

    public EraWorldData() {
        this.currentEraId = EraRegistry.first().id();
        this.eraTicksElapsed = 0L;
    }

    /**
     * Reached only from CODEC on load; a missing "era" or "ticks" field arrives here as the first
     * era's id or 0.
     */
    private EraWorldData(String currentEraId, long eraTicksElapsed) {
        this.currentEraId = currentEraId;
        this.eraTicksElapsed = eraTicksElapsed;
    }

    public static EraWorldData getOrCreate(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public MinecraftEra getCurrentEra() {
        return EraRegistry.byId(currentEraId).orElse(EraRegistry.first());
    }

    public void setCurrentEra(MinecraftEra era) {
        this.currentEraId = era.id();
        setDirty();
    }

    public long getEraTicksElapsed() {
        return eraTicksElapsed;
    }

    public void addTicks(long ticks) {
        // The ticks are added with no upper bound and marked dirty on every call, even when ticks
        // is 0.
        this.eraTicksElapsed += ticks;
        setDirty();
    }

    public void resetEraTimer() {
        this.eraTicksElapsed = 0L;
        setDirty();
    }
}
