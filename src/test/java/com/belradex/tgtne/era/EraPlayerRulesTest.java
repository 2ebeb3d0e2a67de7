/*
 * Checks that the player rules, the build cap and item birth stamps follow the world's saved era.
 * The tests replay inline the checks the hooks make instead of driving real gameplay. Each test
 * gets a fresh server in its own temporary directory, and the tests change the era through
 * EraWorldData between assertions, so every helper reads whatever era was set last. popResource
 * rebuilds the drop path: the era gate comes first, then the block's override, the chunk's birth
 * era and the world's era are tried in turn as fallbacks.
 */
package com.belradex.tgtne.era;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.world.EraBlockOverrides;
import com.belradex.tgtne.world.EraChunkData;
import com.belradex.tgtne.world.EraDrops;
import com.belradex.tgtne.world.EraWorldData;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Per-era player rules and item birth eras, through the calls their mixins make. */
class EraPlayerRulesTest {

    /**
     * The six features rulesOn polls; every expected set in the tests is a subset of this one.
     */
    private static final Set<EraFeature> PLAYER_RULES = EnumSet.of(EraFeature.NO_HUNGER, EraFeature.NO_SPRINT,
            EraFeature.NO_FALL_DAMAGE, EraFeature.FIRE_IMMUNITY, EraFeature.OLD_COMBAT, EraFeature.OLD_SWIMMING);

    /**
     * JUnit gives each test an empty directory, so the server built in start always opens a new
     * world, and the first test relies on that world being in the first era.
     */
    @TempDir
    Path world;

    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        level = TestGame.server(world).overworld();
        // The player is built on this overworld, so player.level() and level are the same object,
        // and an era set through either one changes what the other reads.
        player = new ServerPlayer(level);
    }

    private static MinecraftEra era(String id) {
        // orElseThrow fails the test at once on a mistyped id instead of passing null into the era
        // checks.
        return EraRegistry.byId(id).orElseThrow();
    }

    /** The player rules on for the player: PlayerMixin and EntityMixin read its level's saved era. */
    private Set<EraFeature> rulesOn() {
        Set<EraFeature> on = EnumSet.noneOf(EraFeature.class);
        for (EraFeature rule : PLAYER_RULES) {
            // OLD_SWIMMING goes through EraFeatures.active with the player and the rest through
            // the saved era's has, as the two hooks do; both read the same level here, so they
            // agree.
            boolean active = rule == EraFeature.OLD_SWIMMING ? EraFeatures.active(player, rule)
                    : EraWorldData.getOrCreate(player.level()).getCurrentEra().has(rule);
            if (active) on.add(rule);
        }
        return on;
    }

    /** BlockItemMixin at the head of place: refused at or above the era's build cap. */
    private static boolean placeRefused(Level level, int y) {
        BlockPlaceContext context = new BlockPlaceContext(level, new ItemStack(Items.OBSIDIAN), new BlockPos(0, y, 0));
        MinecraftEra era = EraFeatures.eraOf(context.getLevel());
        // A null era or an era without OLD_HEIGHT_LIMIT refuses nothing; otherwise the test is y
        // >= maxBuildY, so with the cap of 128 that beta_1_8 has, y 127 is allowed and y 128 is
        // refused.
        return era != null && era.has(EraFeature.OLD_HEIGHT_LIMIT) && context.getClickedPos().getY() >= era.maxBuildY();
    }

    @Test
    void playerRulesAndTheBuildCapFollowTheWorldsEra() {
        // A new world is Pre-Classic: every player rule, and no build cap.
        assertEquals(PLAYER_RULES, rulesOn());
        assertFalse(placeRefused(level, 300));

        // Beta 1.8 brings back hunger, sprint, fall and fire damage; blocks stop at y 128.
        EraWorldData.getOrCreate(level).setCurrentEra(era("beta_1_8"));
        assertEquals(EnumSet.of(EraFeature.OLD_COMBAT, EraFeature.OLD_SWIMMING), rulesOn());
        assertFalse(placeRefused(level, 127));
        assertTrue(placeRefused(level, 128));

        EraWorldData.getOrCreate(level).setCurrentEra(era("release_1_18_2"));
        // Set.of() equals an empty EnumSet because Set equality compares only elements.
        assertEquals(Set.of(), rulesOn());
        assertFalse(placeRefused(level, 128));
    }

    @Test
    void craftedAndCarriedItemsTakeTheWorldsEra() {
        EraWorldData.getOrCreate(level).setCurrentEra(era("alpha_1_2_6"));
        // ItemCraftEraMixin.onCraftedBy: the crafted stack, the crafter's level's era.
        ItemStack crafted = new ItemStack(Items.BREAD);
        // The era is read through the crafter's level, which here is the same level the era was
        // set on.
        EraComponents.stampIfAbsent(crafted, EraWorldData.getOrCreate(player.level()).getCurrentEra());
        assertEquals(era("alpha_1_2_6"), EraComponents.eraOf(crafted));

        // PlayerMixin's once-a-second pass stamps every carried stack that has no era yet.
        ItemStack carried = new ItemStack(Items.DIAMOND);
        // Any in-range slots would do, since the sweep below visits every slot of the container.
        player.getInventory().setItem(20, carried);
        player.getInventory().setItem(21, crafted);
        // The era moves after crafted was stamped, so the sweep shows that stampIfAbsent leaves an
        // existing stamp alone: crafted keeps alpha_1_2_6 while carried takes beta_1_0.
        EraWorldData.getOrCreate(level).setCurrentEra(era("beta_1_0"));
        MinecraftEra now = EraWorldData.getOrCreate(player.level()).getCurrentEra();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // Empty slots are passed too; stampIfAbsent leaves an empty stack unstamped, as
            // EraRulesTest checks.
            EraComponents.stampIfAbsent(player.getInventory().getItem(i), now);
        }
        assertEquals(era("beta_1_0"), EraComponents.eraOf(carried));
        assertEquals(era("alpha_1_2_6"), EraComponents.eraOf(crafted));
    }

    /** BlockDropEraMixin at the head of popResource: the era gate, then the birth stamp. */
    private ItemStack popResource(BlockPos pos, ItemStack drop) {
        // adjust may return an empty stack when the item does not exist in the era at pos, and
        // that empty result is returned unstamped on the next line.
        ItemStack stack = EraDrops.adjust(EraDrops.eraAt(level, pos), drop);
        // A stack that already has BIRTH_ERA comes back untouched, which is why the pre-stamped
        // obsidian keeps beta_1_3 even at the overridden block.
        if (stack.isEmpty() || stack.get(EraComponents.BIRTH_ERA) != null) return stack;
        MinecraftEra era = null;
        LevelChunk chunk = level.getChunkAt(pos);
        String id = EraBlockOverrides.get(chunk, pos);
        // An empty string means no override, so the chunk's birth era is tried next.
        if (id.isEmpty()) id = EraChunkData.getBirthEraId(chunk);
        // An id the registry does not know leaves era null, so the world's era is used instead.
        if (!id.isEmpty()) era = EraRegistry.byId(id).orElse(null);
        if (era == null) era = EraWorldData.getOrCreate(level).getCurrentEra();
        EraComponents.stampIfAbsent(stack, era);
        return stack;
    }

    @Test
    void blockDropsTakeTheBlocksEraThenTheChunksThenTheWorlds() {
        EraWorldData.getOrCreate(level).setCurrentEra(era("release_1_0"));
        BlockPos placed = new BlockPos(3, 70, 3);
        LevelChunk chunk = level.getChunkAt(placed);
        EraChunkData.markChunk(chunk, era("classic_0_30"));
        // The override covers only this position; (4, 70, 3) lies in the same chunk (0, 0) and
        // still reads the chunk's classic_0_30.
        EraBlockOverrides.set(chunk, placed, "infdev_2010");

        assertEquals(era("infdev_2010"), EraComponents.eraOf(popResource(placed, new ItemStack(Items.APPLE))));
        // Apples came with Infdev: one from a Classic block drops nothing.
        assertTrue(popResource(new BlockPos(4, 70, 3), new ItemStack(Items.APPLE)).isEmpty());
        assertEquals(era("classic_0_30"), EraComponents.eraOf(popResource(new BlockPos(4, 70, 3), new ItemStack(Items.OBSIDIAN))));
        // An unborn chunk's drop takes the world's era; a stamped drop keeps its own.
        assertEquals(era("release_1_0"), EraComponents.eraOf(popResource(new BlockPos(40, 70, 3), new ItemStack(Items.OBSIDIAN))));
        ItemStack stamped = new ItemStack(Items.OBSIDIAN);
        EraComponents.stampIfAbsent(stamped, era("beta_1_3"));
        assertEquals(era("beta_1_3"), EraComponents.eraOf(popResource(placed, stamped)));
    }
}
