/*
 * Builds the layer definitions for the older rabbit shape on a 64 by 32 texture. createAdultLayer
 * lays out the body, head, tail and four legs, with the ears and nose as children of the head.
 * createBabyLayer derives the kit by applying a BabyModelTransform to a fresh adult mesh. ADULT
 * and BABY are the layer locations for the two definitions, both using the layer name "main".
 */
package com.belradex.tgtne.client.model;

import com.belradex.tgtne.TheGameThatNeverEnds;

import java.util.Set;

import net.minecraft.client.model.BabyModelTransform;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The rabbit as it looked before 26.1: a crouched box body, big haunches with long hind feet,
 * short front paws, a head with two upright ears and a nose, and a puff of tail. Baked into the
 * game's adult rabbit model, so the parts carry the names that model looks up; the ears and nose
 * hang under the head.
 */
public final class LegacyRabbitModel {

    public static final ModelLayerLocation ADULT =
            new ModelLayerLocation(TheGameThatNeverEnds.id("legacy_rabbit"), "main");
    public static final ModelLayerLocation BABY =
            new ModelLayerLocation(TheGameThatNeverEnds.id("legacy_rabbit_baby"), "main");

    private LegacyRabbitModel() {
    }

    public static LayerDefinition createAdultLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Model pixels, y down, ground at y = 24, front towards -z. The body spans y 16 to 21.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3f, 0f, -5f, 6f, 5f, 10f),
            PartPose.offsetAndRotation(0f, 16f, 0f, 0f, 0f, 0f));

        // The head pivots at the top front of the body, y 16 and z -4. Its box reaches 4 up and 5
        // forward, so it sits above the front of the body, and the ears and nose turn with it.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-2.5f, -4f, -5f, 5f, 4f, 5f),
            PartPose.offsetAndRotation(0f, 16f, -4f, 0f, 0f, 0f));
        // Each ear leans a little outwards from its root on the crown.
        head.addOrReplaceChild("left_ear", CubeListBuilder.create()
                .texOffs(52, 0).addBox(-1f, -5f, 0f, 2f, 5f, 1f),
            PartPose.offsetAndRotation(1.5f, -4f, -2f, 0f, 0f, 0.15f));
        // This mirrors the left ear: the x offset and the z roll have their signs flipped.
        head.addOrReplaceChild("right_ear", CubeListBuilder.create()
                .texOffs(58, 0).addBox(-1f, -5f, 0f, 2f, 5f, 1f),
            PartPose.offsetAndRotation(-1.5f, -4f, -2f, 0f, 0f, -0.15f));
        // A zero pose keeps the nose in head space. Its z range of -5.5 to -4.5 pushes it half a
        // pixel out of the head's front face at -5.
        head.addOrReplaceChild("nose", CubeListBuilder.create()
                .texOffs(32, 9).addBox(-0.5f, -2.5f, -5.5f, 1f, 1f, 1f),
            PartPose.offsetAndRotation(0f, 0f, 0f, 0f, 0f, 0f));

        // The tail is placed on the body's back face at z 5, matching the body's z range of -5 to
        // 5, and reaches 2 further back.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(52, 6).addBox(-1.5f, -1.5f, 0f, 3f, 3f, 2f),
            PartPose.offsetAndRotation(0f, 17f, 5f, 0f, 0f, 0f));

        // Hind legs: a haunch beside the rump and a long foot flat on the ground.
        for (float side : new float[] {1f, -1f}) {
            // The haunch spans y 17 to 22 and the foot y 22 to 24, so the foot rests on the
            // ground. At x ±3.5 the 2-wide haunch covers 2.5 to 4.5, overlapping the body's side
            // at 3 by half a pixel.
            root.addOrReplaceChild(side > 0 ? "left_hind_leg" : "right_hind_leg", CubeListBuilder.create()
                    .texOffs(0, 15).addBox(-1f, -2f, -2f, 2f, 5f, 5f)
                    .texOffs(14, 15).addBox(-1f, 3f, -3f, 2f, 2f, 6f),
                PartPose.offsetAndRotation(3.5f * side, 19f, 2f, 0f, 0f, 0f));
            // The front paws pivot at y 21 with a 3-pixel box, which reaches the ground at 24.
            // They sit under the front of the body at z -3.5.
            root.addOrReplaceChild(side > 0 ? "left_front_leg" : "right_front_leg", CubeListBuilder.create()
                    .texOffs(30, 15).addBox(-1f, 0f, -1f, 2f, 3f, 2f),
                PartPose.offsetAndRotation(2f * side, 21f, -3.5f, 0f, 0f, 0f));
        }
        // Every texOffs above must fit inside this 64 by 32 sheet.
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * The kit: body and legs at half size standing on the same ground, and a head three quarters
     * the adult size, ears and nose with it, set on the front of the smaller body.
     */
    public static LayerDefinition createBabyLayer() {
        // Only "head" is named as the head set. The ears and nose scale with it because they are
        // its children.
        return createAdultLayer().apply(new BabyModelTransform(true, 10.5f, 1f, Set.of("head")));
    }
}
