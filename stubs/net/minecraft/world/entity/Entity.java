// Stand-in for the host's net.minecraft.world.entity.Entity: only what this mod calls (see README, "stubs/").
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Something in a level: its type, level, position, id and attachments. Movement and AI are not modelled. */
public class Entity implements AttachmentTarget {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private double x;
    private double y;
    private double z;
    private boolean swimming;
    private boolean sprinting;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    /** Ticks lived. */
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), (int) Math.floor(y), getBlockZ());
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    /**
     * Only stores the flag, whereas in the game a living entity's setSprinting also adds or
     * removes its sprint speed modifier.
     */
    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** Fluids are not simulated: never in water. */
    public boolean isInWater() {
        return false;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachmentStore() {
        return attachments;
    }
}
