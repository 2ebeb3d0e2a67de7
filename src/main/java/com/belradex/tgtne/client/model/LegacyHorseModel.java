/*
 * Builds the layer definitions for the older horse shape. createAdultLayer assembles a fresh mesh
 * of named parts on a 128 by 128 texture each time it is called. createBabyLayer takes that adult
 * mesh and applies a BabyModelTransform to it, so the foal always follows the adult geometry.
 * ADULT and BABY are the layer locations for these two definitions; they differ only in id and
 * share the layer name "main".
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
 * The horse as it looked before 1.13.2: a long blocky body on stilt legs with hooves, a neck
 * leaning forward that carries the skull, muzzle, ears and mane, and a two-piece tail. Baked into
 * the game's horse model, so the parts carry the names that model looks up: the body with the tail
 * under it, the head parts and the four legs.
 */
public final class LegacyHorseModel {

    public static final ModelLayerLocation ADULT =
            new ModelLayerLocation(TheGameThatNeverEnds.id("legacy_horse"), "main");
    public static final ModelLayerLocation BABY =
            new ModelLayerLocation(TheGameThatNeverEnds.id("legacy_horse_baby"), "main");

    private LegacyHorseModel() {
    }

    public static LayerDefinition createAdultLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Model pixels, y down, ground at y = 24, front towards -z. The body spans y 3 to 13 and
        // the legs 13 to 24.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 34).addBox(-5f, 0f, -11f, 10f, 10f, 22f),
            PartPose.offsetAndRotation(0f, 3f, 0f, 0f, 0f, 0f));

        // The head parts pivot at the base of the neck; their 30° forward tilt leans the neck out
        // over the chest, and everything above the shoulders turns with it.
        root.addOrReplaceChild("head_parts", CubeListBuilder.create()
                .texOffs(0, 12).addBox(-2f, -11f, -3f, 4f, 12f, 7f)
                .texOffs(0, 0).addBox(-2.5f, -16f, -4f, 5f, 5f, 7f)
                .texOffs(24, 18).addBox(-2f, -16f, -9f, 4f, 3f, 5f)
                .texOffs(24, 27).addBox(-2f, -13f, -8.5f, 4f, 2f, 4.5f)
                .texOffs(24, 0).addBox(-2.5f, -18.5f, 1.5f, 2f, 3f, 1f)
                .texOffs(30, 0).addBox(0.5f, -18.5f, 1.5f, 2f, 3f, 1f)
                .texOffs(58, 0).addBox(-1f, -16.5f, 4f, 2f, 16f, 2f),
            PartPose.offsetAndRotation(0f, 5f, -9f, (float) (Math.PI / 6), 0f, 0f));

        // Hangs from the top of the rump, swept back; placed from the body's pivot.
        body.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(44, 0).addBox(-1.5f, 0f, 0f, 3f, 5f, 3f)
                .texOffs(42, 8).addBox(-2f, 4f, 0f, 4f, 8f, 4f),
            PartPose.offsetAndRotation(0f, 1f, 11f, (float) (Math.PI / 6), 0f, 0f));

        // The legs hang from the root rather than from the body, each pivoted at y 13 on the
        // body's underside. x ±3 and z ±8 place them inside the body's corners, since the body
        // spans x -5 to 5 and z -11 to 11.
        addLeg(root, "left_front_leg", 3f, -8f);
        addLeg(root, "right_front_leg", -3f, -8f);
        addLeg(root, "left_hind_leg", 3f, 8f);
        addLeg(root, "right_hind_leg", -3f, 8f);
        // Every texOffs used above must fall inside this 128 by 128 sheet. The widest offsets are
        // the legs at u 72 and the mane at u 58.
        return LayerDefinition.create(mesh, 128, 128);
    }

    // All four legs share one texture region: an 8-pixel leg above a slightly wider hoof.
    private static void addLeg(PartDefinition root, String name, float x, float z) {
        // The leg box runs y 0 to 8 and the hoof y 8 to 11. From a pivot at 13 the hoof's bottom
        // lands on the ground at 24. The 5-wide hoof sticks out half a pixel past the 4-wide leg
        // on every side.
        root.addOrReplaceChild(name, CubeListBuilder.create()
                .texOffs(72, 0).addBox(-2f, 0f, -2f, 4f, 8f, 4f)
                .texOffs(72, 12).addBox(-2.5f, 8f, -2.5f, 5f, 3f, 5f),
            PartPose.offsetAndRotation(x, 13f, z, 0f, 0f, 0f));
    }

    /**
     * The foal: body and legs at half size standing on the same ground, and a head three
     * quarters the adult size set on the smaller shoulders, so it looks large for the body.
     */
    public static LayerDefinition createBabyLayer() {
        // Only "head_parts" is named as the head set. The tail, as a child of the body, is scaled
        // with the body. Each call builds a new adult mesh, so applying the transform leaves the
        // adult layer unchanged.
        return createAdultLayer().apply(new BabyModelTransform(true, 14f, 3f, Set.of("head_parts")));
    }
}
