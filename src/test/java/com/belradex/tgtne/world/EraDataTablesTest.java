/*
 * Loads every era data table once with standard error captured, then checks each table through the
 * gate that reads it. Items and recipes are checked by the first era they pass, loot by rolling a
 * dungeon chest, and music tracks, particles and sounds by era. tablesLoadWithoutWarning reads the
 * log that loadTables captured. refusedUntil takes flat triples of item name, refused era and
 * first passing era, and registers any missing vanilla id before asking the gate. fill rolls a
 * table into a 27-slot container backed by an array, so the chest's stacks can be inspected after
 * the roll.
 */
package com.belradex.tgtne.world;

import static com.belradex.tgtne.TestGame.era;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.era.MinecraftEra;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.BiPredicate;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The data tables under assets/the-game-that-never-ends, read through the gates that use them. */
class EraDataTablesTest {

    /** What loading the tables logged, captured before any test touches them. */
    private static String loadLog;

    /**
     * Runs once before any test, so the log holds the first load of each table; a lazy load that a
     * test triggered later would happen outside the capture.
     */
    @BeforeAll
    static void loadTables() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped for an autoflushing stream over the byte buffer, so any warning
        // the loaders print lands in log instead of the console.
        System.setErr(new PrintStream(log, true));
        try {
            // The loads onInitialize runs, plus the item table, which loads on first use.
            EraLootTables.load();
            EraRecipes.load();
            EraSounds.load();
            EraMusicTracks.load();
            EraParticles.load();
            EraSoundFiles.load();
            // A null era and a null item serve only to trigger the item table's first-use load;
            // the Item cast picks the overload taking an Item rather than the one taking an
            // ItemStack.
            EraItems.allowed(null, (Item) null);
        } finally {
            // Restored in finally, so a loader that throws still leaves System.err pointing at the
            // console for the rest of the run.
            System.setErr(err);
        }
        loadLog = log.toString();
    }

    @Test
    void tablesLoadWithoutWarning() {
        // The whole captured log is the failure message, so a stray warning shows up in the
        // report.
        assertFalse(loadLog.contains("WARN"), loadLog);
        // A bad number would have dropped the whole row.
        assertTrue(EraLootTables.has("simple_dungeon", era("1.12.2")));
    }

    @Test
    void itemIsRefusedBeforeItsEra() {
        // Read in threes: white_concrete is refused in 1.11.2 and passes in 1.12.2, white_bed
        // likewise, and so on down the list.
        refusedUntil(EraItems::allowed, "white_concrete", "1.11.2", "1.12.2", "white_bed", "1.11.2", "1.12.2",
                "deepslate_iron_ore", "1.16.5", "1.17.1", "shulker_box", "1.12.2", "1.13.2",
                "pointed_dripstone", "1.16.5", "1.17.1", "crimson_fence", "1.15.2", "1.16.5",
                "cherry_slab", "1.19.4", "1.20.1", "spruce_trapdoor", "1.12.2", "1.13.2",
                "spruce_fence", "1.7.10", "1.8.9");
    }

    /** Each case is an item, an era the gate refuses it in and the first era it passes in. */
    private static void refusedUntil(BiPredicate<MinecraftEra, Item> gate, String... cases) {
        // cases must hold a multiple of three strings; i always points at the item name of a
        // triple.
        for (int i = 0; i < cases.length; i += 3) {
            // Items the stand-in does not name are registered here under their vanilla ids.
            Identifier id = Identifier.withDefaultNamespace(cases[i]);
            Item item = BuiltInRegistries.ITEM.getValue(id);
            // BuiltInRegistries.ITEM answers Items.AIR for an unknown id rather than null, so AIR
            // is the sign that the item is missing and a plain Item is registered under that id.
            if (item == Items.AIR) item = Registry.register(BuiltInRegistries.ITEM, id, new Item());
            // Both eras are asked about the same Item instance, and the item name is the failure
            // message.
            assertFalse(gate.test(era(cases[i + 1]), item), cases[i]);
            assertTrue(gate.test(era(cases[i + 2]), item), cases[i]);
        }
    }

    @Test
    void betaDungeonChestHoldsOnlyBetaItems() {
        // ChestLootEraMixin's path: the last segment of the loot table id names the era table.
        String path = "chests/simple_dungeon";
        // lastIndexOf('/') is 6 here, so the substring from 7 leaves simple_dungeon; a path with
        // no slash gives -1 + 1 = 0 and stays whole.
        String table = path.substring(path.lastIndexOf('/') + 1);
        MinecraftEra beta = era("b1.7.3");
        // The table must have a Beta row, or fill's own assertion would fail before the item gate
        // is ever tested.
        assertTrue(EraLootTables.has(table, beta));
        int horseArmour = 0;
        // Each seed rolls both eras, so every Beta roll is paired with a 1.6.4 roll from the same
        // random start.
        for (long seed = 1; seed <= 20; seed++) {
            for (ItemStack stack : fill(table, beta, seed)) {
                // Empty slots are skipped; the message is a supplier, so the string is only built
                // on failure.
                assertTrue(stack.isEmpty() || EraItems.allowed(beta, stack), () -> "not in Beta: " + stack.getItem());
            }
            for (ItemStack stack : fill(table, era("1.6.4"), seed)) {
                // Any of the three horse armours counts, and across the 20 seeds at least one must
                // appear in 1.6.4.
                if (stack.is(Items.IRON_HORSE_ARMOR) || stack.is(Items.GOLDEN_HORSE_ARMOR) || stack.is(Items.DIAMOND_HORSE_ARMOR)) {
                    horseArmour++;
                }
            }
        }
        assertTrue(horseArmour > 0, "the same rolls give horse armour once it exists");
    }

    private static ItemStack[] fill(String table, MinecraftEra era, long seed) {
        // 27 slots, all starting as ItemStack.EMPTY, so slots that fill leaves untouched read as
        // empty rather than null.
        ItemStack[] slots = new ItemStack[27];
        Arrays.fill(slots, ItemStack.EMPTY);
        // The container writes straight into slots, so the array returned below holds whatever
        // fill placed.
        Container chest = new Container() {
            public int getContainerSize() { return slots.length; }
            public ItemStack getItem(int slot) { return slots[slot]; }
            public void setItem(int slot, ItemStack stack) { slots[slot] = stack; }
        };
        // fill must return true for a table and era that has a row.
        assertTrue(EraLootTables.fill(chest, RandomSource.create(seed), table, era));
        return slots;
    }

    @Test
    void musicPlaysOnlyInErasWithTracks() {
        // Classic has no music at all.
        assertTrue(EraSounds.noMusicEra(era("c0.30_01c")));
        // Alpha tunes play in Beta, and 1.12.2 has music; the track re-roll refuses a track before its era.
        assertFalse(EraSounds.noMusicEra(era("b1.7.3")));
        assertFalse(EraSounds.noMusicEra(era("1.12.2")));
        assertFalse(EraMusicTracks.allowed(era("1.6.4"), "music/menu/menu1"));
        assertTrue(EraMusicTracks.allowed(era("1.7.10"), "music/menu/menu1"));
    }

    @Test
    void particleAndSoundAreGatedByEra() {
        // The gate takes the registry path, so the particle's key is looked up rather than spelled
        // out.
        String particle = BuiltInRegistries.PARTICLE_TYPE.getKey(ParticleTypes.CHERRY_LEAVES).getPath();
        assertFalse(EraParticles.allowed(era("1.19.4"), particle));
        assertTrue(EraParticles.allowed(era("1.20.1"), particle));
        // Sounds are gated by their dotted event name; the trident throw opens at 1.13.2.
        assertFalse(EraSounds.allowed(era("1.12.2"), "item.trident.throw"));
        assertTrue(EraSounds.allowed(era("1.13.2"), "item.trident.throw"));
    }

    @Test
    void recipeIsRefusedBeforeItsEra() {
        // Legacy rows (an era counts every earlier row), then a data era's mask.
        refusedUntil(EraRecipes::craftable, "piston", "b1.5_01", "b1.7.3", "crossbow", "1.0", "1.14.4",
                "barrel", "1.12.2", "1.14.4", "crossbow", "a1.2.6", "1.14.4");
    }
}
