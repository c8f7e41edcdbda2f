// Stand-in for the Bukkit server: a player enchants an item at a table for a level cost.
package org.bukkit.event.enchantment;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EnchantItemEvent extends Event {
	private final Player enchanter;
	private int cost;

	public EnchantItemEvent(Player enchanter, Block table, int cost) {
		this.enchanter = enchanter;
		this.cost = cost;
	}

	public Player getEnchanter() {
		return enchanter;
	}

	public int getExpLevelCost() {
		return cost;
	}

	public void setExpLevelCost(int cost) {
		this.cost = cost;
	}
}
