// Stand-in for the Bukkit server: events name one; the PluginManager stand-in keeps the handlers.
package org.bukkit.event;

public class HandlerList {
}
