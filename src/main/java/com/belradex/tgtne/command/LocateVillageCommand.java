/*
 * Registers /locatevillage for permission level 2 and answers it by repeating the placement checks
 * that EraVillages uses. The search starts from the player's grid cell and scans square rings of
 * cells outward up to SEARCH_CELLS. For each cell it asks EraVillages for the start chunk and
 * whether a village is accepted there, keeping the nearest accepted centre. groundAt then supplies
 * a height for the reported position. The command's result is the distance in blocks, or 0 on any
 * failure.
 */
package com.belradex.tgtne.command;

import com.belradex.tgtne.era.MinecraftEra;
import com.belradex.tgtne.world.EraVillages;
import com.belradex.tgtne.world.EraWorldData;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * {@code /locatevillage}: the nearest legacy village around the player. Legacy villages are built
 * during decoration, not placed as structures, so the game's own locate cannot find them; this
 * walks the village grid with the rules {@link EraVillages} builds by.
 */
public final class LocateVillageCommand {

    /** A village grid cell is 32 chunks wide. */
    private static final int CELL_BLOCKS = 32 * 16;
    /** How many cells out from the player's cell the search goes. */
    private static final int SEARCH_CELLS = 8;
    /** Names of the village styles acceptStart returns. */
    private static final String[] STYLES = {"plains", "desert", "savanna", "taiga"};

    private LocateVillageCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("locatevillage")
                .requires(source -> source.hasPermission(2))
                .executes(context -> locate(context.getSource())));
    }

    private static int locate(CommandSourceStack source) throws CommandSyntaxException {
        ServerLevel level = source.getLevel();
        if (!level.dimension().equals(Level.OVERWORLD)) {
            source.sendFailure(Component.literal("Legacy villages generate only in the overworld."));
            return 0;
        }
        MinecraftEra era = EraWorldData.getOrCreate(level).getCurrentEra();
        if (!EraVillages.legacyVillageEra(era)) {
            source.sendFailure(Component.literal("The era " + era.displayName()
                    + " has no legacy villages: they generate from " + EraVillages.VILLAGES_FROM
                    + " until " + EraVillages.JIGSAW_VILLAGES_FROM + "."));
            return 0;
        }

        // The same seed, biome source and climate sampler that worldgen builds the villages from.
        long seed = level.getSeed();
        BiomeSource biomes = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler sampler = level.getChunkSource().randomState().sampler();
        BlockPos from = source.getPlayerOrException().blockPosition();
        // floorDiv puts negative coordinates in the right cell: x = -1 gives cell -1, not 0.
        int cellX = Math.floorDiv(from.getX(), CELL_BLOCKS);
        int cellZ = Math.floorDiv(from.getZ(), CELL_BLOCKS);

        int[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int ring = 0; ring <= SEARCH_CELLS; ring++) {
            // Every cell of this ring is at least ring - 1 cells away, so none can beat a nearer find.
            if (bestDistance <= (ring - 1) * CELL_BLOCKS) break;
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Only the perimeter of the square is visited, 8 × ring cells for ring ≥ 1,
                    // because the inner cells were handled in earlier rings.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    int[] start = EraVillages.startChunkForCell(seed, cellX + dx, cellZ + dz);
                    // The village centre, as EraVillages checks and builds it.
                    int x = start[0] * 16 + 8;
                    int z = start[1] * 16 + 8;
                    double distance = Math.hypot(x - from.getX(), z - from.getZ());
                    // acceptStart is only called for centres that would beat the current best.
                    if (distance >= bestDistance) continue;
                    // A negative result means the cell has no village. Any other value indexes
                    // STYLES.
                    int style = EraVillages.acceptStart(era, seed, biomes, sampler, x, z, null);
                    if (style >= 0) {
                        best = new int[] {x, z, style};
                        bestDistance = distance;
                    }
                }
            }
        }
        if (best == null) {
            source.sendFailure(Component.literal("No legacy village within "
                    + SEARCH_CELLS * CELL_BLOCKS + " blocks."));
            return 0;
        }

        // The height is worked out only for the winning centre.
        int y = EraVillages.groundAt(era, seed, biomes, sampler, best[0], best[1]);
        // The distance is truncated, so 700.9 is reported and returned as 700.
        int distance = (int) bestDistance;
        Component message = Component.literal("The nearest legacy village (" + STYLES[best[2]] + ") is at ["
                + best[0] + ", " + y + ", " + best[1] + "] (" + distance + " blocks away)");
        source.sendSuccess(() -> message, false);
        return distance;
    }
}
