// Stand-in for the Bukkit server: static access to the one running server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server s) {
		server = s;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
}
