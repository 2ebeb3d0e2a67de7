/*
 * Builds a boat mesh from one bottom slab and four walls, each posed once when the layer is built,
 * and shares one lazily baked model. get() bakes createBodyLayer() on its first call, addWall
 * gives each wall its box and yaw, and setupAnim leaves every pose unchanged.
 */
package com.belradex.tgtne.client.era;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.BoatRenderState;

/**
 * The legacy boat: a bottom and four wooden walls. Each panel is fixed at its final position
 * and rotation, so the renderer can draw it with no extra model transform.
 */
public class LegacyBoatModel extends EntityModel<BoatRenderState> {

	private static LegacyBoatModel instance;


	public LegacyBoatModel(ModelPart root) {
		super(root);
	}

	public static LegacyBoatModel get() {
		if (instance == null) {
			instance = new LegacyBoatModel(createBodyLayer().bakeRoot());
		}
		return instance;
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		int length = 24;
		int height = 6;
		int width = 20;
		int deckY = 4;

		// The box spans y -8..8 and z -3..1, and the quarter turn about X lays its 16-unit span
		// along z, flat at deckY.
		root.addOrReplaceChild("bottom", CubeListBuilder.create()
				.texOffs(0, 8).addBox(-length / 2f, -width / 2f + 2, -3f, length, width - 4, 4f),
			PartPose.offsetAndRotation(0f, deckY, 0f, (float) (Math.PI / 2), 0f, 0f));

		// Walls sit one unit inside the edges (x ±11, z ±9), and only the side walls are turned so
		// their length runs along z.
		addWall(root, "left", length, height, -length / 2f + 1f, deckY, 0f, (float) (Math.PI * 3 / 2));
		addWall(root, "right", length, height, length / 2f - 1f, deckY, 0f, (float) (Math.PI / 2));
		addWall(root, "front", length, height, 0f, deckY, -width / 2f + 1f, (float) Math.PI);
		addWall(root, "back", length, height, 0f, deckY, width / 2f - 1f, 0f);

		return LayerDefinition.create(mesh, 64, 32);
	}

	private static void addWall(PartDefinition root, String name, int length, int height,
	                            float x, float y, float z, float yRot) {
		// With length 24 and height 6, the box is 20 wide (x -10..10), spans y -7..-1 above the
		// pivot, and is 2 thick centred on z.
		root.addOrReplaceChild(name, CubeListBuilder.create()
				.texOffs(0, 0).addBox(-length / 2f + 2, -height - 1f, -1f, length - 4, height, 2f),
			PartPose.offsetAndRotation(x, y, z, 0f, yRot, 0f));
	}

	@Override
	public void setupAnim(BoatRenderState state) {
	}
}
