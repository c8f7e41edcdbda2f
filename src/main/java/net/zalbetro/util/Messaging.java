package net.zalbetro.util;

import net.zalbetro.citycraft.CityCraft;

import org.bukkit.entity.Player;

/**
 * Writes to the plug-in's log and sends texts to players.
 */
public class Messaging
{
    public static void log(final Object message)
    {
        CityCraft.plugin.getLogger().info(String.valueOf(message));
    }

    public static void send(final Player player, final String message)
    {
        player.sendMessage(message);
    }
}
