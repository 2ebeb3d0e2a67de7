/*
 * Tests the mob, spawn, weather, portal and dragon-fight gates, calling them in the order their
 * hooks do. Each test gets a fresh server; eras are saved on the overworld's EraWorldData. Other
 * dimensions keep their own saved era until the era clock hands them the next one. Worldgen gates
 * read EraWorldgenState, which follows the overworld's era on first use, after update, or after a
 * server tick.
 */
package com.belradex.tgtne.world;

import static com.belradex.tgtne.TestGame.era;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.config.TGTNEConfig;
import com.belradex.tgtne.era.MinecraftEra;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mob, spawn, weather, portal and dragon-fight gates, called as their mixins call them. */
class EraContentGatesTest {

    @TempDir
    Path world;

    private MinecraftServer server;

    @BeforeEach
    void start() {
        server = TestGame.server(world);
    }

    @Test
    void aNetherSpawnIsGatedByTheOverworldsEraAndPolishedWhenAdmitted() {
        // The Nether keeps the first era (no mobs); the overworld is in Alpha 1.2.0.
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(era("a1.2.0"));
        ServerLevel nether = TestGame.level(server, Level.NETHER);
        ZombifiedPiglin piglin = new ZombifiedPiglin(EntityType.ZOMBIFIED_PIGLIN, nether);
        piglin.setBaby(true);
        piglin.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));

        // ServerLevelMixin.addEntity, step by step.
        MinecraftEra era = EraWorldData.getOrCreate(nether.getServer().overworld()).getCurrentEra();
        assertTrue(EraContent.mobAllowed(era, piglin.getType()));
        assertFalse(EraContent.mobAllowed(era, EntityType.ENDER_DRAGON));
        // Polish runs before the birth mark: the baby flag is cleared, the helmet removed and a
        // golden sword put in the main hand.
        EraMobPolish.apply(piglin, era);
        EraEntityData.markEntity(piglin, era);

        assertFalse(piglin.isBaby());
        assertTrue(piglin.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertTrue(piglin.getItemBySlot(EquipmentSlot.MAINHAND).is(Items.GOLDEN_SWORD));
        assertEquals(era.id(), EraEntityData.getBirthEraId(piglin));
    }

    @Test
    void polishKeepsWhatTheErasHaveAndStripsHandItemsTheEraLacks() {
        ServerLevel level = server.overworld();
        ZombifiedPiglin piglin = new ZombifiedPiglin(EntityType.ZOMBIFIED_PIGLIN, level);
        piglin.setBaby(true);
        piglin.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        piglin.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.RAW_IRON));
        // 1.6.4 keeps the baby flag and the iron helmet, since these are kept when the era has
        // them.
        EraMobPolish.apply(piglin, era("1.6.4"));
        assertTrue(piglin.isBaby());
        assertTrue(piglin.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
        // Raw iron came in 1.17: it goes, and the empty hand gets the golden sword.
        assertTrue(piglin.getItemBySlot(EquipmentSlot.MAINHAND).is(Items.GOLDEN_SWORD));
    }

    @Test
    void eraRostersGrowAlongTheTimelineAndAnEmptyRosterBlocksEvenMiscEntities() {
        assertFalse(EraContent.mobAllowed(era("a1.1.0"), EntityType.ZOMBIFIED_PIGLIN));
        assertTrue(EraContent.mobAllowed(era("a1.0.15"), EntityType.SLIME));
        // Slimes are in the a1.0.15 roster but not the c0.30_01c one.
        assertFalse(EraContent.mobAllowed(era("c0.30_01c"), EntityType.SLIME));
        // Villagers are MISC: every era with mobs lets them through.
        assertTrue(EraContent.mobAllowed(era("c0.30_01c"), EntityType.VILLAGER));
        // rd-132211 has an empty roster, so even MISC entities such as villagers are refused.
        assertFalse(EraContent.mobAllowed(era("rd-132211"), EntityType.VILLAGER));
        // A null era counts as having no mobs rather than throwing.
        assertFalse(EraContent.hasMobs(null));
        assertTrue(EraContent.mobAllowed(era("26.1.2"), EntityType.ENDER_DRAGON));
    }

    @Test
    void skeletonsGetBowsFromInfdevAndSlimesFollowTheLegacyRuleBeforeB181() {
        // SkeletonEquipmentMixin: the overworld's era against BOWS_FROM.
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(era("c0.30_01c"));
        MinecraftEra era = EraWorldData.getOrCreate(server.overworld()).getCurrentEra();
        // availableAtIndex compares the timeline position of the feature's first era with the
        // index of the era being tested.
        assertFalse(EraTimeline.availableAtIndex("inf-20100618", EraTimeline.indexOf(era)));
        assertTrue(EraTimeline.availableAtIndex("inf-20100618", EraTimeline.indexOf(era("inf-20100618"))));

        // SlimeSpawnEraMixin: the worldgen era against SLIME_CHUNKS_FROM.
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(era("b1.7.3"));
        // update is needed for the worldgen state to pick up the era just saved.
        EraWorldgenState.update(server.overworld());
        assertFalse(EraTimeline.availableAtIndex("b1.8.1", EraTimeline.indexOf(EraWorldgenState.currentEra())));
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(era("b1.8.1"));
        EraWorldgenState.update(server.overworld());
        assertTrue(EraTimeline.availableAtIndex("b1.8.1", EraTimeline.indexOf(EraWorldgenState.currentEra())));
    }

    @Test
    void weatherAndPortalsOpenAsTheWorldgenEraReachesThem() {
        // A saved Beta 1.4 world: the worldgen state loads it on first use after the server start.
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(era("b1.4"));
        MinecraftEra era = EraWorldgenState.currentEra();
        assertEquals(era("b1.4"), era);
        assertFalse(EraContent.hasWeather(era));
        assertTrue(EraContent.hasNether(era));
        assertFalse(EraContent.hasEnd(era));
        assertFalse(EraContent.hasNether(era("a1.1.0")));

        // The era clock moves on; EraManager refreshes the worldgen state.
        EraWorldData.getOrCreate(server.overworld()).addTicks(TGTNEConfig.get().eraCycleTicks - 1);
        TestGame.tick(server, 1);
        era = EraWorldgenState.currentEra();
        assertEquals(era("b1.5_01"), era);
        assertTrue(EraContent.hasWeather(era));
        assertFalse(EraContent.hasEnd(era));
    }

    @Test
    void theEndHostsTheLegacyFightUntilTheClockReaches194() {
        ServerLevel end = TestGame.level(server, Level.END);
        EnderDragon dragon = new EnderDragon(EntityType.ENDER_DRAGON, end);
        EraWorldData data = EraWorldData.getOrCreate(server.overworld());
        data.setCurrentEra(era("1.8.9"));
        data.addTicks(TGTNEConfig.get().eraCycleTicks - 1);
        // The End keeps its own era until the clock hands it the next one.
        assertTrue(EraDragonFight.legacyFight(end));
        TestGame.tick(server, 1);
        // One tick finishes the cycle, and the End's own saved era becomes 1.9.4.
        assertEquals(era("1.9.4"), EraWorldData.getOrCreate(end).getCurrentEra());
        // DragonFightEraMixin asks with the fight's level, DragonPhaseEraMixin with the dragon.
        assertFalse(EraDragonFight.legacyFight(end));
        assertFalse(EraDragonFight.legacyFight(dragon));
        EraWorldData.getOrCreate(end).setCurrentEra(era("1.8.9"));
        // The dragon's answer follows the End's saved era, so putting that era back to 1.8.9 flips
        // it to true.
        assertTrue(EraDragonFight.legacyFight(dragon));
        // A null level returns false rather than throwing.
        assertFalse(EraDragonFight.legacyFight((Level) null));
    }
}
