package com.belradex.tgtne.world;

import static com.belradex.tgtne.TestGame.era;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.era.MinecraftEra;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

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

    @BeforeAll
    static void loadTables() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // The loads onInitialize runs, plus the item table, which loads on first use.
            EraLootTables.load();
            EraRecipes.load();
            EraSounds.load();
            EraMusicTracks.load();
            EraParticles.load();
            EraSoundFiles.load();
            EraItems.allowed(null, (Item) null);
        } finally {
            System.setErr(err);
        }
        loadLog = log.toString();
    }

    @Test
    void tablesLoadWithoutWarning() {
        assertFalse(loadLog.contains("WARN"), loadLog);
        // A bad number would have dropped the whole row.
        assertTrue(EraLootTables.has("simple_dungeon", era("1.12.2")));
    }

    @Test
    void itemIsRefusedBeforeItsEra() {
        assertFalse(EraItems.allowed(era("1.16.5"), Items.RAW_IRON));
        assertTrue(EraItems.allowed(era("1.17.1"), Items.RAW_IRON));
    }

    @Test
    void betaDungeonChestHoldsOnlyBetaItems() {
        // ChestLootEraMixin's path: the last segment of the loot table id names the era table.
        String path = "chests/simple_dungeon";
        String table = path.substring(path.lastIndexOf('/') + 1);
        MinecraftEra beta = era("b1.7.3");
        assertTrue(EraLootTables.has(table, beta));
        int horseArmour = 0;
        for (long seed = 1; seed <= 20; seed++) {
            for (ItemStack stack : fill(table, beta, seed)) {
                assertTrue(stack.isEmpty() || EraItems.allowed(beta, stack), () -> "not in Beta: " + stack.getItem());
            }
            for (ItemStack stack : fill(table, era("1.6.4"), seed)) {
                if (stack.is(Items.IRON_HORSE_ARMOR) || stack.is(Items.GOLDEN_HORSE_ARMOR) || stack.is(Items.DIAMOND_HORSE_ARMOR)) {
                    horseArmour++;
                }
            }
        }
        assertTrue(horseArmour > 0, "the same rolls give horse armour once it exists");
    }

    private static ItemStack[] fill(String table, MinecraftEra era, long seed) {
        ItemStack[] slots = new ItemStack[27];
        Arrays.fill(slots, ItemStack.EMPTY);
        Container chest = new Container() {
            public int getContainerSize() { return slots.length; }
            public ItemStack getItem(int slot) { return slots[slot]; }
            public void setItem(int slot, ItemStack stack) { slots[slot] = stack; }
        };
        assertTrue(EraLootTables.fill(chest, RandomSource.create(seed), table, era));
        return slots;
    }

    @Test
    void musicPlaysOnlyInErasWithTracks() {
        assertTrue(EraSounds.noMusicEra(era("c0.30_01c")));
        assertFalse(EraSounds.noMusicEra(era("1.21.1")));
        // The track re-roll: a track is refused before its era.
        assertFalse(EraMusicTracks.allowed(era("1.20.1"), "music/game/deeper"));
        assertTrue(EraMusicTracks.allowed(era("1.21.1"), "music/game/deeper"));
    }

    @Test
    void particleAndSoundAreGatedByEra() {
        String particle = BuiltInRegistries.PARTICLE_TYPE.getKey(ParticleTypes.CHERRY_LEAVES).getPath();
        assertFalse(EraParticles.allowed(era("1.19.4"), particle));
        assertTrue(EraParticles.allowed(era("1.20.1"), particle));
        assertFalse(EraSounds.allowed(era("1.12.2"), "item.trident.throw"));
        assertTrue(EraSounds.allowed(era("1.13.2"), "item.trident.throw"));
    }

    @Test
    void legacyRecipeIsRefusedBeforeItsEra() {
        // Data eras are EraGatesTest's craft gate; legacy eras: the era's own set, then every earlier one.
        Item piston = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("piston"));
        assertFalse(EraRecipes.craftable(era("b1.6.6"), piston));
        assertTrue(EraRecipes.craftable(era("b1.7.3"), piston));
        assertTrue(EraRecipes.craftable(era("b1.8.1"), piston));
    }
}
