// Stand-in for the host's net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase: only what this mod calls (see README, "stubs/").
package net.minecraft.world.entity.boss.enderdragon.phases;

/** A phase of the dragon fight; {@code T} is the phase's behaviour, which is not modelled. */
public final class EnderDragonPhase<T> {
    public static final EnderDragonPhase<Object> HOLDING_PATTERN = new EnderDragonPhase<>("HoldingPattern");
    public static final EnderDragonPhase<Object> CHARGING_PLAYER = new EnderDragonPhase<>("ChargingPlayer");
    public static final EnderDragonPhase<Object> DYING = new EnderDragonPhase<>("Dying");

    private final String name;

    private EnderDragonPhase(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
