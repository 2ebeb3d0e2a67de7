/*
 * Resolves a level's current era and checks features against it. Server levels read their saved
 * world data, and any other level uses the supplier installed with setClientEraSupplier. Both
 * forms of active end in era.has, and they return false whenever no era can be resolved.
 */
package com.belradex.tgtne.era;

import com.belradex.tgtne.world.EraWorldData;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The era a level is in, for code that runs on both sides: a server level reads its saved
 * {@link EraWorldData}, any other level asks the client's supplier.
 */
public final class EraFeatures {

    /** Set by the client entry point; null on a dedicated server. */
    private static volatile Supplier<MinecraftEra> clientEra;

    private EraFeatures() {
    }

    public static void setClientEraSupplier(Supplier<MinecraftEra> supplier) {
        clientEra = supplier;
    }

    /** The level's era, or null for a null level or a client level with no supplier set. */
    public static MinecraftEra eraOf(Level level) {
        // Checked first, so a server level never consults the client supplier, even when one is
        // set in the same process.
        if (level instanceof ServerLevel sl) return EraWorldData.getOrCreate(sl).getCurrentEra();
        Supplier<MinecraftEra> supplier = clientEra;
        // The supplier is read once into a local, so a concurrent setClientEraSupplier cannot
        // change it between the null check and the call.
        return level == null || supplier == null ? null : supplier.get();
    }

    public static boolean active(Level level, EraFeature feature) {
        MinecraftEra era = eraOf(level);
        return era != null && era.has(feature);
    }

    public static boolean active(Entity entity, EraFeature feature) {
        return entity != null && active(entity.level(), feature);
    }
}
