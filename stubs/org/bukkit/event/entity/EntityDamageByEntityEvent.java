// Stand-in for the Bukkit server: one entity hurts another; getEntity() is the one hurt.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageByEntityEvent extends EntityEvent implements Cancellable {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity damagee) {
		super(damagee);
		this.damager = damager;
	}

	public Entity getDamager() {
		return damager;
	}
}
