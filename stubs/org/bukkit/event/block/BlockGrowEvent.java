// Stand-in for the Bukkit server: a crop or plant block grows.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;

public class BlockGrowEvent extends BlockEvent implements Cancellable {
	private final BlockState newState;

	public BlockGrowEvent(Block block, BlockState newState) {
		super(block);
		this.newState = newState;
	}

	public BlockState getNewState() {
		return newState;
	}
}
