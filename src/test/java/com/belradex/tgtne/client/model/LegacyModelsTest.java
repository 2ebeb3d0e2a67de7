/*
 * Checks the legacy horse and rabbit layers and the LegacyBabyLayers tables that swap baby meshes.
 * roots() builds a layer map keyed by the vanilla ModelLayers locations but holding the legacy
 * definitions, and the tests pass it to LegacyBabyLayers as the meshes to draw from.
 * ClientEraState.update is global, so each test that depends on the era sets it itself rather than
 * relying on test order. The piglin test reaches the mixin's private handler by reflection and
 * calls it the way the injection would.
 */
package com.belradex.tgtne.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.mixin.PiglinModelEraMixin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.animal.equine.HorseModel;
import net.minecraft.client.model.animal.rabbit.AdultRabbitModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.HorseRenderer;
import net.minecraft.client.renderer.entity.RabbitRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Legacy horse and rabbit models and legacy babies, called the way HorseModelEraMixin and
 * EntityModelSetBabyMixin call them. The game's own horse and rabbit meshes are stood in for by
 * the legacy ones, whose part names the game's models look up.
 */
class LegacyModelsTest {

    @BeforeAll
    static void init() {
        TestGame.init();
    }

    /**
     * Each call returns a new map, so the test that overwrites an entry leaves the other tests
     * unaffected.
     */
    private static Map<ModelLayerLocation, LayerDefinition> roots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.HORSE, LegacyHorseModel.createAdultLayer());
        roots.put(ModelLayers.HORSE_BABY, LegacyHorseModel.createBabyLayer());
        roots.put(ModelLayers.RABBIT, LegacyRabbitModel.createAdultLayer());
        roots.put(ModelLayers.RABBIT_BABY, LegacyRabbitModel.createBabyLayer());
        return roots;
    }

    @Test
    void legacyLayersBakeIntoTheGamesModelsAndTheBabiesAreScaled() {
        // The client entrypoint registered the layers; the models' constructors take every part.
        assertInstanceOf(HorseModel.class, LegacyModels.horse(false));
        assertInstanceOf(HorseModel.class, LegacyModels.horse(true));
        assertInstanceOf(AdultRabbitModel.class, LegacyModels.rabbit(false));
        assertInstanceOf(AdultRabbitModel.class, LegacyModels.rabbit(true));

        // For each baby layer, the body and hind leg are halved, and the named head part is scaled
        // to three quarters.
        Map<LayerDefinition, String> heads = Map.of(LegacyHorseModel.createBabyLayer(), "head_parts",
                LegacyRabbitModel.createBabyLayer(), "head");
        heads.forEach((baby, head) -> {
            ModelPart root = baby.bakeRoot();
            assertEquals(0.5f, root.getChild("body").xScale);
            assertEquals(0.5f, root.getChild("left_hind_leg").yScale);
            assertEquals(0.75f, root.getChild(head).zScale);
        });
    }

    @Test
    void modelsAreKeptUntilTheModelSetIsMadeAnew() {
        Object horse = LegacyModels.horse(false);
        assertSame(horse, LegacyModels.horse(false));
        // Reloading resources rebuilds the model set, which drops the cached horse, so the next
        // call builds a new one.
        Minecraft.getInstance().reloadResourcePacks();
        assertNotSame(horse, LegacyModels.horse(false));
    }

    @Test
    void tablesGiveTheBabiesTheirLegacyLayers() {
        // An era before the new baby models, so shouldReplace holds for both babies.
        ClientEraState.update("release_1_8_9", 0, 480000);
        Map<ModelLayerLocation, LayerDefinition> roots = roots();
        Map<ModelLayerLocation, String> heads = Map.of(ModelLayers.HORSE_BABY, "head_parts", ModelLayers.RABBIT_BABY, "head");
        heads.forEach((baby, headPart) -> {
            // EntityModelSetBabyMixin: the adult mesh made small in place of the 26.1 baby mesh.
            assertTrue(LegacyBabyLayers.shouldReplace(baby));
            ModelPart root = LegacyBabyLayers.legacyRoot(baby, roots);
            assertEquals(0.5f, root.getChild("body").xScale);
            assertEquals(0.75f, root.getChild(headPart).xScale);
        });
        // The horse's head parts move from (0, 5, -9) by (0, 14, 3), then shrink to three quarters.
        ModelPart head = LegacyBabyLayers.legacyRoot(ModelLayers.HORSE_BABY, roots).getChild("head_parts");
        assertEquals(14.25f, head.y);
        assertEquals(-4.5f, head.z);

        // HorseModelEraMixin: the renderer's adult model class, built on its legacy baby layer.
        HorseModel horse = new HorseModel(roots.get(ModelLayers.HORSE).bakeRoot());
        // The result must be the renderer's adult model class, built on the legacy baby root.
        assertInstanceOf(HorseModel.class, LegacyBabyLayers.legacyBabyModel(new HorseRenderer(), horse, roots));
        AdultRabbitModel rabbit = new AdultRabbitModel(roots.get(ModelLayers.RABBIT).bakeRoot());
        assertInstanceOf(AdultRabbitModel.class, LegacyBabyLayers.legacyBabyModel(new RabbitRenderer(), rabbit, roots));
    }

    @Test
    void aBabyMeshNeedingAPartTheAdultLacksIsNotReplaced() {
        Map<ModelLayerLocation, LayerDefinition> roots = roots();
        // The adult horse mesh has no saddle part, so legacyRoot returns null and the vanilla baby
        // is kept.
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("saddle", CubeListBuilder.create(),
                PartPose.offsetAndRotation(0f, 0f, 0f, 0f, 0f, 0f));
        roots.put(ModelLayers.HORSE_BABY, LayerDefinition.create(mesh, 64, 64));
        assertNull(LegacyBabyLayers.legacyRoot(ModelLayers.HORSE_BABY, roots));
    }

    @Test
    void piglinEarsHideBefore1165AndShowAgainFromIt() throws Exception {
        // PiglinModelEraMixin at the end of the shared piglin model's setupAnim.
        PiglinModelEraMixin model = new PiglinModelEraMixin();
        // Bare parts with a zero pose, so only the handler's change to visible is observed.
        model.rightEar = new ModelPart(List.of(), Map.of(), PartPose.offsetAndRotation(0f, 0f, 0f, 0f, 0f, 0f));
        model.leftEar = new ModelPart(List.of(), Map.of(), PartPose.offsetAndRotation(0f, 0f, 0f, 0f, 0f, 0f));
        Method handler = PiglinModelEraMixin.class.getDeclaredMethod("tgtne_hideLegacyPiglinEars",
                HumanoidRenderState.class, CallbackInfo.class);
        handler.setAccessible(true);
        ClientEraState.update("release_1_8_9", 0, 480000);
        // A non-cancellable callback for setupAnim, as the injection at the method's end would
        // pass.
        handler.invoke(model, new HumanoidRenderState(), new CallbackInfo("setupAnim", false));
        assertFalse(model.rightEar.visible);
        // From 26.1, which is after 1.16.5, the handler shows both ears again.
        ClientEraState.update("release_26_1", 0, 480000);
        handler.invoke(model, new HumanoidRenderState(), new CallbackInfo("setupAnim", false));
        assertTrue(model.rightEar.visible);
        assertTrue(model.leftEar.visible);
    }

    @Test
    void fromTheNewBabyModelsOnTheVanillaBabyStays() {
        ClientEraState.update("release_26_1", 0, 480000);
        // From 26.1 the vanilla baby layer is kept, with no legacy replacement.
        assertFalse(LegacyBabyLayers.shouldReplace(ModelLayers.HORSE_BABY));
    }
}
