package com.belradex.tgtne.world;

import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.era.MinecraftEra;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Era gating for item drops: items the era lacks are removed, or swapped for a substitute the era has
 * (raw iron/gold/copper become their ore blocks in eras before 1.17.1).
 */
public final class EraDrops {

    private EraDrops() {}

    /** Replacement item for a drop the era lacks, and the version from which the original item exists. */
    private record Substitute(String replacement, String from) {}

    private static final Map<String, Substitute> SUBSTITUTES = new HashMap<>();
    static {
        // "from" is the first version that has the raw item. The substitute applies only in eras
        // before it.
        SUBSTITUTES.put("raw_iron", new Substitute("iron_ore", "1.17.1"));
        SUBSTITUTES.put("raw_gold", new Substitute("gold_ore", "1.17.1"));
        SUBSTITUTES.put("raw_copper", new Substitute("copper_ore", "1.17.1"));
    }

    // Rate-limited stats so the gate is verifiable in-game without log spam.
    private static final AtomicInteger substituted = new AtomicInteger();
    private static final AtomicInteger removed = new AtomicInteger();
    private static volatile String lastRemoved = "";

    /**
     * Era-adjust one drop for {@code era}: the stack unchanged when its item exists in the era,
     * a substitute of the same count when one applies, otherwise {@link ItemStack#EMPTY} (drop nothing).
     * A {@code null} era and empty stacks pass through untouched.
     */
    public static ItemStack adjust(MinecraftEra era, ItemStack stack) {
        // A null stack comes back as null.
        if (era == null || stack == null || stack.isEmpty()) return stack;
        Item item = stack.getItem();
        // Items the era has pass through; others get a substitute or are dropped.
        if (EraItems.allowed(era, item)) return stack;

        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        Substitute sub = SUBSTITUTES.get(path);
        // If the era is at or after "from", the item is removed even though a substitute is
        // listed.
        if (sub != null && !EraTimeline.availableAtIndex(sub.from(), EraTimeline.indexOf(era))) {
            Item replacement = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", sub.replacement()));
            // The replacement must itself exist in the era, otherwise the drop is removed.
            if (replacement != null && EraItems.allowed(era, replacement)) {
                substituted.incrementAndGet();
                // Only the item and count carry over to the new stack.
                return new ItemStack(replacement, stack.getCount());
            }
        }
        removed.incrementAndGet();
        lastRemoved = path;
        // Logs on the 1st, 101st, 201st… removal.
        if (removed.get() % 100 == 1) {
            TheGameThatNeverEnds.LOGGER.info("[TGTNE] Era drop gate: {} substituted, {} removed "
                    + "(last: {} in era {})", substituted.get(), removed.get(), lastRemoved,
                    era.versionManifestId());
        }
        return ItemStack.EMPTY;
    }

    /**
     * The era that governs {@code pos} in {@code level}: the per-block era override →
     * the chunk's birth era → the world's current era. May be {@code null}.
     */
    public static MinecraftEra eraAt(ServerLevel level, BlockPos pos) {
        if (level == null || pos == null) return null;
        MinecraftEra era = null;
        LevelChunk chunk = level.getChunkAt(pos);
        if (chunk != null) {
            String id = EraBlockOverrides.get(chunk, pos);
            // An empty override falls back to the birth era. An id the registry does not know
            // yields null and then the current era.
            if (id.isEmpty()) id = EraChunkData.getBirthEraId(chunk);
            if (!id.isEmpty()) era = EraRegistry.byId(id).orElse(null);
        }
        if (era == null) era = EraWorldData.getOrCreate(level).getCurrentEra();
        return era;
    }

    /**
     * The era governing an entity: its own birth era when one is stamped, else the current era of
     * its server level. May be {@code null}.
     */
    public static MinecraftEra eraOf(Entity entity) {
        if (entity == null) return null;
        String id = EraEntityData.getBirthEraId(entity);
        // An unknown id falls back to the level's current era as well.
        MinecraftEra era = id.isEmpty() ? null : EraRegistry.byId(id).orElse(null);
        if (era == null && entity.level() instanceof ServerLevel level) {
            era = EraWorldData.getOrCreate(level).getCurrentEra();
        }
        return era;
    }
}
