/*
 * Routes every stack an entity drops through spawnAtLocation past the era gate, before the item
 * entity is made from it.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.world.EraDrops;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Gate an entity's drops by the entity's era (its birth era, else its level's current era):
 * each dropped stack goes through {@link EraDrops#adjust} before it is spawned.
 */
@Mixin(Entity.class)
public class EntityDropEraMixin {

    /**
     * At HEAD with argsOnly, the ItemStack argument is replaced before the method body reads it,
     * so the rest of the method only sees the adjusted stack; the double cast lets the mixin refer
     * to itself as the target Entity.
     */
    @ModifyVariable(
            method = "spawnAtLocation(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/ItemStack;F)Lnet/minecraft/world/entity/item/ItemEntity;",
            at = @At("HEAD"), argsOnly = true)
    private ItemStack tgtne_gateEntityDrop(ItemStack drop) {
        // Null and empty stacks come back unchanged; an item the era lacks comes back EMPTY.
        return EraDrops.adjust(EraDrops.eraOf((Entity) (Object) this), drop);
    }
}
