/*
 * Drives the loot, crafting and entity-drop era gates against a real server level, calling them as
 * their mixins do. Each test gets a fresh server over a temporary world directory, sets the
 * world's current era through EraWorldData and then asks a gate. roll invokes a LootTableEraMixin
 * handler by reflection on a prepared callback whose return value is a roll of bread and raw iron,
 * then reads back what the handler left. The entity test marks a zombie with its own era, to show
 * that the drop gate follows the entity rather than the world.
 */
package com.belradex.tgtne.world;

import static com.belradex.tgtne.TestGame.era;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.mixin.LootTableEraMixin;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The loot, crafting and entity-drop gates, called as their mixins call them. */
class EraGatesTest {

    /**
     * JUnit makes a new directory for each test, so each test's server starts without the era a
     * previous test set.
     */
    @TempDir
    Path world;

    private ServerLevel level;

    @BeforeEach
    void start() {
        // Runs before every test; the era each test sets lives in this level's EraWorldData.
        level = TestGame.server(world).overworld();
    }

    private static Item item(String path) {
        // An unknown path gives Items.AIR rather than null.
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path));
    }

    @Test
    void oldEraLootLosesLaterItemsButLeavesBlockLoot() throws Exception {
        // Raw iron is later than b1.8.1, which is why only bread survives the two chest rolls
        // below.
        EraWorldData.getOrCreate(level).setCurrentEra(era("b1.8.1"));
        // LootTable.fill rolls a chest through getRandomItems(LootContext); callers get getRandomItems(LootParams).
        assertEquals(List.of(Items.BREAD), roll("tgtne_eraFill", new LootContext(new LootParams(level, Map.of()))));
        assertEquals(List.of(Items.BREAD), roll("tgtne_eraLoot", new LootParams(level, Map.of())));
        // A block's loot is left to BlockDropEraMixin.
        LootParams block = new LootParams(level, Map.of(LootContextParams.BLOCK_STATE, Blocks.STONE.defaultBlockState()));
        // With BLOCK_STATE in the params the handler leaves the roll as it was, so raw iron stays
        // even in b1.8.1.
        assertEquals(List.of(Items.BREAD, Items.RAW_IRON), roll("tgtne_eraFill", new LootContext(block)));
    }

    /** Runs a LootTableEraMixin handler at the return of a roll of bread and raw iron. */
    private static List<Item> roll(String handler, Object roll) throws Exception {
        // The handler is looked up by name and by the exact runtime class of roll, so a
        // LootContext matches tgtne_eraFill and LootParams matches tgtne_eraLoot; a subclass
        // instance would find no method.
        Method method = LootTableEraMixin.class.getDeclaredMethod(handler, roll.getClass(), CallbackInfoReturnable.class);
        // setAccessible lets the reflective call reach the handler whatever its declared
        // visibility.
        method.setAccessible(true);
        // A cancellable callback for getRandomItems, preset with the list the handler sees as the
        // method's return value.
        CallbackInfoReturnable<ObjectArrayList<ItemStack>> cir = new CallbackInfoReturnable<>("getRandomItems", true,
                ObjectArrayList.of(new ItemStack(Items.BREAD), new ItemStack(Items.RAW_IRON)));
        method.invoke(new LootTableEraMixin(), roll, cir);
        // Stacks are reduced to their items, so the lists are compared by order and item alone.
        return cir.getReturnValue().stream().map(ItemStack::getItem).toList();
    }

    @Test
    void craftResultFollowsTheWorldsEra() {
        // CraftingResultEraMixin: the result's item in the era of the grid's level.
        Item honey = item("honey_block");
        EraWorldData.getOrCreate(level).setCurrentEra(era("1.14.4"));
        // eraOf reads the era stored just above, so honey_block is refused in 1.14.4 and passes
        // once the level is moved to 1.15.2.
        assertFalse(EraRecipes.craftable(EraFeatures.eraOf(level), honey));
        EraWorldData.getOrCreate(level).setCurrentEra(era("1.15.2"));
        assertTrue(EraRecipes.craftable(EraFeatures.eraOf(level), honey));
    }

    @Test
    void mobBornEarlyDropsOnlyWhatItsEraHas() {
        // The world is later than the mob: its birth era governs.
        EraWorldData.getOrCreate(level).setCurrentEra(era("1.21.1"));
        Entity zombie = new Entity(EntityType.ZOMBIE, level);
        level.addFreshEntity(zombie);
        // The mark is set after the zombie joins the level and, for its drops, takes precedence
        // over the 1.21.1 world era.
        EraEntityData.markEntity(zombie, era("1.16.5"));
        // EntityDropEraMixin: each dropped stack with the entity's era.
        ItemStack swapped = EraDrops.adjust(EraDrops.eraOf(zombie), new ItemStack(Items.RAW_IRON, 3));
        assertTrue(swapped.is(item("iron_ore")));
        assertEquals(3, swapped.getCount());
        // amethyst_block is replaced by nothing in 1.16.5 and comes back as an empty stack.
        assertTrue(EraDrops.adjust(EraDrops.eraOf(zombie), new ItemStack(item("amethyst_block"))).isEmpty());
    }
}
