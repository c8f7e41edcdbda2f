// Stand-in for the Bukkit server: a player empties a bucket against a block face.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class PlayerBucketEmptyEvent extends PlayerBucketEvent {
	public PlayerBucketEmptyEvent(Player player, Block clicked, BlockFace face) {
		super(player, clicked, face);
	}
}
