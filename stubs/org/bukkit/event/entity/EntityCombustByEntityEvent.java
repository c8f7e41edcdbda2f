// Stand-in for the Bukkit server: an entity sets another on fire.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustByEntityEvent extends EntityEvent {

	public EntityCombustByEntityEvent(Entity entity) {
		super(entity);
	}
}
