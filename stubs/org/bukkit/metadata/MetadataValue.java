// Stand-in for the Bukkit server: a value a plug-in attaches to a player.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	Object value();

	Plugin getOwningPlugin();
}
