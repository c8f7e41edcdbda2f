// Stand-in for the Bukkit server: a player hangs a painting or item frame on a block face.
package org.bukkit.event.hanging;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityEvent;

public class HangingPlaceEvent extends EntityEvent implements Cancellable {
	private final Player player;
	private final Block block;

	public HangingPlaceEvent(Entity hanging, Player player, Block block, BlockFace face) {
		super(hanging);
		this.player = player;
		this.block = block;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getBlock() {
		return block;
	}
}
