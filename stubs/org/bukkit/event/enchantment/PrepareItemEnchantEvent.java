// Stand-in for the Bukkit server: an enchanting table offers its level costs; handlers may change them.
package org.bukkit.event.enchantment;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PrepareItemEnchantEvent extends Event {
	private final Player enchanter;
	private final Block table;
	private final int[] costs;

	public PrepareItemEnchantEvent(Player enchanter, Block table, int[] costs) {
		this.enchanter = enchanter;
		this.table = table;
		this.costs = costs;
	}

	public Player getEnchanter() {
		return enchanter;
	}

	public Block getEnchantBlock() {
		return table;
	}

	public int[] getExpLevelCostsOffered() {
		return costs;
	}
}
