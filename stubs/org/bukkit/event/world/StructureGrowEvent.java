// Stand-in for the Bukkit server: a tree grows; handlers may take blocks out of the list.
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Keeps the location, species and blocks, but drops the bonemeal and player arguments, which
 * Bukkit keeps.
 */
public class StructureGrowEvent extends Event implements Cancellable {
	private final Location location;
	private final TreeType species;
	private final List<BlockState> blocks;

	public StructureGrowEvent(Location location, TreeType species, boolean bonemeal, Player player, List<BlockState> blocks) {
		this.location = location;
		this.species = species;
		this.blocks = blocks;
	}

	public Location getLocation() {
		return location;
	}

	public TreeType getSpecies() {
		return species;
	}

	public List<BlockState> getBlocks() {
		return blocks;
	}
}
