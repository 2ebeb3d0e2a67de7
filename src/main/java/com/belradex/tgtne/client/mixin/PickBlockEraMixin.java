/*
 * Once getCloneItemStack has returned, writes the era that the client tracks at the picked
 * position into the stack's BIRTH_ERA component. An empty stack, an unregistered component, an
 * unknown position era or an id the registry cannot resolve all leave the stack unchanged.
 */
package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.ClientChunkEraTracker;
import com.belradex.tgtne.era.EraComponents;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stamps the era of the picked block's position onto the item that
 * pick-block returns.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public class PickBlockEraMixin {
    @Inject(method = "getCloneItemStack(Lnet/minecraft/world/level/LevelReader;Lnet/minecraft/core/BlockPos;Z)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"))
    private void tgtne_stampPickedBlock(LevelReader level, BlockPos pos, boolean includeData, CallbackInfoReturnable<ItemStack> cir) {
        // The stack is changed in place, so the caller gets the stamped item without the return
        // value being replaced.
        ItemStack stack = cir.getReturnValue();
        if (stack == null || stack.isEmpty()) return;
        // Skip while the component is not registered.
        if (EraComponents.BIRTH_ERA == null) return;
        String eraId = ClientChunkEraTracker.eraIdAt(pos);
        if (eraId.isEmpty()) return; // era unknown this tick: stamp nothing
        // The tracker's id must also resolve through EraRegistry. The stored value is the registry
        // era's id(), not the raw tracker string.
        MinecraftEra era = EraRegistry.byId(eraId).orElse(null);
        if (era == null) return;
        stack.set(EraComponents.BIRTH_ERA, era.id());
    }
}
