// Stand-in for the Bukkit server: a player fills a bucket from a block face.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerBucketEvent {
	public PlayerBucketFillEvent(Player player, Block clicked, BlockFace face) {
		super(player, clicked, face);
	}
}
