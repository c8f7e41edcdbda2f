// Stand-in for the Bukkit server: every chunk is kept in memory, so it is always loaded.
package org.bukkit;

public class Chunk {
	public boolean isLoaded() {
		return true;
	}
}
