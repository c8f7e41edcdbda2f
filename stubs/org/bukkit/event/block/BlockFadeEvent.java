// Stand-in for the Bukkit server: a block fades or melts (ice, snow, fire).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;

public class BlockFadeEvent extends BlockEvent implements Cancellable {
	private final BlockState newState;

	public BlockFadeEvent(Block block, BlockState newState) {
		super(block);
		this.newState = newState;
	}

	public BlockState getNewState() {
		return newState;
	}
}
