// Stand-in for the Bukkit server: the base of the bucket events: the clicked block and its face.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public abstract class PlayerBucketEvent extends PlayerEvent implements Cancellable {
	private final Block clicked;
	private final BlockFace face;

	public PlayerBucketEvent(Player player, Block clicked, BlockFace face) {
		super(player);
		this.clicked = clicked;
		this.face = face;
	}

	public Block getBlockClicked() {
		return clicked;
	}

	public BlockFace getBlockFace() {
		return face;
	}
}
