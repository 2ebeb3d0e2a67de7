package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.function.Supplier;

/**
 * Era checks for the legacy chest and bed look.
 */
public final class EraLegacyChest
{
    /** Version from which the chest is a block entity. */
    private static final String CHEST_BECAME_ENTITY = "b1.8.1";

    /** Version from which the bed is a block entity. */
    private static final String BED_BECAME_ENTITY = "1.12.2";

    /** Supplies the current era. */
    private static volatile Supplier<MinecraftEra> eraSupplier;

    private EraLegacyChest()
    {
    }

    public static void setEraSupplier(Supplier<MinecraftEra> supplier)
    {
        eraSupplier = supplier;
    }

    /**
     * True when the era has beds (from b1.3b) but is before the bed became a
     * block entity.
     */
    public static boolean isLegacyBedEra()
    {
        // Copy the volatile field once, so the null check and get() see the same supplier even if
        // setEraSupplier runs concurrently.
        Supplier<MinecraftEra> supplier = eraSupplier;
        MinecraftEra era = supplier == null ? null : supplier.get();

        // No supplier, or no current era, means the modern look.
        if (era == null)
        {
            return false;
        }

        // Eras before b1.3b have no beds at all, so there is no legacy bed either.
        if (!EraTimeline.availableAtIndex("b1.3b", EraTimeline.indexOf(era)))
        {
            return false;
        }

        return !EraTimeline.availableAtIndex(BED_BECAME_ENTITY, EraTimeline.indexOf(era));
    }

    /** True when the era is before the chest became a block entity. */
    public static boolean isLegacyChestEra()
    {
        Supplier<MinecraftEra> supplier = eraSupplier;
        MinecraftEra era = supplier == null ? null : supplier.get();

        if (era == null)
        {
            return false;
        }

        // Before the chest became a block entity, the legacy chest applies.
        return !EraTimeline.availableAtIndex(CHEST_BECAME_ENTITY, EraTimeline.indexOf(era));
    }
}
