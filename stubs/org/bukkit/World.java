// Stand-in for the Bukkit server: a world whose blocks are kept in memory, air until set.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
	private final String name;
	private final Location spawn;
	/** type id, data and (for signs) lines of each block that is not air, keyed "x,y,z" */
	private final Map<String, Object[]> blocks = new HashMap<String, Object[]>();
	private final List<Entity> entities = new ArrayList<Entity>();

	public World(String name) {
		this.name = name;
		this.spawn = new Location(this, 0, 64, 0);
	}

	public String getName() {
		return name;
	}

	/**
	 * The stand-in's own store, read and written by Block and BlockState.
	 */
	public Map<String, Object[]> getBlocks() {
		return blocks;
	}

	public Location getSpawnLocation() {
		return spawn.clone();
	}

	public int getMaxHeight() {
		return 256;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location loc) {
		return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	/**
	 * Live list: Entity.remove takes the entity out of it.
	 */
	public List<Entity> getEntities() {
		return entities;
	}

	/**
	 * A small tree for every type: a trunk of four logs and a 3x3 crown of leaves on its top two
	 * layers, all handed to the delegate.
	 */
	public boolean generateTree(Location loc, TreeType type, BlockChangeDelegate delegate) {
		int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
		for (int i = 0; i < 4; i++)
			delegate.setTypeIdAndData(x, y + i, z, Material.LOG.getId(), 0);
		for (int dy = 3; dy <= 4; dy++)
			for (int dx = -1; dx <= 1; dx++)
				for (int dz = -1; dz <= 1; dz++)
					if (delegate.isEmpty(x + dx, y + dy, z + dz) && !(dx == 0 && dz == 0 && dy == 3))
						delegate.setTypeIdAndData(x + dx, y + dy, z + dz, Material.LEAVES.getId(), 0);
		return true;
	}
}
