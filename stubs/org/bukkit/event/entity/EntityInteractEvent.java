// Stand-in for the Bukkit server: an entity (not a player) interacts with a block.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityInteractEvent extends EntityEvent {

	public EntityInteractEvent(Entity entity) {
		super(entity);
	}
}
