// Stand-in for the Bukkit server: a fishing hook; its bite chance is the chance per tick that a
// fish bites.
package org.bukkit.entity;

import org.bukkit.Location;

public class Fish extends Projectile {
	private double biteChance = 1.0 / 500;

	public Fish(Location location, LivingEntity shooter) {
		super(EntityType.FISHING_HOOK, location, shooter);
	}

	public double getBiteChance() {
		return biteChance;
	}

	public void setBiteChance(double chance) {
		biteChance = chance;
	}
}
