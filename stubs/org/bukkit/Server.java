// Stand-in for the Bukkit server: its worlds, online players, scheduler, plug-in manager and
// services, and the loader that enables the plug-in from its plugin.yml.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final List<Player> players = new ArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private JavaPlugin plugin;
	/** where what players are told goes besides the player (the console host prints it) */
	private BiConsumer<Player, String> messageSink = (p, m) -> {
	};

	public Server() {
		getOrCreateWorld("world");
		Bukkit.setServer(this);
	}

	public String getBukkitVersion() {
		return "1.7.2-R0.3";
	}

	public World getOrCreateWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	/**
	 * As on a Bukkit server: the online player whose name starts with the given one (case ignored),
	 * the shortest such name first, so "bob" finds "bobby" while no "bob" is online.
	 */
	public Player getPlayer(String name) {
		Player found = null;
		for (Player p : players)
			if (p.getName().toLowerCase().startsWith(name.toLowerCase())
					&& (found == null || p.getName().length() < found.getName().length()))
				found = p;
		return found;
	}

	/**
	 * The online player of exactly that name, case ignored.
	 */
	public Player getPlayerExact(String name) {
		for (Player p : players)
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[0]);
	}

	/**
	 * The player logs in at the first world's spawn.
	 */
	public Player join(String name) {
		Player p = new Player(name, getWorlds().get(0).getSpawnLocation());
		players.add(p);
		pluginManager.callEvent(new PlayerLoginEvent(p));
		return p;
	}

	public void quit(Player p) {
		pluginManager.callEvent(new PlayerQuitEvent(p));
		players.remove(p);
		p.remove();
	}

	public void setMessageSink(BiConsumer<Player, String> sink) {
		messageSink = sink;
	}

	public void told(Player p, String message) {
		messageSink.accept(p, message);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Logger getLogger() {
		return Logger.getLogger("Server");
	}

	/**
	 * True when plugin.yml declares the node with default true.
	 */
	public boolean isGrantedByDefault(String node) {
		if (plugin == null)
			return false;
		Object perm = plugin.getDescription().getPermissions().get(node);
		return perm instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) perm).get("default"));
	}

	/**
	 * Reads plugin.yml from the class path, creates its main class with its data folder under
	 * pluginsFolder, and enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin enablePlugin(File pluginsFolder) throws ReflectiveOperationException {
		Map<String, Object> yml;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		File dataFolder = new File(pluginsFolder, description.getName());
		dataFolder.mkdirs();
		plugin.init(this, description, dataFolder);
		plugin.onEnable();
		return plugin;
	}

	public void disablePlugin() {
		plugin.onDisable();
		pluginManager.disablePlugin(plugin);
	}

	/**
	 * Runs "/name args..." for the player through the plug-in's command; false for an unknown
	 * command.
	 */
	public boolean dispatchCommand(Player sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		if (plugin == null || plugin.getCommand(words[0]) == null)
			return false;
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		return plugin.getCommand(words[0]).execute(sender, words[0], args);
	}
}
