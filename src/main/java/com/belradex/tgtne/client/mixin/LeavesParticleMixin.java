package com.belradex.tgtne.client.mixin;

import com.belradex.tgtne.client.era.EraTint;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraTimeline;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Era emitters: falling leaf particles only appear in eras that had them.
 *
 * Cherry leaves from 1.20.1, pale oak leaves from 1.21.4, all other leaves
 * from 1.21.5; the era is taken at the leaf's position.
 */
@Mixin(LeavesBlock.class)
public class LeavesParticleMixin {
	/**
	 * Cancelling at HEAD suppresses only this call's particles. The leaf block itself is
	 * unaffected.
	 */
	@Inject(method = "makeFallingLeavesParticles", at = @At("HEAD"), cancellable = true)
	private void tgtne_gateFallingLeaves(Level level, BlockPos pos, RandomSource random, BlockState state, BlockPos exposedPos, CallbackInfo ci) {
		MinecraftEra era = EraTint.eraAt(pos);
		// With no era known at the position, vanilla behaviour is kept.
		if (era == null) return;
		int index = EraTimeline.indexOf(era);
		// Cherry and pale oak are tested first; otherwise the 1.21.5 gate in the final branch
		// would apply to them too.
		if (state.is(Blocks.CHERRY_LEAVES)) {
			if (!EraTimeline.availableAtIndex("1.20.1", index)) ci.cancel();
		} else if (state.is(Blocks.PALE_OAK_LEAVES)) {
			if (!EraTimeline.availableAtIndex("1.21.4", index)) ci.cancel();
		} else if (!EraTimeline.availableAtIndex("1.21.5", index)) {
			ci.cancel();
		}
	}
}
