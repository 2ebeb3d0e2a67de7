/*
 * Registers a string item component holding an era id and provides two helpers for it.
 * stampIfAbsent writes an era's id once, and eraOf turns the stored id back into a MinecraftEra
 * through EraRegistry. Both do nothing, or return null, until register() has run.
 */
package com.belradex.tgtne.era;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.ItemStack;

/** The item data component that records the era an item stack was born in (an era id). */
public final class EraComponents {

    /** Null until {@link #register()} runs at mod initialisation. */
    public static DataComponentType<String> BIRTH_ERA;

    private EraComponents() {
    }

    public static void register() {
        // Saved with the stack and sent to clients, which read it to pick the item's era look.
        BIRTH_ERA = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, TheGameThatNeverEnds.id("birth_era"),
                DataComponentType.<String>builder()
                        .persistent(Codec.STRING)
                        .networkSynchronized(ByteBufCodecs.STRING_UTF8)
                        .build());
    }

    /** Stamps the era on a non-empty stack that has none yet; an existing stamp is kept. */
    public static void stampIfAbsent(ItemStack stack, MinecraftEra era) {
        // The first stamp wins: stamping again in a later era keeps the original id.
        if (BIRTH_ERA == null || stack == null || stack.isEmpty() || era == null) return;
        if (stack.get(BIRTH_ERA) == null) {
            stack.set(BIRTH_ERA, era.id());
        }
    }

    /** The stack's birth era, or null when it has no stamp or the stamp names no known era. */
    public static MinecraftEra eraOf(ItemStack stack) {
        if (BIRTH_ERA == null || stack == null || stack.isEmpty()) return null;
        String id = stack.get(BIRTH_ERA);
        // An id with no matching registry entry gives null instead of an error.
        return id == null ? null : EraRegistry.byId(id).orElse(null);
    }
}
