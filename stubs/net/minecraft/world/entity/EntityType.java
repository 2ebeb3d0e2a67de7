// Stand-in for the host's net.minecraft.world.entity.EntityType: only what this mod calls (see README, "stubs/").
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;

/** A kind of entity, registered under its vanilla id in {@link BuiltInRegistries#ENTITY_TYPE}. */
public final class EntityType<T extends Entity> {
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", MobCategory.MONSTER);
    public static final EntityType<Player> PLAYER = register("player", MobCategory.MISC);
    public static final EntityType<Slime> SLIME = register("slime", MobCategory.MONSTER);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", MobCategory.MONSTER);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = register("zombified_piglin", MobCategory.MONSTER);

    private final MobCategory category;

    private EntityType(MobCategory category) {
        this.category = category;
    }

    private static <T extends Entity> EntityType<T> register(String path, MobCategory category) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(path), new EntityType<>(category));
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public MobCategory getCategory() {
        return category;
    }
}
