package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.EraComponents;
import com.belradex.tgtne.era.EraFeature;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraWorldData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Era gameplay rules applied to the player entity (server side):
 * <ul>
 *   <li>{@link EraFeature#NO_HUNGER} — keep the food bar full;</li>
 *   <li>{@link EraFeature#NO_FALL_DAMAGE} — no fall damage;</li>
 *   <li>{@link EraFeature#OLD_COMBAT} — no attack cooldown: the attack strength scale is a
 *       constant 1, so attacks are always full-damage;</li>
 *   <li>{@link EraFeature#NO_SPRINT} — clear the sprint flag each server tick.</li>
 * </ul>
 */
@Mixin(Player.class)
public abstract class PlayerMixin {

    @Shadow
    public abstract FoodData getFoodData();

    // Era rules enforced per player tick.
    @Inject(method = "tick", at = @At("HEAD"))
    private void tgtne_playerTick(CallbackInfo ci) {
        Player self = (Player) (Object) this;
        // Client-side players are skipped. The era is read from the world data of the level the
        // player is in.
        if (!(self.level() instanceof ServerLevel sl)) return;
        MinecraftEra era = EraWorldData.getOrCreate(sl).getCurrentEra();

        if (era.has(EraFeature.NO_HUNGER)) {
            // 20 is a full food bar, and 5.0 is the saturation a new player starts with.
            getFoodData().setFoodLevel(20);
            getFoodData().setSaturation(5.0f);
        }
        // Sprint is cleared at HEAD every server tick, so a sprint request lasts at most until the
        // next tick.
        if (era.has(EraFeature.NO_SPRINT) && self.isSprinting()) {
            self.setSprinting(false);
        }

        // Once a second: stamp the current era on carried items that have none yet.
        if (self.tickCount % 20 == 0) {
            stampInventory(self, era);
        }
    }

    private static void stampInventory(Player player, MinecraftEra era) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            EraComponents.stampIfAbsent(inv.getItem(i), era);
        }
    }

    @Inject(method = "causeFallDamage", at = @At("HEAD"), cancellable = true)
    private void tgtne_noFallDamage(double fallDistance, float multiplier, DamageSource source,
                                    CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        if (self.level() instanceof ServerLevel sl
                && EraWorldData.getOrCreate(sl).getCurrentEra().has(EraFeature.NO_FALL_DAMAGE)) {
            // Returning false means no damage, and vanilla's fall-damage logic never runs.
            cir.setReturnValue(false); // no damage
        }
    }

    // No attack cooldown in old-combat eras. weaponEra wins so an era-stamped weapon always
    // follows its own era's rules.
    @Inject(method = "getAttackStrengthScale", at = @At("HEAD"), cancellable = true)
    private void tgtne_oldCombat(float adjustedTick, CallbackInfoReturnable<Float> cir) {
        Player self = (Player) (Object) this;
        // The weapon stamp check needs no ServerLevel, so it also applies on the client. The
        // world-era fallback below applies only on the server.
        MinecraftEra weaponEra = EraComponents.eraOf(self.getMainHandItem());
        if (weaponEra != null) {
            if (weaponEra.has(EraFeature.OLD_COMBAT)) {
                cir.setReturnValue(1.0f);
            }
            // A stamped weapon whose era lacks OLD_COMBAT keeps the normal cooldown, even in an
            // old-combat world.
            return;
        }
        if (self.level() instanceof ServerLevel sl
                && EraWorldData.getOrCreate(sl).getCurrentEra().has(EraFeature.OLD_COMBAT)) {
            cir.setReturnValue(1.0f);
        }
    }
}
