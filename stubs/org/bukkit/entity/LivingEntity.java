// Stand-in for the Bukkit server: an entity that lives (mobs and players).
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
	public LivingEntity(EntityType type, Location location) {
		super(type, location);
	}
}
