/*
 * Setters for Slot's x and y fields. @Mutable strips their final modifier so that these accessors
 * can write them.
 */
package com.belradex.tgtne.client.mixin;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Makes a slot's screen position writable.
 */
@Mixin(Slot.class)
public interface SlotPositionAccessor {
    @Mutable @Accessor("x") void tgtne_setX(int x);
    @Mutable @Accessor("y") void tgtne_setY(int y);
}
