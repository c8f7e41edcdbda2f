// Stand-in for the Bukkit server: what plugin.yml says of a plug-in.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	/**
	 * @param yml plugin.yml as read: name, main, version, commands and permissions
	 */
	public PluginDescriptionFile(Map<String, Object> yml) {
		this.yml = yml;
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getMain() {
		return (String) yml.get("main");
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		return (Map<String, Object>) yml.getOrDefault("commands", new HashMap<String, Object>());
	}

	/**
	 * Each declared node with its "default" (true, false, op or not op).
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getPermissions() {
		return (Map<String, Object>) yml.getOrDefault("permissions", new HashMap<String, Object>());
	}
}
