/*
 * Fills a blacksmith chest at a given position with random loot from a fixed weighted table. The
 * table is first narrowed to entries allowed in the world's era, then its weights are summed once.
 * Between three and eight weighted picks are made, each becoming one stack of random size that is
 * dropped into a random empty slot.
 */
package com.belradex.tgtne.world;

import com.belradex.tgtne.era.MinecraftEra;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Weighted loot for legacy village chests, filtered by the world's era.
 */
public final class LegacyVillageLoot {
    /**
     * The weight is the entry's relative share of the total roll, min and max bound the stack size
     * inclusively, and a null addedAt means no version gate.
     */
    private record Entry(Item item, int weight, int min, int max, String addedAt) {}

    // Weighted entries with stack size ranges; an entry with a version only appears from that
    // version on.
    private static final List<Entry> BLACKSMITH = List.of(
            new Entry(Items.DIAMOND, 3, 1, 3, null),
            new Entry(Items.IRON_INGOT, 10, 1, 5, null),
            new Entry(Items.GOLD_INGOT, 5, 1, 3, null),
            new Entry(Items.BREAD, 15, 1, 3, null),
            new Entry(Items.APPLE, 15, 1, 3, null),
            new Entry(Items.IRON_PICKAXE, 5, 1, 1, null),
            new Entry(Items.IRON_SWORD, 5, 1, 1, null),
            new Entry(Items.IRON_CHESTPLATE, 5, 1, 1, null),
            new Entry(Items.IRON_HELMET, 5, 1, 1, null),
            new Entry(Items.IRON_LEGGINGS, 5, 1, 1, null),
            new Entry(Items.IRON_BOOTS, 5, 1, 1, null),
            new Entry(Items.OBSIDIAN, 5, 3, 7, null),
            new Entry(Items.OAK_SAPLING, 5, 3, 7, null),
            new Entry(Items.SADDLE, 3, 1, 1, null),
            new Entry(Items.IRON_HORSE_ARMOR, 1, 1, 1, "1.6.4"),
            new Entry(Items.GOLDEN_HORSE_ARMOR, 1, 1, 1, "1.6.4"),
            new Entry(Items.DIAMOND_HORSE_ARMOR, 1, 1, 1, "1.6.4")
    );

    private LegacyVillageLoot() {}

    /**
     * Puts 3 to 8 weighted stacks into random empty slots of the chest at {@code pos}; a stack
     * is dropped when 8 tries find no empty slot.
     */
    public static void fillBlacksmithChest(WorldGenLevel level, RandomSource random, BlockPos pos, MinecraftEra era) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // A missing block entity, or one that is not a Container, leaves nothing to fill.
        if (!(blockEntity instanceof Container chest)) {
            return;
        }

        List<Entry> allowed = allowedEntries(BLACKSMITH, era);
        // Every table weight is positive, so a non-empty list always gives a positive total, which
        // random.nextInt requires.
        if (allowed.isEmpty()) {
            return;
        }
        int total = allowed.stream().mapToInt(Entry::weight).sum();
        // nextInt(6) yields 0 to 5, giving 3 to 8 rolls.
        int rolls = 3 + random.nextInt(6);
        for (int i = 0; i < rolls; i++) {
            Entry entry = pick(allowed, total, random);
            if (entry == null) {
                continue;
            }
            // For obsidian (3 to 7), nextInt(5) adds 0 to 4, so the count lands in 3 to 7.
            int count = entry.min() + random.nextInt(entry.max() - entry.min() + 1);
            ItemStack stack = new ItemStack(entry.item(), count);
            // Slots are drawn independently and may repeat, so if all 8 draws hit filled slots,
            // this stack is discarded.
            for (int attempt = 0; attempt < 8; attempt++) {
                int slot = random.nextInt(chest.getContainerSize());
                if (chest.getItem(slot).isEmpty()) {
                    chest.setItem(slot, stack);
                    break;
                }
            }
        }
    }

    private static List<Entry> allowedEntries(List<Entry> entries, MinecraftEra era) {
        List<Entry> out = new ArrayList<>();
        int index = EraTimeline.indexOf(era);
        for (Entry entry : entries) {
            // A version-gated entry is kept only when the timeline reports its version reached at
            // the era's index; it must still pass the item check below.
            if (entry.addedAt() != null && !EraTimeline.availableAtIndex(entry.addedAt(), index)) {
                continue;
            }
            if (EraItems.allowed(era, entry.item())) {
                out.add(entry);
            }
        }
        return out;
    }

    private static Entry pick(List<Entry> entries, int total, RandomSource random) {
        // Trace with the full table: roll 12 drops to 9 after diamond (3), then to -1 after iron
        // ingot (10), so iron ingot is chosen.
        int roll = random.nextInt(total);
        for (Entry entry : entries) {
            roll -= entry.weight();
            if (roll < 0) {
                return entry;
            }
        }
        // Reached only if total exceeds the summed weights; the caller skips a null result.
        return null;
    }
}
