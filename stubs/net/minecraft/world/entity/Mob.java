// Stand-in for the host's net.minecraft.world.entity.Mob: only what this mod calls (see README, "stubs/").
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
