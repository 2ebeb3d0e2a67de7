/*
 * Checks two client GUI behaviours on TestGame's runtime. The first builds a MerchantMenu with 39
 * movable slots and two offers, sets an era before 1.14.4, and constructs LegacyMerchantScreen on
 * that menu. It then checks the slot positions, the page buttons and the labels. The second points
 * the version manifest at a local HTTP server that holds every request on a latch, then primes the
 * era pool. EraLoadingScreen must block screen input and draw its progress until the latch is
 * released. Both tests swap global state (the client player, a system property, a config flag) and
 * restore it in finally blocks.
 */
package com.belradex.tgtne.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belradex.tgtne.TestGame;
import com.belradex.tgtne.client.era.ClientEraState;
import com.belradex.tgtne.client.era.EraLoadingScreen;
import com.belradex.tgtne.client.era.EraResourceManager;
import com.belradex.tgtne.client.mixin.SlotPositionAccessor;
import com.belradex.tgtne.config.TGTNEConfig;
import com.belradex.tgtne.era.EraRegistry;
import com.belradex.tgtne.world.EraTimeline;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The legacy trading screen and the era loading veil, as their mixins open and draw them. */
class LegacyScreensTest {

    @BeforeAll
    static void init() {
        TestGame.init();
    }

    @Test
    void beforeListTradingAMerchantOpensTheLegacyScreenOnTheSameMenu() {
        Minecraft mc = Minecraft.getInstance();
        Player before = mc.player;
        // The slots and screens take this player's inventory; the earlier player is put back in
        // finally.
        mc.player = new Player(null);
        try {
            MerchantMenu menu = new MerchantMenu();
            // 39 slots is 3 trade slots plus 27 inventory and 9 hotbar slots; i % 36 only wraps
            // the container index, since the test checks positions alone.
            for (int i = 0; i < 39; i++) menu.slots.add(new MovableSlot(mc.player.getInventory(), i % 36));
            ItemStack cost = new ItemStack(Items.DIAMOND);
            // Two offers give the screen a second page for the forward button to reach.
            menu.getOffers().add(new MerchantOffer(cost, ItemStack.EMPTY, new ItemStack(Items.BREAD), 0, 4));
            menu.getOffers().add(new MerchantOffer(cost, ItemStack.EMPTY, new ItemStack(Items.APPLE), 4, 4));
            MerchantScreen modern = new MerchantScreen(menu, mc.player.getInventory(), Component.literal("Villager"));

            // MerchantScreenEraMixin: before 1.14.4 the legacy screen takes the modern one's menu.
            ClientEraState.update("release_1_8_9", 0, 480000);
            // Confirms that release 1.8.9 is before 1.14.4, the case in which the legacy screen
            // replaces the modern one.
            assertFalse(EraTimeline.availableAtIndex("1.14.4", EraTimeline.indexOf(ClientEraState.getCurrent())));
            // Construction alone moves the slots: the positions are checked before init is called.
            LegacyMerchantScreen screen = new LegacyMerchantScreen(modern.getMenu(),
                    mc.player.getInventory(), modern.getTitle());
            // Costs and result in one row, then the inventory, then the hotbar.
            assertEquals(List.of(120, 53), List.of(menu.slots.get(2).x, menu.slots.get(2).y));
            // Slot 13 is the eleventh inventory slot (index 10), so it sits at row 1, column 1 of
            // nine; slot 30 is the first hotbar slot.
            assertEquals(List.of(26, 102), List.of(menu.slots.get(13).x, menu.slots.get(13).y));
            assertEquals(List.of(8, 142), List.of(menu.slots.get(30).x, menu.slots.get(30).y));

            screen.init();
            // The forward button is expected to be the first child and the back button the second.
            AbstractButton forward = (AbstractButton) screen.children().get(0);
            AbstractButton back = (AbstractButton) screen.children().get(1);
            // containerTick sets button visibility from the page: on the first of two offers only
            // forward shows, and on the last only back shows.
            screen.containerTick();
            assertTrue(forward.visible);
            assertFalse(back.visible);
            forward.onPress(null);
            screen.containerTick();
            assertFalse(forward.visible);
            assertTrue(back.visible);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320, 240);
            screen.extractLabels(graphics, 0, 0);
            assertEquals(List.of("Villager", "container.inventory"), graphics.drawnText());
        } finally {
            mc.player = before;
        }
    }

    @Test
    void whileErasArePrimedTheVeilCoversScreensAndSwallowsTheirInput() throws Exception {
        // The first era's jar is asked for from a server that answers only when released.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the OS choose a free port, which is read back through getAddress for the
        // manifest URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try {
                // Every request waits here until the latch is released, which keeps the first
                // era's download pending so the veil stays up.
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // After release, the reply is a 404 with no body (-1), so the pending download fails
            // and priming can finish.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // A cached pool keeps blocked handlers from stopping new requests from being accepted.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        String manifest = System.getProperty("tgtne.versionManifest");
        System.setProperty("tgtne.versionManifest", "http://127.0.0.1:" + http.getAddress().getPort() + "/m.json");
        // Downloads are enabled only for this test; finally turns them off again.
        TGTNEConfig.get().downloadTextures = true;
        try {
            Minecraft mc = Minecraft.getInstance();
            MerchantScreen screen = new MerchantScreen(new MerchantMenu(), null, Component.literal("Villager"));
            // BEFORE_INIT is where Fabric screen listeners attach their per-screen mouse and
            // keyboard callbacks, so it must fire before those invokers are queried.
            ScreenEvents.BEFORE_INIT.invoker().beforeInit(mc, screen, 320, 240);
            // Priming runs in the background, so await polls until the veil's state changes.
            EraResourceManager.primePool(EraRegistry.first());
            await(true);
            assertFalse(ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, null));
            assertFalse(ScreenMouseEvents.allowMouseRelease(screen).invoker().allowMouseRelease(screen, null));
            assertFalse(ScreenKeyboardEvents.allowKeyPress(screen).invoker().allowKeyPress(screen, null));
            // LoadingOverlayEraMixin and ScreenExtractProgressMixin draw the veil while it blocks.
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320, 240);
            EraLoadingScreen.render(graphics);
            assertEquals("The Game That Never Ends", graphics.drawnText().get(0));
            // The count reads 0 because the first era's download is still held on the latch.
            assertEquals("Preparing eras   0 / " + EraRegistry.all().size(), graphics.drawnText().get(1));

            release.countDown();
            await(false);
            assertTrue(ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, null));
            // Runs the tasks that priming queued on the client thread.
            mc.runTasks();
        } finally {
            // Counting down again frees any handler still waiting after a failed assertion; a
            // second countDown on a released latch does nothing.
            release.countDown();
            TGTNEConfig.get().downloadTextures = false;
            if (manifest == null) System.clearProperty("tgtne.versionManifest");
            else System.setProperty("tgtne.versionManifest", manifest);
            http.stop(0);
        }
    }

    private static void await(boolean blocking) throws InterruptedException {
        // Polls every 10 ms, up to 3000 times (about 30 seconds), and then asserts, so a timeout
        // fails with the mismatched state.
        for (int i = 0; i < 3000 && EraLoadingScreen.blocking() != blocking; i++) Thread.sleep(10);
        assertEquals(blocking, EraLoadingScreen.blocking());
    }

    /** A slot as SlotPositionAccessor makes it: its final position can be moved. */
    private static final class MovableSlot extends Slot implements SlotPositionAccessor {
        /**
         * Slots start at (0, 0); the legacy screen moves them through the accessor methods.
         */
        MovableSlot(Container container, int index) {
            super(container, index, 0, 0);
        }

        @Override
        public void tgtne_setX(int x) {
            move("x", x);
        }

        @Override
        public void tgtne_setY(int y) {
            move("y", y);
        }

        /**
         * Slot's x and y are set by reflection, and a failure to find or set the field becomes an
         * IllegalStateException.
         */
        private void move(String name, int value) {
            try {
                Field field = Slot.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setInt(this, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
