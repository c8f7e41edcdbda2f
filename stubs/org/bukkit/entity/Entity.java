// Stand-in for the Bukkit server: something standing in a world; making one spawns it there.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Bukkit's Entity is an interface; here constructing one spawns it into its world's list.
 */
public class Entity {
	private final EntityType type;
	protected Location location;
	private int fireTicks;
	private boolean dead;

	public Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location.clone();
		location.getWorld().getEntities().add(this);
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void remove() {
		dead = true;
		location.getWorld().getEntities().remove(this);
	}

	public boolean isDead() {
		return dead;
	}

	public int getFireTicks() {
		return fireTicks;
	}

	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	@Override
	public String toString() {
		return type.name();
	}
}
