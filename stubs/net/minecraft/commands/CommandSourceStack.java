// Stand-in for the host's net.minecraft.commands.CommandSourceStack: only what this mod calls (see README, "stubs/").
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command, in which level and with which permission level; replies go to the player's chat. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerLevel getLevel() {
        return player.level();
    }

    /** The stand-in's sources are always players, so this never throws. */
    public ServerPlayer getPlayerOrException() {
        return player;
    }

    /**
     * Ignores broadcastToAdmins, while the host may also tell other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        player.sendSystemMessage(message.get());
    }

    /**
     * Sent unstyled, while the host colours failure messages red.
     */
    public void sendFailure(Component message) {
        player.sendSystemMessage(message);
    }
}
