// Stand-in for the Bukkit server: the kinds of tree a sapling grows into.
package org.bukkit;

public enum TreeType {
	TREE, BIG_TREE, REDWOOD, TALL_REDWOOD, BIRCH, JUNGLE, SMALL_JUNGLE
}
