// Stand-in for the Bukkit server: kinds of entity with Minecraft 1.7's numeric ids (-1 where the
// game has none).
package org.bukkit.entity;

public enum EntityType {
	PAINTING(9), ARROW(10), ITEM_FRAME(18), MINECART(42), CREEPER(50), SKELETON(51), SPIDER(52), GIANT(53), ZOMBIE(54),
	SLIME(55), GHAST(56), PIG_ZOMBIE(57), ENDERMAN(58), CAVE_SPIDER(59), SILVERFISH(60), BLAZE(61), MAGMA_CUBE(62),
	ENDER_DRAGON(63), WITHER(64), BAT(65), WITCH(66), PIG(90), SHEEP(91), COW(92), CHICKEN(93), SQUID(94), WOLF(95),
	MUSHROOM_COW(96), SNOWMAN(97), OCELOT(98), IRON_GOLEM(99), HORSE(100), VILLAGER(120), FISHING_HOOK(-1), PLAYER(-1);

	private final short typeId;

	EntityType(int typeId) {
		this.typeId = (short) typeId;
	}

	public short getTypeId() {
		return typeId;
	}
}
