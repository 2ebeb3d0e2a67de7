/*
 * Stops Nether portal travel when the current worldgen era has no Nether, by returning a null
 * destination before vanilla computes one.
 */
package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraContent;
import com.belradex.tgtne.world.EraWorldgenState;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Era gate for the Nether portal. When the era has no Nether, {@code
 * getPortalDestination} returns null and activating a portal does nothing.
 */
@Mixin(NetherPortalBlock.class)
public class PortalEraGateMixin {

    /**
     * The era comes from EraWorldgenState, not from the level argument. When the era has a Nether,
     * no value is set and vanilla's destination lookup runs unchanged.
     */
    @Inject(method = "getPortalDestination", at = @At("HEAD"), cancellable = true)
    private void tgtne_gateNether(ServerLevel level, Entity entity, BlockPos pos,
                                  CallbackInfoReturnable<TeleportTransition> cir) {
        MinecraftEra era = EraWorldgenState.currentEra();
        if (!EraContent.hasNether(era)) {
            cir.setReturnValue(null);
        }
    }
}
