// Stand-in for the Bukkit server: block types with Minecraft 1.7's numeric ids.
package org.bukkit;

/**
 * Far fewer constants than Bukkit's Material and no item types, so getMaterial gives null for many
 * ids the real enum knows.
 */
public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6), WATER(8), STATIONARY_WATER(9), LAVA(10),
	STATIONARY_LAVA(11), SAND(12), LOG(17), LEAVES(18), PISTON_STICKY_BASE(29), LONG_GRASS(31), DEAD_BUSH(32), PISTON_BASE(33),
	YELLOW_FLOWER(37), RED_ROSE(38), BROWN_MUSHROOM(39), RED_MUSHROOM(40), TNT(46), FIRE(51), CHEST(54), CROPS(59), SOIL(60),
	FURNACE(61), SIGN_POST(63), WOODEN_DOOR(64), WALL_SIGN(68), LEVER(69), STONE_PLATE(70), WOOD_PLATE(72), STONE_BUTTON(77),
	SNOW(78), ICE(79), CACTUS(81), SUGAR_CANE_BLOCK(83), FENCE(85), PUMPKIN(86), TRAP_DOOR(96), HUGE_MUSHROOM_1(99),
	HUGE_MUSHROOM_2(100), MELON_BLOCK(103), PUMPKIN_STEM(104), MELON_STEM(105), VINE(106), FENCE_GATE(107), NETHER_WARTS(115),
	ENCHANTMENT_TABLE(116), COCOA(127), CARROT(141), POTATO(142);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Null for an id no constant here carries.
	 */
	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id)
				return m;
		return null;
	}
}
