// Stand-in for the host's net.minecraft.commands.CommandSourceStack: only what this mod calls (see README, "stubs/").
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command; replies go to the player's chat. */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public void sendFailure(Component message) {
        player.sendSystemMessage(message);
    }
}
