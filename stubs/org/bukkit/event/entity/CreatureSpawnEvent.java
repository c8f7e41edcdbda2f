// Stand-in for the Bukkit server: a creature spawns.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {

	public CreatureSpawnEvent(Entity entity) {
		super(entity);
	}
}
