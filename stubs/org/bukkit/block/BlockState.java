// Stand-in for the Bukkit server: a copy of a block's type and data that update() writes back.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class BlockState {
	private static final Object[] AIR = { 0, (byte) 0, null };
	protected final Block block;
	private int typeId;
	private byte data;

	public BlockState(Block block) {
		this.block = block;
		this.typeId = block.getTypeId();
		this.data = block.getData();
	}

	static Object[] read(World world, int x, int y, int z) {
		Object[] r = world.getBlocks().get(x + "," + y + "," + z);
		return r == null ? AIR : r;
	}

	static void write(World world, int x, int y, int z, int typeId, byte data, String[] lines) {
		if (typeId == 0)
			world.getBlocks().remove(x + "," + y + "," + z);
		else
			world.getBlocks().put(x + "," + y + "," + z, new Object[] { typeId, data, lines });
	}

	public Block getBlock() {
		return block;
	}

	public Location getLocation() {
		return block.getLocation();
	}

	public World getWorld() {
		return block.getWorld();
	}

	public int getX() {
		return block.getX();
	}

	public int getY() {
		return block.getY();
	}

	public int getZ() {
		return block.getZ();
	}

	public int getTypeId() {
		return typeId;
	}

	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public void setTypeId(int id) {
		typeId = id;
	}

	public void setType(Material type) {
		typeId = type.getId();
	}

	public byte getRawData() {
		return data;
	}

	public void setRawData(byte data) {
		this.data = data;
	}

	protected String[] lines() {
		return null;
	}

	public boolean update() {
		return update(false);
	}

	/**
	 * Without force, nothing is written when the block's type changed since this copy was made.
	 */
	public boolean update(boolean force) {
		// Bukkit's update also applies physics to neighbours; here the stored entry is only
		// overwritten, or removed when the type is air.
		if (!force && block.getTypeId() != typeId)
			return false;
		write(block.getWorld(), getX(), getY(), getZ(), typeId, data, lines());
		return true;
	}
}
