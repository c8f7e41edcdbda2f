// Stand-in for the Bukkit server: a piston pulls back; a sticky one pulls the block two steps out.
package org.bukkit.event.block;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;

public class BlockPistonRetractEvent extends BlockEvent implements Cancellable {
	private final BlockFace direction;

	public BlockPistonRetractEvent(Block piston, BlockFace direction) {
		super(piston);
		this.direction = direction;
	}

	public BlockFace getDirection() {
		return direction;
	}

	public Location getRetractLocation() {
		return getBlock().getRelative(direction).getRelative(direction).getLocation();
	}
}
