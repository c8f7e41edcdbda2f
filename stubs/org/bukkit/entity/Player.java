// Stand-in for the Bukkit server: an online player. What he is told is kept, and handed to the
// server's message sink (the console host prints it).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private boolean op;
	private final List<String> messages = new ArrayList<String>();
	private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();

	public Player(String name, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
		Bukkit.getServer().told(this, message);
	}

	/**
	 * Everything this player was told, oldest first.
	 */
	public List<String> getMessages() {
		return messages;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/**
	 * An op has every node; anyone else has the nodes plugin.yml gives by default.
	 */
	public boolean hasPermission(String node) {
		return op || Bukkit.getServer().isGrantedByDefault(node);
	}

	public void teleport(Location to) {
		location = to.clone();
	}

	public void teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
		teleport(to);
	}

	public void setMetadata(String key, MetadataValue value) {
		removeMetadata(key, value.getOwningPlugin());
		metadata.computeIfAbsent(key, k -> new ArrayList<MetadataValue>()).add(value);
	}

	public List<MetadataValue> getMetadata(String key) {
		return new ArrayList<MetadataValue>(metadata.getOrDefault(key, new ArrayList<MetadataValue>()));
	}

	public boolean hasMetadata(String key) {
		return !getMetadata(key).isEmpty();
	}

	public void removeMetadata(String key, Plugin plugin) {
		List<MetadataValue> values = metadata.get(key);
		if (values != null)
			values.removeIf(v -> v.getOwningPlugin() == plugin);
	}
}
