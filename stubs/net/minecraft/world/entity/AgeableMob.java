// Stand-in for the host's net.minecraft.world.entity.AgeableMob: only what this mod calls (see README, "stubs/").
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that grows up: a negative age is a baby. */
public abstract class AgeableMob extends Mob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public boolean isBaby() {
        return age < 0;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
