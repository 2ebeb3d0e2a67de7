/*
 * Runs after the crafting menu refreshes its result slot on the server. If the level's era cannot
 * craft the item, it clears the result, so vanilla recipe matching still runs first and this hook
 * only ever takes results away.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.world.EraRecipes;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Era crafting: once a crafting grid's result is set, a result the level's era could not craft
 * (see {@link EraRecipes#craftable}) is cleared, so the grid offers nothing.
 */
@Mixin(CraftingMenu.class)
public class CraftingResultEraMixin {

    @Inject(method = "slotChangedCraftingGrid", at = @At("RETURN"))
    private static void tgtne_eraCraftResult(CallbackInfo ci, @Local(argsOnly = true) ServerLevel level,
                                             @Local(argsOnly = true) ResultContainer resultSlots) {
        ItemStack result = resultSlots.getItem(0);
        if (result.isEmpty()) return;
        if (!EraRecipes.craftable(EraFeatures.eraOf(level), result.getItem())) {
            resultSlots.setItem(0, ItemStack.EMPTY);
        }
    }
}
