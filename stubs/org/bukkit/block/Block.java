// Stand-in for the Bukkit server: a view of one block of a World; its type, data and sign lines
// live in the world.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * { type id, data, sign lines } as the world holds them.
	 */
	Object[] raw() {
		return BlockState.read(world, x, y, z);
	}

	public int getTypeId() {
		return (Integer) raw()[0];
	}

	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	public byte getData() {
		return (Byte) raw()[1];
	}

	/**
	 * Returns nothing and applies no physics, unlike Bukkit's boolean setTypeId; the stored entry
	 * also loses any sign lines.
	 */
	public void setTypeId(int id) {
		BlockState.write(world, x, y, z, id, (byte) 0, null);
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	public void setData(byte data) {
		Object[] r = raw();
		BlockState.write(world, x, y, z, (Integer) r[0], data, (String[]) r[2]);
	}

	public boolean isEmpty() {
		return getTypeId() == 0;
	}

	public boolean isLiquid() {
		int id = getTypeId();
		return id >= 8 && id <= 11;
	}

	public Block getRelative(BlockFace face) {
		return new Block(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	public BlockState getState() {
		int id = getTypeId();
		// Only signs get a state subclass here; Bukkit also has ones such as Chest and Furnace.
		return id == Material.SIGN_POST.getId() || id == Material.WALL_SIGN.getId() ? new Sign(this) : new BlockState(this);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Chunk getChunk() {
		return new Chunk();
	}

	/**
	 * Always daylight.
	 */
	public byte getLightLevel() {
		return 15;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world.getName(), x, y, z);
	}

	@Override
	public String toString() {
		return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}";
	}
}
