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
import net.minecraft.world.level.Level;

/** A kind of entity, registered under its vanilla id in {@link BuiltInRegistries#ENTITY_TYPE}. */
public final class EntityType<T extends Entity> {
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", MobCategory.MONSTER);
    public static final EntityType<Player> PLAYER = register("player", MobCategory.MISC);
    public static final EntityType<Slime> SLIME = register("slime", MobCategory.MONSTER);
    /** Typed by the stand-in's plain {@link Mob}, the only kind it can make. */
    public static final EntityType<Mob> VILLAGER = register("villager", MobCategory.MISC, Mob::new);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", MobCategory.MONSTER);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = register("zombified_piglin", MobCategory.MONSTER);

    private final MobCategory category;
    private final EntityFactory<T> factory;

    private EntityType(MobCategory category, EntityFactory<T> factory) {
        this.category = category;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String path, MobCategory category) {
        return register(path, category, null);
    }

    private static <T extends Entity> EntityType<T> register(String path, MobCategory category, EntityFactory<T> factory) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(path), new EntityType<>(category, factory));
    }

    /** A new entity of this type in the level, or null for a type the stand-in cannot make. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public MobCategory getCategory() {
        return category;
    }

    /** Makes an entity of a type in a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
