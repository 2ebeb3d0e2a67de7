/*
 * Tests the rules the era features rest on. A server level takes its era from saved data, and a
 * client level takes it from ClientEraState. An empty stack is never stamped, and a stamp the
 * registry does not know reads as no era. A missing config file is rewritten with defaults, and a
 * bad value falls back to its default without stopping the other keys. TestGame.init runs once for
 * the whole class.
 */
package com.belradex.tgtne.era;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.TheGameThatNeverEnds;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.config.TGTNEConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the era jobs rest on: which era a level is in, item birth eras, and the config file. */
class EraRulesTest {

    @BeforeAll
    static void start() {
        TestGame.init();
    }

    @Test
    void aServerLevelReadsItsSavedEraAndAClientLevelTheClientsState(@TempDir Path world) {
        // LevelMixin's check on a fresh world, which starts in the first era.
        assertTrue(EraFeatures.active(TestGame.server(world).overworld(), EraFeature.ALWAYS_DAY));

        // The client entrypoint points client levels at ClientEraState.
        ClientEraState.update("release_1_0", 0, 480000);
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        // The entity has no era of its own here; it answers through its client level, so it
        // follows ClientEraState.
        Entity entity = new Entity(EntityType.ZOMBIE, level);
        assertEquals("release_1_0", EraFeatures.eraOf(level).id());
        // release_1_0 keeps OLD_SWIMMING but not ALWAYS_DAY, while the fresh server world above
        // has ALWAYS_DAY.
        assertTrue(EraFeatures.active(entity, EraFeature.OLD_SWIMMING));
        assertFalse(EraFeatures.active(entity, EraFeature.ALWAYS_DAY));
    }

    @Test
    void anEmptyStackGetsNoStampAndAStampNamingNoKnownEraReadsAsNone() {
        EraComponents.stampIfAbsent(ItemStack.EMPTY, EraRegistry.byId("classic_0_30").orElseThrow());
        // ItemStack.EMPTY is a shared constant, so this shows the stamp call wrote nothing to it.
        assertNull(ItemStack.EMPTY.get(EraComponents.BIRTH_ERA));
        ItemStack stack = new ItemStack(Items.DIAMOND);
        stack.set(EraComponents.BIRTH_ERA, "no_such_era");
        // eraOf resolves the stored id through the registry and gives null for an unknown id
        // rather than throwing.
        assertNull(EraComponents.eraOf(stack));
    }

    @Test
    void aMissingConfigIsWrittenWithDefaultsAndABadValueKeepsItsDefault() throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(TheGameThatNeverEnds.MOD_ID + ".properties");
        // The real config text is kept and written back in finally, and then reloaded, so the file
        // and the loaded values are restored even when an assertion fails.
        String kept = Files.readString(file);
        try {
            Files.delete(file);
            TGTNEConfig.load();
            assertTrue(Files.readString(file).contains("eraCycleTicks=480000"));
            assertEquals(480000L, TGTNEConfig.get().eraCycleTicks);

            // eraCycleTicks=soon is not a number and keeps 480000, while the other three keys in
            // the same file are still applied.
            Files.writeString(file, "eraCycleTicks=soon\nskipDays=2\nshowEraHud=yes\ndownloadTextures=false\n");
            TGTNEConfig.load();
            assertEquals(480000L, TGTNEConfig.get().eraCycleTicks);
            assertEquals(2, TGTNEConfig.get().skipDays);
            assertTrue(TGTNEConfig.get().showEraHud);
            assertFalse(TGTNEConfig.get().downloadTextures);
        } finally {
            Files.writeString(file, kept);
            TGTNEConfig.load();
        }
    }
}
