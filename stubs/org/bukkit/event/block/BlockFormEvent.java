// Stand-in for the Bukkit server: a block forms, such as snow or ice.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;

public class BlockFormEvent extends BlockEvent implements Cancellable {
	private final BlockState newState;

	public BlockFormEvent(Block block, BlockState newState) {
		super(block);
		this.newState = newState;
	}

	public BlockState getNewState() {
		return newState;
	}
}
