// Stand-in for the host's net.minecraft.server.level.ServerPlayer: only what this mod calls (see README, "stubs/").
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** A player on the server, with its connection; chat sent to it is printed. */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return level().getServer();
    }

    /** What the player reads in chat. */
    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }

    /** The stand-in's player owns a world with cheats on, so it has the highest permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4);
    }
}
