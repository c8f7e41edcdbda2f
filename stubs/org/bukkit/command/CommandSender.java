// Stand-in for the Bukkit server: who runs a command.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String node);
}
