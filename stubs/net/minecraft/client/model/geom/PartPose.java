// Stand-in for the host's net.minecraft.client.model.geom.PartPose: only what this mod calls (see README, "stubs/").
package net.minecraft.client.model.geom;

/** Where a part sits in its parent (offset, rotation in radians) and how it is scaled. */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot,
                       float xScale, float yScale, float zScale) {

    public static PartPose offsetAndRotation(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot, 1f, 1f, 1f);
    }

    /** This pose moved by the given amounts. */
    public PartPose translated(float dx, float dy, float dz) {
        return new PartPose(x + dx, y + dy, z + dz, xRot, yRot, zRot, xScale, yScale, zScale);
    }

    /** This pose scaled about the parent's origin: both the offset and the part's size scale. */
    public PartPose scaled(float sx, float sy, float sz) {
        return new PartPose(x * sx, y * sy, z * sz, xRot, yRot, zRot, xScale * sx, yScale * sy, zScale * sz);
    }
}
