// Stand-in for the Bukkit server: an entity explodes; handlers may take blocks out of the list.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityExplodeEvent extends EntityEvent {
	private final Location location;
	private final List<Block> blocks;

	public EntityExplodeEvent(Entity entity, Location location, List<Block> blocks) {
		super(entity);
		this.location = location;
		this.blocks = blocks;
	}

	public Location getLocation() {
		return location;
	}

	public List<Block> blockList() {
		return blocks;
	}
}
