/*
 * Short-circuits getPortalDestination with a null destination in eras without the End, before
 * vanilla builds a teleport transition. In eras with the End, vanilla runs unchanged.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraContent;
import com.belradex.tgtne.world.EraWorldgenState;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.EndPortalBlock;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In eras without the End, an End portal leads nowhere: its destination
 * ({@code EndPortalBlock.getPortalDestination}) resolves to {@code null}.
 */
@Mixin(EndPortalBlock.class)
public class EndPortalEraGateMixin {

    @Inject(method = "getPortalDestination", at = @At("HEAD"), cancellable = true)
    private void tgtne_gateEnd(ServerLevel level, Entity entity, BlockPos pos,
                               CallbackInfoReturnable<TeleportTransition> cir) {
        // The era is read without the level, entity or position, so every portal entered gets the
        // same answer.
        MinecraftEra era = EraWorldgenState.currentEra();
        // Vanilla declares this destination nullable, and returning null here stands for no
        // destination.
        if (!EraContent.hasEnd(era)) cir.setReturnValue(null);
    }
}
