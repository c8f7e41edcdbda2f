// Stand-in for the Bukkit server: a thrown potion splashes.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class PotionSplashEvent extends EntityEvent {

	public PotionSplashEvent(Entity entity) {
		super(entity);
	}
}
