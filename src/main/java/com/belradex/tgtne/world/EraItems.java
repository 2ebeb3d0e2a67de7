package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.MinecraftEra;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Era-gated item availability - the enforcement table for {@code item_eras.txt}.
 *
 * <p>Items not listed in that table are always allowed.
 */
public final class EraItems
{
    /** item path -> version id it was added in. */
    private static final Map<String, String> ADDED = new HashMap<>();

    /**
     * Runs once at class load. A missing resource or a read error leaves the table empty, so every
     * item is then allowed.
     */
    static
    {
        try (InputStream in = EraItems.class.getResourceAsStream(
                "/assets/the-game-that-never-ends/item_eras.txt"))
        {
            if (in != null)
            {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;

                while ((line = r.readLine()) != null)
                {
                    line = line.strip();

                    if (line.isEmpty() || line.startsWith("#"))
                    {
                        continue;
                    }

                    // Only the first '=' splits the line, so a value may itself contain '='. A
                    // repeated key keeps the last line's value.
                    int eq = line.indexOf('=');

                    // Lines with no '=' or an empty key are skipped. Whitespace around '=' is kept
                    // as part of the key and value.
                    if (eq > 0)
                    {
                        ADDED.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
            }
        }
        catch (Exception e)
        {
            TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Could not read item_eras.txt: {}", e.getMessage());
        }

        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Item era table: {} entries", ADDED.size());
    }

    private EraItems()
    {
    }

    /** True if {@code stack} existed in {@code era}. Unlisted items are always allowed. */
    public static boolean allowed(MinecraftEra era, ItemStack stack)
    {
        // Empty stacks always pass, so callers never strip air.
        if (era == null || stack == null || stack.isEmpty())
        {
            return true;
        }

        return allowed(era, stack.getItem());
    }

    /** True if {@code item} existed in {@code era}. Unlisted items are always allowed. */
    public static boolean allowed(MinecraftEra era, Item item)
    {
        if (era == null || item == null)
        {
            return true;
        }

        // Only the path is compared. An item from another namespace with the same path shares that
        // entry.
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        String addedAt = ADDED.get(path);

        if (addedAt == null)
        {
            return true;
        }

        // Passes if the version it was added in is available at the era's timeline index.
        return EraTimeline.availableAtIndex(addedAt, EraTimeline.indexOf(era));
    }
}
