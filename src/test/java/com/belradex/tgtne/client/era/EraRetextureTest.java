/*
 * Drives the client's era lookups directly, the way the client mixins do, against atlases the test
 * builds itself. One-time setup writes era sprite maps keyed by manifest id and stitches block and
 * item atlases whose sprites sit at distinct U offsets. Before each test it clears the remapper,
 * puts the client in 1.8.9 and gives POS alone an Alpha override. After each test the overrides
 * are cleared. Mixin handlers are invoked by reflection with the arguments the game would pass,
 * and each test checks the sprite, texture, tint or fog value that comes back.
 */
package com.belradex.tgtne.client.era;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.mixin.ChestRendererEraMixin;
import com.belradex.tgtne.client.mixin.EntityRenderStateMixin;
import com.belradex.tgtne.client.mixin.EntityRendererEraMixin;
import com.belradex.tgtne.client.mixin.FogRendererMixin;
import com.belradex.tgtne.era.EraComponents;
import com.belradex.tgtne.era.EraFeature;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.world.EraBlockOverrides;
import com.belradex.tgtne.world.EraEntityData;
import com.belradex.tgtne.world.EraLegacyChest;
import com.belradex.tgtne.world.EraTimeline;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadAtlas;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Era retexturing on the client, called the way the client mixins call it: blocks, items, fluids
 * and particles through era sprites on the atlases, entity and block-entity textures, tint, fog,
 * noon and the hunger bar. Blocks at {@link #POS} carry Alpha v1.1.0 as their own era; the client
 * is in 1.8.9.
 */
class EraRetextureTest {

    /**
     * POS carries its own era override; POS.above() has none and so falls back to the client's
     * era.
     */
    static final BlockPos POS = new BlockPos(16000, 64, 16000);
    /**
     * Registry-form era ids: ALPHA is the per-block era, NOW the client era set before every test.
     */
    static final String ALPHA = "alpha_1_1_0";
    static final String NOW = "release_1_8_9";
    /**
     * Each sprite spans 0.125 in U from its own u0 and 0.5 to 0.625 in V, so a remap shows up as a
     * shift in U.
     */
    static TextureAtlasSprite stone, overlay, water, apple, alphaStone, nowStone, classicWater, alphaApple, mosaic, laterMosaic;
    /**
     * Name that storeBer returned for the three-byte bed sheet; the 1.12.2 map points the red bed
     * at it.
     */
    static String bedHash;

    @BeforeAll
    static void pool() throws Exception {
        TestGame.init();
        // Each era map goes from a vanilla texture path to a pooled name. The era sprites stitched
        // below take those names under era_shared for blocks and era_items for items, e.g.
        // block/stone in a1.1.0 becomes era_shared/a0.
        EraSpritePool.writeEraMap("a1.1.0", Map.of("block/stone", "a0", "block/grass_block_side", "a1",
                "item/apple", "a2", "entity/boat/oak", "a3", "entity/cow/cow", "a4"));
        // Entries under ber/ are block-entity sheets: 1.8.9 gets an oak sign and a normal chest.
        EraSpritePool.writeEraMap("1.8.9", Map.of("block/stone", "n0", "ber/signs/oak", "n1", "ber/chest/normal", "n2"));
        // Classic is given only an animated water sprite, which the fluid test relies on.
        EraSpritePool.writeEraMap("c0.0.13a", Map.of("block/water_still", "c0"));
        // Only 1.20.1 has bamboo mosaic, so Alpha can only get it from a later era.
        EraSpritePool.writeEraMap("1.20.1", Map.of("block/bamboo_mosaic", "m0"));
        bedHash = EraSpritePool.storeBer(new byte[] {1, 2, 3});
        EraSpritePool.writeEraMap("1.12.2", Map.of("ber/bed/red", bedHash));
        Identifier blocks = TextureAtlas.LOCATION_BLOCKS;
        stone = sprite(blocks, Identifier.withDefaultNamespace("block/stone"), false, 0f);
        overlay = sprite(blocks, Identifier.withDefaultNamespace("block/grass_block_side_overlay"), false, 0.125f);
        water = sprite(blocks, Identifier.withDefaultNamespace("block/water_still"), true, 0.25f);
        alphaStone = sprite(blocks, TheGameThatNeverEnds.id("era_shared/a0"), false, 0.5f);
        nowStone = sprite(blocks, TheGameThatNeverEnds.id("era_shared/n0"), false, 0.625f);
        classicWater = sprite(blocks, TheGameThatNeverEnds.id("era_shared/c0"), true, 0.75f);
        mosaic = sprite(blocks, Identifier.withDefaultNamespace("block/bamboo_mosaic"), false, 0.375f);
        laterMosaic = sprite(blocks, TheGameThatNeverEnds.id("era_shared/m0"), false, 0.875f);
        apple = sprite(TextureAtlas.LOCATION_ITEMS, Identifier.withDefaultNamespace("item/apple"), false, 0f);
        alphaApple = sprite(TextureAtlas.LOCATION_ITEMS, TheGameThatNeverEnds.id("era_items/a2"), false, 0.5f);
        // Every sprite a test expects back must be on one of these two atlases, and both are
        // stitched before any test runs.
        Minecraft.getInstance().getAtlasManager().stitch(new TextureAtlas(blocks,
                List.of(stone, overlay, water, mosaic, alphaStone, nowStone, classicWater, laterMosaic)));
        Minecraft.getInstance().getAtlasManager().stitch(new TextureAtlas(TextureAtlas.LOCATION_ITEMS,
                List.of(apple, alphaApple)));
    }

    @BeforeEach
    void eras() {
        // Drops remap results held over from the previous test, whose eras may have differed.
        EraQuadRemapper.invalidate();
        // Every test starts with the client in 1.8.9.
        ClientEraState.update(NOW, 0, 480000);
        // Only POS receives an override, and it is Alpha.
        ClientChunkEraTracker.applyOverrides(1000, 1000, Map.of(EraBlockOverrides.key(POS), ALPHA));
    }

    @AfterEach
    void clear() {
        // Clears the per-block overrides so one test's eras cannot leak into the next.
        ClientChunkEraTracker.clear();
    }

    /** The era a mixin resolves for a position: the block's or chunk's own, else the client's. */
    private static String eraAt(BlockPos pos) {
        // eraAt(POS) gives alpha_1_1_0 from the override. For POS.above() the tracker has no
        // entry, so the client's release_1_8_9 is used.
        String era = ClientChunkEraTracker.eraIdAt(pos);
        return era.isEmpty() ? ClientEraState.getCurrent().id() : era;
    }

    @Test
    void blockQuadsTakeTheEraOfTheirBlockThenTheClientsEra() {
        // ModelBlockRendererMixin: each quad of the block, remapped to the block's era.
        BakedQuad quad = quad(stone);
        // Stone's quad is remapped through Alpha's map entry a0 onto alphaStone, whose u0 is 0.5.
        BakedQuad alpha = EraQuadRemapper.remap(eraAt(POS), quad);
        assertSame(alphaStone, alpha.materialInfo().sprite());
        // A quarter across and three quarters down stone lands at the same place on the era sprite.
        assertEquals(0.5f + 0.125f / 4, UVPair.unpackU(alpha.packedUV0()));
        assertEquals(0.5f + 0.125f * 3 / 4, UVPair.unpackV(alpha.packedUV0()));
        // Positions are left alone; only the sprite and the UVs move.
        assertEquals(quad.position0(), alpha.position0());
        // Above POS there is no override, so 1.8.9's stone, nowStone, is chosen.
        assertSame(nowStone, EraQuadRemapper.remap(eraAt(POS.above()), quad).materialInfo().sprite());

        // AltModelBlockRendererImplMixin: Fabric's emitter runs each quad through the era transform.
        QuadEmitter emitter = new QuadEmitter(QuadAtlas.BLOCK);
        // The era transform applies to every quad emitted until it is popped.
        emitter.pushTransform(EraQuadTransform.forEra(eraAt(POS)));
        uvs(emitter, stone);
        // emit returns true when the transform keeps the quad; vertex 2 then reads back U 0.5 +
        // 0.03125 on alphaStone.
        assertTrue(emitter.emit());
        assertEquals(0.5f + 0.125f / 4, emitter.copyUv(2, new Vector2f()).x);
        // Alpha has a grass side but no overlay: the overlay quad is dropped.
        uvs(emitter, overlay);
        assertFalse(emitter.emit());
        // Popped so the emitter is left without the era transform.
        emitter.popTransform();
    }

    @Test
    void withNoEarlierSpriteTheNewestLaterEraLendsOneAndOtherNamespacesAreKept() {
        // Neither Alpha nor any earlier era maps bamboo mosaic, and 1.20.1 does, so its
        // laterMosaic is lent.
        assertSame(laterMosaic, EraQuadRemapper.remap(ALPHA, quad(mosaic)).materialInfo().sprite());
        BakedQuad modded = quad(new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS,
                new SpriteContents(Identifier.fromNamespaceAndPath("othermod", "block/stone"), false), 0f, 0.5f, 0.125f, 0.625f));
        // A sprite outside the minecraft namespace returns the very same quad object, and
        // targetSprite gives null for it.
        assertSame(modded, EraQuadRemapper.remap(ALPHA, modded));
        assertNull(EraQuadRemapper.targetSprite(ALPHA, modded.materialInfo().sprite()));
    }

    @Test
    void itemQuadsTakeTheStacksBirthEraFromTheItemAtlas() {
        // ItemModelResolverMixin: the stack's birth era, else the client's era, for every layer quad.
        ItemStack stamped = new ItemStack(Items.APPLE);
        stamped.set(EraComponents.BIRTH_ERA, ALPHA);
        // The stamped birth era is passed, so the apple maps through Alpha's item entry a2 to
        // alphaApple.
        assertSame(alphaApple, EraQuadRemapper.remap(stamped.get(EraComponents.BIRTH_ERA), quad(apple))
                .materialInfo().sprite());
        // 1.8.9 has no apple of its own and borrows Alpha's, the nearest earlier era with one.
        assertSame(alphaApple, EraQuadRemapper.remap(NOW, quad(apple)).materialInfo().sprite());
    }

    @Test
    void fluidSpritesFollowThePositionBeingTesselated() {
        // For this test POS becomes Classic; eras() restores Alpha before the next test.
        ClientChunkEraTracker.applyOverrides(1000, 1000, Map.of(EraBlockOverrides.key(POS), "classic_0_0_13a"));
        Material.Baked material = new Material.Baked(water);
        // FluidRendererMixin pushes the position's era for the tesselate call; MaterialBakedMixin
        // swaps what the material resolves to meanwhile.
        EraFluidSwap.push(eraAt(POS));
        // While Classic is pushed, swap turns vanilla water into Classic's water.
        assertSame(classicWater, EraFluidSwap.swap(material.sprite()));
        EraFluidSwap.pop();
        // With nothing pushed, swap returns the sprite unchanged.
        assertSame(water, EraFluidSwap.swap(material.sprite()));
        // An animated sprite never borrows from another era: 1.8.9 keeps the vanilla water.
        EraFluidSwap.push(eraAt(POS.above()));
        assertSame(water, EraFluidSwap.swap(material.sprite()));
        EraFluidSwap.pop();
    }

    @Test
    void terrainParticlesAndFallingLeavesFollowTheBlocksEra() {
        // TerrainParticleEraMixin: the particle's sprite for its block's era.
        assertSame(alphaStone, EraQuadRemapper.targetSprite(eraAt(POS), stone));
        // LeavesParticleMixin: no falling leaves before 1.21.5 at the leaf's era.
        assertFalse(EraTimeline.availableAtIndex("1.21.5", EraTimeline.indexOf(EraTint.eraAt(POS))));
        // Moving the client to 1.21.5 makes the position above POS, which has no override, reach
        // that version.
        ClientEraState.update("release_1_21_5", 0, 480000);
        assertTrue(EraTimeline.availableAtIndex("1.21.5", EraTimeline.indexOf(EraTint.eraAt(POS.above()))));
    }

    @Test
    void entitiesAndBoatsUseTheirOwnErasTextures() throws Exception {
        // EntityRendererEraMixin: the era the server sent for the entity, else its birth era.
        Entity entity = new Entity(EntityType.VILLAGER, null);
        // markEntity stores 1.8.9 as the birth era; the era the server sends next takes precedence
        // over it.
        EraEntityData.markEntity(entity, EraRegistry.byId(NOW).orElseThrow());
        assertEquals(NOW, EraEntityData.getBirthEraId(entity));
        // apply records the server's era per entity id, here Alpha for this villager.
        ClientEntityEraStore.apply(Map.of(entity.getId(), ALPHA));
        String era = ClientEntityEraStore.eraOf(entity.getId());
        assertEquals(ALPHA, era);
        // A render state extracted again, for another entity, takes that entity's era.
        EraRenderState state = new EraRenderState();
        assertEquals(ALPHA, extractedEra(entity, state));
        Entity born = new Entity(EntityType.VILLAGER, null);
        EraEntityData.markEntity(born, EraRegistry.byId(NOW).orElseThrow());
        // This villager has no server-sent era, so its 1.8.9 birth era is written into the reused
        // state.
        assertEquals(NOW, extractedEra(born, state));
        // BoatRendererEraMixin: a legacy model era with a pooled sheet swaps model and texture.
        Identifier oak = Identifier.withDefaultNamespace("textures/entity/boat/oak.png");
        assertTrue(EraLegacyBoat.usesLegacyModel(era));
        // The oak boat texture goes through Alpha's entity/boat/oak entry a3 to
        // textures/era_entity/a3.png in the mod namespace.
        assertEquals(TheGameThatNeverEnds.id("textures/era_entity/a3.png"), EraEntityTextures.swap(era, oak));
        // release_1_9 draws the modern boat model.
        assertFalse(EraLegacyBoat.usesLegacyModel("release_1_9"));
        // VillagerProfessionLayerEraMixin and others: a texture the era lacks stays vanilla.
        Identifier pig = Identifier.withDefaultNamespace("textures/entity/pig/pig.png");
        assertSame(pig, EraEntityTextures.swap(era, pig));
    }

    @Test
    void aLegacyBabyBorrowsItsAdultsTextureBeforeTheNewBabies() {
        Identifier calf = Identifier.withDefaultNamespace("textures/entity/cow/cow_baby.png");
        // Alpha has no cow_baby entry, so the calf takes the adult entity/cow/cow entry a4.
        assertEquals(TheGameThatNeverEnds.id("textures/era_entity/a4.png"), EraEntityTextures.swap(ALPHA, calf));
    }

    @Test
    void bedSignAndChestSpritesComeFromTheirErasPool() throws Exception {
        // BedRendererEraMixin: legacy bed eras draw the bed as a block, so the modern bed is hidden.
        assertTrue(EraLegacyChest.isLegacyBedEra());
        assertFalse(EraLegacyChest.isLegacyChestEra());
        // SignRendererEraMixin: the sign's sprite for its era; the pack serves the pooled sheet.
        Identifier oakSign = Identifier.withDefaultNamespace("entity/signs/oak");
        // The sign takes 1.8.9's ber/signs/oak entry n1 and is renamed tgtne_n1 in the default
        // namespace, beside the vanilla sign sheets.
        assertEquals(Identifier.withDefaultNamespace("entity/signs/tgtne_n1"),
                EraBlockEntitySprites.eraTexture(eraAt(POS.above()), oakSign));
        // ChestRendererEraMixin: the chest's era sheet on the same atlas; Alpha has none, so it is kept.
        SpriteId chest = new SpriteId(Identifier.withDefaultNamespace("textures/atlas/chest.png"),
                Identifier.withDefaultNamespace("entity/chest/normal"));
        // The chest above POS keeps its atlas, and its texture becomes tgtne_n2 from 1.8.9's map.
        assertEquals(new SpriteId(chest.atlasLocation(), Identifier.withDefaultNamespace("entity/chest/tgtne_n2")),
                chestSprite(chest, POS.above()));
        // POS is in Alpha, which has no chest sheet, so the same SpriteId object comes back.
        assertSame(chest, chestSprite(chest, POS));
        // In 1.12.2 the bed is no longer legacy, and its era map names the red bed by the stored
        // hash.
        ClientEraState.update("release_1_12_2", 0, 480000);
        assertFalse(EraLegacyChest.isLegacyBedEra());
        Identifier bed = EraBlockEntitySprites.eraTexture(eraAt(POS.above()),
                Identifier.withDefaultNamespace("entity/bed/red"));
        assertEquals("entity/bed/tgtne_" + bedHash, bed.getPath());
        // The era pack serves the sheet under textures/<path>.png, and three bytes match the array
        // stored in setup.
        try (InputStream in = EraResourceManager.ERA_PACK.getResource(PackType.CLIENT_RESOURCES,
                Identifier.withDefaultNamespace("textures/" + bed.getPath() + ".png")).get()) {
            assertEquals(3, in.readAllBytes().length);
        }
        // Alpha has no bed sheet, and a texture outside the chest, bed and sign families is kept.
        Identifier red = Identifier.withDefaultNamespace("entity/bed/red");
        assertSame(red, EraBlockEntitySprites.eraTexture(ALPHA, red));
        Identifier banner = Identifier.withDefaultNamespace("entity/banner/base");
        // Banners are outside the chest, bed and sign families, so the same identifier comes back
        // even in an era with sheets.
        assertSame(banner, EraBlockEntitySprites.eraTexture("release_1_8_9", banner));
    }

    @Test
    void tintsFollowTheBlocksEra() {
        // BiomeColorsMixin: Alpha v1.1.0 predates biome colours and water colours.
        assertTrue(EraTint.untinted(POS));
        assertTrue(EraTint.foliageUntinted(POS));
        assertTrue(EraTint.waterUntinted(POS));
        assertFalse(EraTint.untinted(POS.above()));
        assertFalse(EraTint.waterUntinted(POS.above()));
        // Before Classic 0.30 grass is flat but foliage keeps its tint.
        ClientChunkEraTracker.applyOverrides(1000, 1000, Map.of(EraBlockOverrides.key(POS), "classic_0_0_13a"));
        // Classic 0.0.13a flattens grass colour but keeps foliage tinted.
        assertTrue(EraTint.untinted(POS));
        assertFalse(EraTint.foliageUntinted(POS));
    }

    @Test
    void fogNoonAndHungerBarFollowTheClientsEra() throws Exception {
        // The client moves to rd132211, which has both the always-day and no-hunger features.
        ClientEraState.update("preclassic_rd132211", 0, 480000);
        // ClientLevelTimeMixin pins noon; GuiFoodMixin hides the hunger bar.
        assertTrue(ClientEraState.getCurrent().has(EraFeature.ALWAYS_DAY));
        assertTrue(ClientEraState.getCurrent().has(EraFeature.NO_HUNGER));
        FogData fog = fog(Level.NETHER);
        // In that era the nether fog's red channel is 192/255. With render distance 12 chunks, or
        // 192 blocks, the fog starts at 0.75 × 192 = 144 and the sky ends at 192.
        assertEquals(192 / 255f, fog.color.x);
        assertEquals(12 * 16 * 0.75f, fog.renderDistanceStart);
        assertEquals(12 * 16f, fog.skyEnd);

        // Back in 1.8.9 neither feature applies.
        ClientEraState.update("release_1_8_9", 0, 480000);
        assertFalse(ClientEraState.getCurrent().has(EraFeature.ALWAYS_DAY));
        assertFalse(ClientEraState.getCurrent().has(EraFeature.NO_HUNGER));
        // Outside the overworld a short fog is pushed out to the render distance.
        fog = fog(Level.NETHER);
        assertEquals(0f, fog.color.x);
        // The fog starts at 0.55 × 192 = 105.6 and ends at 192, replacing the end of 10 that fog()
        // set.
        assertEquals(12 * 16 * 0.55f, fog.renderDistanceStart);
        assertEquals(12 * 16f, fog.renderDistanceEnd);
        // The overworld keeps the game's end of 10.
        assertEquals(10f, fog(Level.OVERWORLD).renderDistanceEnd);
        // In lava, or blind, the game's short fog stays.
        assertEquals(10f, fog(Level.NETHER, new Camera(null, FogType.LAVA)).renderDistanceEnd);
        Player blind = new Player(null);
        blind.addEffect(new MobEffectInstance(MobEffects.BLINDNESS));
        // Blindness is checked in the earliest era, and the short fog of 10 still stays.
        ClientEraState.update("preclassic_rd132211", 0, 480000);
        assertEquals(10f, fog(Level.NETHER, new Camera(blind, FogType.NONE)).renderDistanceEnd);
    }

    /** Runs FogRendererMixin's handler on the fog the game built: 10 blocks, render distance 12. */
    private static FogData fog(ResourceKey<Level> dimension) throws Exception {
        return fog(dimension, new Camera());
    }

    private static FogData fog(ResourceKey<Level> dimension, Camera camera) throws Exception {
        FogData data = new FogData();
        // The handler is given a fog ending at 10 blocks; an end still at 10 afterwards means the
        // handler kept the game's fog.
        data.renderDistanceEnd = 10f;
        // The handler is found by name and exact parameter list, so a renamed or re-signed handler
        // fails here with NoSuchMethodException.
        Method handler = FogRendererMixin.class.getDeclaredMethod("tgtne_eraFog", Camera.class, int.class,
                DeltaTracker.class, float.class, ClientLevel.class, CallbackInfoReturnable.class);
        handler.setAccessible(true);
        // Arguments follow the game's order: camera, render distance 12, a delta tracker, partial
        // tick 0 and the dimension's level. The returnable callback carries data, which the
        // handler edits in place and this method then returns.
        handler.invoke(new FogRendererMixin(), camera, 12, new DeltaTracker(), 0f,
                new ClientLevel(dimension), new CallbackInfoReturnable<>("setupFog", false, data));
        return data;
    }

    /** Runs EntityRendererEraMixin's handler at the end of the renderer's extraction into {@code state}. */
    private static String extractedEra(Entity entity, EraRenderState state) throws Exception {
        Method handler = EntityRendererEraMixin.class.getDeclaredMethod("tgtne_captureEra", Entity.class,
                EntityRenderState.class, float.class, CallbackInfo.class);
        handler.setAccessible(true);
        // The handler writes the resolved era into the state's slot, which is read back through
        // the accessor.
        handler.invoke(new EntityRendererEraMixin(), entity, state, 0f, new CallbackInfo("extractRenderState", false));
        return state.tgtne_eraId();
    }

    /** An entity render state with the era slot that EntityRenderStateMixin adds. */
    static class EraRenderState extends EntityRenderState implements EraStateHolder {
        /**
         * The era slot is held in an EntityRenderStateMixin instance, and both accessors forward
         * to it.
         */
        final EntityRenderStateMixin slot = new EntityRenderStateMixin();
        @Override public String tgtne_eraId() { return slot.tgtne_eraId(); }
        @Override public void tgtne_setEraId(String eraId) { slot.tgtne_setEraId(eraId); }
    }

    /** Runs ChestRendererEraMixin's handler on the sprite the game chose for a chest at {@code pos}. */
    private static SpriteId chestSprite(SpriteId original, BlockPos pos) throws Exception {
        ChestRenderState state = new ChestRenderState();
        // The handler picks the era from this position, so a chest at POS gets Alpha and one above
        // it gets 1.8.9.
        state.blockPos = pos;
        Method handler = ChestRendererEraMixin.class.getDeclaredMethod("tgtne_eraChestSprite", SpriteId.class,
                ChestRenderState.class);
        handler.setAccessible(true);
        return (SpriteId) handler.invoke(new ChestRendererEraMixin(), original, state);
    }

    private static TextureAtlasSprite sprite(Identifier atlas, Identifier name, boolean animated, float u0) {
        // e.g. u0 0.5 gives U from 0.5 to 0.625 and V from 0.5 to 0.625.
        return new TextureAtlasSprite(atlas, new SpriteContents(name, animated), u0, 0.5f, u0 + 0.125f, 0.625f);
    }

    /** A quad a quarter across and three quarters down its sprite at every corner. */
    private static BakedQuad quad(TextureAtlasSprite s) {
        // For stone, with u0 0, this packs U 0.03125 and V 0.59375; all four corners share one
        // position and one UV.
        long uv = UVPair.pack(s.getU0() + 0.125f / 4, s.getV0() + 0.125f * 3 / 4);
        Vector3f p = new Vector3f(1f, 0f, 0f);
        return new BakedQuad(p, p, p, p, uv, uv, uv, uv, Direction.UP,
                new BakedQuad.MaterialInfo(s, null, null, -1, true, 0));
    }

    private static void uvs(QuadEmitter emitter, TextureAtlasSprite s) {
        // Sets each of the four emitter vertices to the same point inside the sprite that quad()
        // uses.
        for (int i = 0; i < 4; i++) emitter.uv(i, s.getU0() + 0.125f / 4, s.getV0() + 0.125f * 3 / 4);
    }
}
