/*
 * Checks each generated loot stack against the era of the level it is generated in, using
 * EraItems.allowed, and drops the stacks the era lacks. Counters shared by all calls record how
 * many stacks were checked and removed, plus the latest removal, for periodic logging.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.era.MinecraftEra;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * The global loot-table gate: strips era-inappropriate STACKS from generated
 * loot.
 */
public final class EraLoot
{
    /**
     * Shared by every call and thread; AtomicLong keeps increments from being lost when several
     * levels generate loot at once.
     */
    private static final AtomicLong CHECKED = new AtomicLong();
    private static final AtomicLong REMOVED = new AtomicLong();
    private static volatile String lastRemoved = "-";

    private EraLoot()
    {
    }

    /** Removes era-inappropriate stacks from loot generated in {@code level}. */
    public static ObjectArrayList<ItemStack> filter(ObjectArrayList<ItemStack> items,
                                                    ServerLevel level)
    {
        if (items == null || items.isEmpty() || level == null)
        {
            return items;
        }

        MinecraftEra era = EraFeatures.eraOf(level);

        if (era == null)
        {
            return items;
        }

        // A new list is built rather than removing in place, so the caller's list is never
        // modified.
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        boolean changed = false;

        for (ItemStack stack : items)
        {
            CHECKED.incrementAndGet();

            // Empty stacks are kept as they are and never counted as removed.
            if (stack.isEmpty() || EraItems.allowed(era, stack))
            {
                out.add(stack);
            }
            else
            {
                changed = true;
                long n = REMOVED.incrementAndGet();
                // Only the latest removal is remembered, for the log line.
                lastRemoved = stack.getItem().toString() + " in " + era.versionManifestId();

                // Log the first removal and every 200th after it.
                if (n % 200 == 1)
                {
                    TheGameThatNeverEnds.LOGGER.info(
                            "[TGTNE] Era loot filter: {} stacks checked, {} removed (last: {})",
                            CHECKED.get(), n, lastRemoved);
                }
            }
        }

        // Returns the caller's own list when nothing was dropped; e.g. three allowed stacks return
        // items itself, while one rejected stack out of three gives a new two-element list.
        return changed ? out : items;
    }
}
