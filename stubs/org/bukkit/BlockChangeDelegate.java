// Stand-in for the Bukkit server: receives the blocks of a generated tree.
package org.bukkit;

public interface BlockChangeDelegate {
	boolean setTypeIdAndData(int x, int y, int z, int typeId, int data);

	boolean isEmpty(int x, int y, int z);
}
