/*
 * Runs /locatevillage through the server's command dispatcher as a player whose system messages
 * are captured, on a TestGame server whose overworld era is set first. A successful reply is
 * parsed for its coordinates and distance, then checked against EraVillages. The start must be a
 * real village start above the era's sea level, and no accepted start in the 3x3 cells around the
 * player may be nearer. Eras without legacy villages, and levels other than the overworld, get one
 * explanatory reply instead.
 */
package com.belradex.tgtne.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.world.EraVillages;
import com.belradex.tgtne.world.EraWorldData;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command typed through the dispatcher that the entrypoint's registration callback filled. */
class LocateVillageCommandTest {

    @TempDir
    Path world;

    /** Types the command as a player standing at x, z of the level and returns its chat replies. */
    private static List<String> locate(ServerLevel level, double x, double z) {
        List<String> replies = new ArrayList<>();
        // Overriding sendSystemMessage collects each reply as plain text in place of sending it.
        ServerPlayer player = new ServerPlayer(level) {
            @Override
            public void sendSystemMessage(Component message) {
                replies.add(message.getString());
            }
        };
        player.setPos(x, 70, z);
        level.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), "/locatevillage");
        return replies;
    }

    private MinecraftServer serverIn(String eraId) {
        MinecraftServer server = TestGame.server(world);
        // The era is set on the overworld's data before the command runs, since the command reads
        // it from there.
        EraWorldData.getOrCreate(server.overworld()).setCurrentEra(EraRegistry.byId(eraId).orElseThrow());
        return server;
    }

    @Test
    void legacyVillageEraRepliesWithTheNearestVillageStart() {
        ServerLevel overworld = serverIn("beta_1_8").overworld();
        long seed = overworld.getSeed();
        List<String> replies = locate(overworld, -700.5, 900.5);

        assertEquals(1, replies.size(), replies.toString());
        // Matches replies such as "[x, y, z] (N blocks", capturing the three coordinates and the
        // distance.
        Matcher m = Pattern.compile("\\[(-?\\d+), (-?\\d+), (-?\\d+)] \\((\\d+) blocks").matcher(replies.get(0));
        assertTrue(m.find(), replies.get(0));
        int x = Integer.parseInt(m.group(1));
        int y = Integer.parseInt(m.group(2));
        int z = Integer.parseInt(m.group(3));
        int distance = Integer.parseInt(m.group(4));
        // x >> 4 is a floored division by 16, so negative blocks map to the right chunk; for
        // example, -701 >> 4 = -44.
        assertTrue(EraVillages.isVillageStart(seed, x >> 4, z >> 4));
        var era = EraWorldData.getOrCreate(overworld).getCurrentEra();
        assertTrue(y > EraVillages.seaLevelFor(era));
        // No accepted start of the cells around the player's (block -701, 900: cell -2, 1) is nearer.
        var biomes = overworld.getChunkSource().getGenerator().getBiomeSource();
        var sampler = overworld.getChunkSource().randomState().sampler();
        // Cells -3..-1 by 0..2 are the 3x3 neighbourhood around the player's cell (-2, 1).
        for (int cx = -3; cx <= -1; cx++) {
            for (int cz = 0; cz <= 2; cz++) {
                int[] start = EraVillages.startChunkForCell(seed, cx, cz);
                // The centre block of the start chunk: chunk * 16 + 8.
                int sx = start[0] * 16 + 8, sz = start[1] * 16 + 8;
                // A negative result means the start is rejected; only accepted starts compete on
                // distance.
                if (EraVillages.acceptStart(era, seed, biomes, sampler, sx, sz, null) >= 0) {
                    // The distance from the player's block (-701, 900), truncated to int, must be
                    // at least the reported distance.
                    assertTrue((int) Math.hypot(sx + 701, sz - 900) >= distance);
                }
            }
        }
    }

    @Test
    void eraBeforeLegacyVillagesFailsWithTheReason() {
        MinecraftServer server = serverIn("beta_1_7_3");
        assertEquals(List.of("The era Beta 1.7.3 (Pistons) has no legacy villages: they generate from b1.8.1 until 1.14.4."),
                locate(server.overworld(), 0.5, 0.5));
    }

    @Test
    void otherDimensionsFail() {
        MinecraftServer server = serverIn("beta_1_8");
        // Every level is visited, but only the Nether's reply is checked.
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().equals(Level.NETHER)) {
                assertEquals(List.of("Legacy villages generate only in the overworld."), locate(level, 0.5, 0.5));
            }
        }
    }
}
