/*
 * Passes a stack crafted on the server, together with the world's current era, to
 * EraComponents.stampIfAbsent before vanilla's onCraftedBy logic runs.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.EraComponents;
import com.belradex.tgtne.world.EraWorldData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** "Crafted in" = the era the crafting happened in. */
@Mixin(ItemStack.class)
public class ItemCraftEraMixin {
    @Inject(method = "onCraftedBy", at = @At("HEAD"))
    private void tgtne_stampOnCraft(Player player, int amount, CallbackInfo ci) {
        // A null player or a client level returns before anything is stamped, so crafting seen
        // only on the client leaves the stack as it is.
        if (player == null || !(player.level() instanceof ServerLevel sl)) return; // server-side only
        // The era used is the world's current era at crafting time, not the era of any chunk or
        // ingredient.
        EraComponents.stampIfAbsent((ItemStack)(Object)this, EraWorldData.getOrCreate(sl).getCurrentEra());
    }
}
