// Stand-in for the host's net.minecraft.core.registries.BuiltInRegistries: only what this mod calls (see README, "stubs/").
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The game's fixed registries. The classes holding the constants (Blocks, Items, EntityType, ...)
 * register them under their vanilla ids when they load; {@link #bootstrap()} loads those classes
 * before the first lookup in any of these registries, so lookups by id always find them.
 */
public final class BuiltInRegistries {
    private static final Identifier AIR = Identifier.withDefaultNamespace("air");

    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, AIR, BuiltInRegistries::bootstrap);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, AIR, BuiltInRegistries::bootstrap);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE,
            Identifier.withDefaultNamespace("pig"), BuiltInRegistries::bootstrap);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT, null,
            BuiltInRegistries::bootstrap);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE, null,
            BuiltInRegistries::bootstrap);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(
            Registries.DATA_COMPONENT_TYPE, null, BuiltInRegistries::bootstrap);

    private static boolean bootstrapped;

    private BuiltInRegistries() {
    }

    /** Loads the constant-holder classes once, blocks first, since items are made from blocks. */
    private static void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        for (Class<?> holder : new Class<?>[] {Blocks.class, Items.class, EntityType.class, SoundEvents.class,
                ParticleTypes.class}) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
