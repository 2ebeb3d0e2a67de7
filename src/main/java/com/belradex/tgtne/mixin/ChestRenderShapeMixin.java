/*
 * Makes chest and bed block states report a MODEL render shape while the matching legacy era check
 * from EraLegacyChest is on. The result is replaced before vanilla getRenderShape runs, and every
 * other block and era falls through to vanilla.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.world.EraLegacyChest;

import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** In legacy chest/bed eras, chests and beds report a MODEL render shape. */
@Mixin(BlockBehaviour.BlockStateBase.class)
public class ChestRenderShapeMixin {
    @Inject(method = "getRenderShape()Lnet/minecraft/world/level/block/RenderShape;", at = @At("HEAD"), cancellable = true)
    private void tgtne_legacyChestIsAModel(CallbackInfoReturnable<RenderShape> cir) {
        BlockBehaviour.BlockStateBase self = (BlockBehaviour.BlockStateBase) (Object) this;
        // Chests and beds are checked against separate flags, so an era can switch chests to
        // models while beds keep their vanilla shape, or the reverse.
        if (self.getBlock() instanceof ChestBlock
                && EraLegacyChest.isLegacyChestEra()) {
            cir.setReturnValue(RenderShape.MODEL);
        } else if (self.getBlock() instanceof BedBlock
                && EraLegacyChest.isLegacyBedEra()) {
            cir.setReturnValue(RenderShape.MODEL);
        }
    }
}
