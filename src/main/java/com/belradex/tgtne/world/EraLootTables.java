/*
 * Builds weighted loot tables, keyed by table name and then by era version id, from two bundled
 * text files, and fills containers from them. load runs once under a lock and is started lazily by
 * every table lookup; parse handles the multi-era file, then loadLegacy adds single-pool tables
 * for eras before LOOT_BECAME_DATA, replacing any table with the same name and version. Item names
 * go through RENAMES and the item registry, and names that match nothing are counted instead of
 * kept. fill flags the thread through FILLING while it clears the container, rolls each pool,
 * skips items the era lacks and puts stacks into random empty slots.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Era-appropriate loot tables for containers.
 *
 * <p>Tables are parsed from {@code loot_tables.txt} and {@code legacy_loot.txt};
 * at runtime a version uses the table it has, otherwise the first later
 * version in the registry that has one.
 */
public final class EraLootTables
{
    /**
     * One weighted choice: weight counts toward the pool's total, and min to max bounds the stack
     * size, both inclusive.
     */
    private record Entry(Item item, int weight, int min, int max)
    {
    }

    /**
     * totalWeight is the sum of the entry weights, fixed at parse time so pick need not add them
     * up on each roll.
     */
    private record Pool(int rollsMin, int rollsMax, List<Entry> entries, int totalWeight)
    {
    }

    private record Table(List<Pool> pools)
    {
    }

    /** name -> (version id -> table). */
    private static final Map<String, Map<String, Table>> TABLES = new HashMap<>();

    /** Old item ids mapped to current ones. */
    private static final Map<String, String> RENAMES = Map.ofEntries(
            Map.entry("golden_rail", "powered_rail"),
            Map.entry("record_13", "music_disc_13"),
            Map.entry("record_cat", "music_disc_cat"),
            Map.entry("record_blocks", "music_disc_blocks"),
            Map.entry("record_chirp", "music_disc_chirp"),
            Map.entry("record_far", "music_disc_far"),
            Map.entry("record_mall", "music_disc_mall"),
            Map.entry("record_mellohi", "music_disc_mellohi"),
            Map.entry("record_stal", "music_disc_stal"),
            Map.entry("record_strad", "music_disc_strad"),
            Map.entry("record_ward", "music_disc_ward"),
            Map.entry("record_11", "music_disc_11"),
            Map.entry("record_wait", "music_disc_wait"),
            Map.entry("dye", "ink_sac"),
            Map.entry("sapling", "oak_sapling"),
            Map.entry("log", "oak_log"),
            Map.entry("planks", "oak_planks"),
            Map.entry("cooked_fished", "cooked_cod"),
            Map.entry("fish", "cod"),
            Map.entry("boat", "oak_boat"),
            Map.entry("iron_shovel", "iron_shovel"),
            Map.entry("spawn_egg", "pig_spawn_egg"),
            Map.entry("horse_armor_iron", "iron_horse_armor"),
            Map.entry("horse_armor_gold", "golden_horse_armor"),
            Map.entry("horse_armor_diamond", "diamond_horse_armor"),
            Map.entry("golden_horse_armor", "golden_horse_armor"),
            Map.entry("chain", "iron_chain"),
            Map.entry("log2", "dark_oak_log"),
            Map.entry("grass", "short_grass"),
            // Ids with a meta suffix ("name@meta") that map to their own item.
            Map.entry("dye@4", "lapis_lazuli"),
            Map.entry("golden_apple@1", "enchanted_golden_apple"));

    private static boolean loaded;
    /**
     * Counts item names across both files that resolved to no item, for the load summary.
     */
    private static int unresolved;

    private EraLootTables()
    {
    }

    /**
     * Synchronized so that two threads calling it first cannot parse the files twice; later calls
     * return at once.
     */
    public static synchronized void load()
    {
        if (loaded)
        {
            return;
        }

        // Set before reading, so a missing or unreadable file leaves the tables empty rather than
        // being read again on the next lookup.
        loaded = true;

        try (InputStream in = EraLootTables.class.getClassLoader()
                .getResourceAsStream("assets/the-game-that-never-ends/loot_tables.txt"))
        {
            if (in == null)
            {
                TheGameThatNeverEnds.LOGGER.warn("[TGTNE] loot_tables.txt not found");
                // Returning here also skips loadLegacy, so a missing loot_tables.txt leaves no
                // tables at all.
                return;
            }

            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
            {
                String line;

                while ((line = r.readLine()) != null)
                {
                    parse(line.strip());
                }
            }
        }
        catch (Exception e)
        {
            TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Failed to read loot_tables.txt: {}", e.getMessage());
        }

        // Runs after the main file, so a legacy table replaces any main-file table with the same
        // name and pre-1.9.4 version.
        loadLegacy();

        int versions = 0;

        // Counts name and version pairs; one table shared by several versions counts once per
        // version.
        for (Map<String, Table> m : TABLES.values())
        {
            versions += m.size();
        }

        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era loot tables loaded: {} names, {} era versions, {} unresolved items",
                TABLES.size(), versions, unresolved);
    }

    /** Parses a "name|era,era,...|pool|pool..." line. */
    private static void parse(String line)
    {
        if (line.isEmpty() || line.startsWith("#"))
        {
            return;
        }

        // Pattern.quote is needed because split takes a regex, in which a bare | means
        // alternation.
        String[] parts = line.split(Pattern.quote("|"));

        // A line needs a name, an era list and at least one pool, e.g. "chest|a,b|2-4
        // bread:10:1:3" gives name chest, two version ids and one pool.
        if (parts.length < 3)
        {
            return;
        }

        String name = parts[0];
        String[] eras = parts[1].split(",");

        List<Pool> pools = new ArrayList<>();

        for (int i = 2; i < parts.length; i++)
        {
            Pool pool = parsePool(parts[i]);

            if (pool != null)
            {
                pools.add(pool);
            }
        }

        // A line whose pools all fail to parse adds nothing, leaving any earlier table for those
        // eras in place.
        if (pools.isEmpty())
        {
            return;
        }

        // One Table instance is shared by every version id on the line; a later line naming the
        // same id replaces it.
        Table table = new Table(pools);
        Map<String, Table> byEra = TABLES.computeIfAbsent(name, k -> new HashMap<>());

        for (String era : eras)
        {
            byEra.put(era, table);
        }
    }

    /**
     * Reads "name|rolls|entries" lines from {@code legacy_loot.txt} and uses
     * each as a single-pool table for every era before {@link #LOOT_BECAME_DATA}.
     */
    private static void loadLegacy()
    {
        int rows = 0;

        try (InputStream in = EraLootTables.class.getClassLoader()
                .getResourceAsStream("assets/the-game-that-never-ends/legacy_loot.txt"))
        {
            if (in == null)
            {
                TheGameThatNeverEnds.LOGGER.warn("[TGTNE] legacy_loot.txt not found");
                return;
            }

            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
            {
                String line;

                while ((line = r.readLine()) != null)
                {
                    line = line.strip();

                    if (line.isEmpty() || line.startsWith("#"))
                    {
                        continue;
                    }

                    String[] parts = line.split(Pattern.quote("|"));

                    if (parts.length != 3)
                    {
                        continue;
                    }

                    // The rolls field is joined to the entries with a space to reuse parsePool's
                    // format, e.g. "3-5" and "bread:10:1:3" become "3-5 bread:10:1:3".
                    Pool pool = parsePool(parts[1] + " " + legacyRenames(parts[2]));

                    if (pool == null)
                    {
                        continue;
                    }

                    Table table = new Table(List.of(pool));
                    Map<String, Table> byEra = TABLES.computeIfAbsent(parts[0], k -> new HashMap<>());

                    // Each registered era for which the timeline does not report LOOT_BECAME_DATA
                    // as available gets this table under its version id.
                    for (MinecraftEra era : EraRegistry.all())
                    {
                        if (EraTimeline.availableAtIndex(LOOT_BECAME_DATA, EraTimeline.indexOf(era)))
                        {
                            continue;
                        }

                        byEra.put(era.versionManifestId(), table);
                    }

                    // Counts rows that produced a pool, not the eras they were stored under.
                    rows++;
                }
            }
        }
        catch (Exception e)
        {
            TheGameThatNeverEnds.LOGGER.warn("[TGTNE] Failed to read legacy_loot.txt: {}", e.getMessage());
        }

        TheGameThatNeverEnds.LOGGER.info("[TGTNE] Pre-1.9 loot tables from the 1.8.9 jar: {}", rows);
    }

    /** Renames legacy item ids inside an entry list before parsing. */
    private static String legacyRenames(String entries)
    {
        // Rewrites the prefix before the colon, so legacy dye resolves to lapis_lazuli here,
        // unlike RENAMES, which maps plain dye to ink_sac.
        return entries.replace("dye:", "lapis_lazuli:")
                .replace("sapling:", "oak_sapling:");
    }

    /** Legacy tables apply only to eras before this version. */
    private static final String LOOT_BECAME_DATA = "1.9.4";

    /** Parses "min[-max] item:weight:min:max,..."; null when no entry resolves. */
    private static Pool parsePool(String text)
    {
        int space = text.indexOf(' ');

        // A missing space, or one at the very start, means there is no rolls field, so the pool is
        // rejected.
        if (space <= 0)
        {
            return null;
        }

        // "2-4" gives rollsMin 2 and rollsMax 4, and "3" gives both 3; a non-numeric value throws
        // NumberFormatException, which the caller's catch logs, ending the reading of that file.
        String[] rolls = text.substring(0, space).split("-");
        int rollsMin = Integer.parseInt(rolls[0]);
        int rollsMax = rolls.length > 1 ? Integer.parseInt(rolls[1]) : rollsMin;

        List<Entry> entries = new ArrayList<>();
        int total = 0;

        for (String piece : text.substring(space + 1).split(","))
        {
            String[] f = piece.split(":");

            // Each entry needs exactly name, weight, min and max, e.g. "bread:10:1:3" is weight 10
            // with stacks of 1 to 3; malformed pieces are skipped without counting as unresolved.
            if (f.length != 4)
            {
                continue;
            }

            Item item = resolve(f[0]);

            if (item == null)
            {
                // An unknown name is counted and left out, so its weight never enters total.
                unresolved++;
                continue;
            }

            int weight = Integer.parseInt(f[1]);
            entries.add(new Entry(item, weight, Integer.parseInt(f[2]), Integer.parseInt(f[3])));
            total += weight;
        }

        // Null lets callers drop pools that have no usable entries.
        return entries.isEmpty() ? null : new Pool(rollsMin, rollsMax, entries, total);
    }

    /**
     * Tries the whole name in RENAMES, then for "name@meta" the part before @ in RENAMES, then
     * that bare name itself; e.g. "dye@4" maps straight to lapis_lazuli, while "dye@1" falls
     * through to dye and so to ink_sac.
     */
    private static Item resolve(String name)
    {
        String renamed = RENAMES.get(name);

        if (renamed != null)
        {
            Item mapped = lookup(renamed);

            if (mapped != null) return mapped;
        }

        String bare = name;
        int at = name.indexOf('@');

        if (at > 0)
        {
            bare = name.substring(0, at);

            String bareRename = RENAMES.get(bare);

            if (bareRename != null)
            {
                Item mapped = lookup(bareRename);
                if (mapped != null) return mapped;
            }
        }

        return lookup(bare);
    }

    private static Item lookup(String name)
    {
        // Every name is looked up in the minecraft namespace.
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", name);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        // AIR is rejected as well as null, so no name turns into an empty item.
        return item != null && item != Items.AIR ? item : null;
    }

    /** Whether a table exists for this name and era. */
    public static boolean has(String tableName, MinecraftEra era)
    {
        return lookup(tableName, era) != null;
    }

    private static Table lookup(String tableName, MinecraftEra era)
    {
        // Every lookup triggers the lazy one-time load.
        load();

        if (era == null)
        {
            return null;
        }

        Map<String, Table> byEra = TABLES.get(tableName);

        if (byEra == null)
        {
            return null;
        }

        Table exact = byEra.get(era.versionManifestId());

        if (exact != null)
        {
            return exact;
        }

        // No table for this era: use the first era at or after it that has one.
        List<MinecraftEra> all = EraRegistry.all();
        int index = EraTimeline.indexOf(era);

        for (MinecraftEra candidate : all)
        {
            // Eras before the requested one are skipped, and the first remaining era in
            // EraRegistry.all() order that has a table wins; e.g. an era at index 5 with tables
            // only at indices 3 and 8 gets the index-8 table.
            if (EraTimeline.indexOf(candidate) < index)
            {
                continue;
            }

            Table table = byEra.get(candidate.versionManifestId());

            if (table != null)
            {
                return table;
            }
        }

        return null;
    }

    /** True while TGTNE itself is filling a container from an era table. */
    public static final ThreadLocal<Boolean> FILLING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** Fills a container from a named era table, skipping items the era does not have. */
    public static boolean fill(Container container, RandomSource random, String tableName, MinecraftEra era)
    {
        Table table = lookup(tableName, era);

        if (table == null)
        {
            return false;
        }

        // Set for the whole fill so code running on this thread meanwhile can tell the contents
        // come from these tables; finally clears it even if filling throws.
        FILLING.set(Boolean.TRUE);

        try
        {
            return fillContents(container, random, table, era);
        }
        finally
        {
            FILLING.set(Boolean.FALSE);
        }
    }

    private static boolean fillContents(Container container, RandomSource random,
                                        Table table, MinecraftEra era)
    {
        // The container is emptied first, so only this table's stacks remain.
        for (int i = 0; i < container.getContainerSize(); i++)
        {
            container.setItem(i, ItemStack.EMPTY);
        }

        for (Pool pool : table.pools())
        {
            // Both ends are inclusive: "2-4" gives 2 + nextInt(3), so 2, 3 or 4, and a max at or
            // below min gives exactly min.
            int rolls = pool.rollsMin() >= pool.rollsMax()
                    ? pool.rollsMin()
                    : pool.rollsMin() + random.nextInt(pool.rollsMax() - pool.rollsMin() + 1);

            for (int i = 0; i < rolls; i++)
            {
                Entry entry = pick(pool, random);

                // An entry the era lacks still uses up its roll, so restricted eras get fewer
                // stacks instead of a re-roll.
                if (entry == null || !EraItems.allowed(era, entry.item()))
                {
                    continue;
                }

                // Same inclusive range as rolls, e.g. min 1 and max 3 gives 1 + nextInt(3).
                int count = entry.min() >= entry.max()
                        ? entry.min()
                        : entry.min() + random.nextInt(entry.max() - entry.min() + 1);

                // A zero count, such as an entry written with min and max 0, places nothing.
                if (count > 0)
                {
                    place(container, random, new ItemStack(entry.item(), count));
                }
            }
        }

        // True whenever a table was found, even if every roll was skipped.
        return true;
    }

    private static Entry pick(Pool pool, RandomSource random)
    {
        if (pool.totalWeight() <= 0)
        {
            return null;
        }

        // Walks cumulative weights: with weights 10, 5 and 5 and a total of 20, rolls 0 to 9 pick
        // the first, 10 to 14 the second and 15 to 19 the third.
        int roll = random.nextInt(pool.totalWeight());

        for (Entry e : pool.entries())
        {
            roll -= e.weight();

            if (roll < 0)
            {
                return e;
            }
        }

        return null;
    }

    private static void place(Container container, RandomSource random, ItemStack stack)
    {
        // Up to 16 tries at a random empty slot; otherwise the stack is dropped.
        for (int attempt = 0; attempt < 16; attempt++)
        {
            // Slots are drawn with replacement, so a nearly full container can miss its last empty
            // slots within the 16 tries.
            int slot = random.nextInt(container.getContainerSize());

            if (container.getItem(slot).isEmpty())
            {
                container.setItem(slot, stack);
                return;
            }
        }
    }
}
