// Stand-in for the host's net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking: only what this mod calls (see README, "stubs/").
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Client side of play payloads: the one stand-in client talks to the server as one player. */
public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static ServerPlayer connectedAs;

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Sends through the serverbound codec to the server as the player the client joined as. */
    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = connectedAs;
        if (player == null) throw new IllegalStateException("Cannot send payloads while not in a world");
        // Fabric sends the payload over the client's connection; here it passes through the codec
        // and straight to ServerPlayNetworking.receive.
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay().transmit(payload));
    }

    /** Stand-in only: the client now plays as {@code player} (null: left the world). */
    public static void connect(ServerPlayer player) {
        connectedAs = player;
    }

    /** Stand-in only: the player the client plays as, or null. */
    public static ServerPlayer connectedAs() {
        return connectedAs;
    }

    /** Stand-in only: hands a payload from the server to the receiver of its type, if any. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's context also gives the client player and a response sender; this one holds the
     * client only.
     */
    public record Context(Minecraft client) {}
}
