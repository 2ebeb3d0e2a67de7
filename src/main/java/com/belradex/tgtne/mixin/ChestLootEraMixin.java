package com.belradex.tgtne.mixin;

import com.belradex.tgtne.era.EraFeatures;
import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraLootTables;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Era-accurate chest contents, applied at the vanilla loot-unpacking hook.
 *
 * {@code unpackLootTable} is declared on the {@link RandomizableContainer}
 * interface, so the injection targets the interface and is applied to every
 * implementer. When the era has data for the container's loot table, the
 * vanilla roll is cancelled and the container is filled via {@link EraLootTables}.
 *
 * Matching keys off the last path segment of the loot-table id ("dungeon",
 * "jungle_temple", …); only tables whose path contains "chest" are considered.
 */
@Mixin(RandomizableContainer.class)
public interface ChestLootEraMixin {

    @Inject(method = "unpackLootTable", at = @At("HEAD"), cancellable = true)
    private void tgtne_eraLootTable(Player player, CallbackInfo ci) {
        // An era fill is already in progress: leave this unpack alone.
        if (Boolean.TRUE.equals(EraLootTables.FILLING.get()))
            return;
        // The cast through Object lets this interface mixin reach the container it is applied to.
        RandomizableContainer self = (RandomizableContainer) (Object) this;
        ResourceKey<LootTable> key = self.getLootTable();
        Level level = self.getLevel();
        if (key == null || level == null || level.getServer() == null)
            return; // no loot table, no level, or not on the server

        MinecraftEra era = EraFeatures.eraOf(level);
        if (era == null) return;

        // For example, "chests/village/village_weaponsmith" gives tableName "village_weaponsmith",
        // and a path without '/' is used whole.
        String name = key.identifier().getPath();
        int slash = name.lastIndexOf('/');
        String tableName = slash < 0 ? name : name.substring(slash + 1);

        // Leave every loot table whose path does not mention "chest" untouched.
        if (!name.contains("chest")) return;
        if (!EraLootTables.has(tableName, era)) return; // era has no such data: vanilla roll

        long seed = self.getLootTableSeed();
        // A seed of 0 means no fixed seed, so a fresh random is used. Any other seed replays the
        // same roll.
        RandomSource random = seed == 0L ? RandomSource.create() : RandomSource.create(seed);
        // When fill returns false, the table stays set and vanilla rolls it as usual.
        if (EraLootTables.fill(self, random, tableName, era)) {
            // Consume the table as an unpack would, so vanilla does not roll it again.
            self.setLootTable(null);
            self.setLootTableSeed(0L);
            ci.cancel();
        }
    }
}
