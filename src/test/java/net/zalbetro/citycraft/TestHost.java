package net.zalbetro.citycraft;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Enables the plug-in as the console host does: the stand-in server, the in-memory economy, and
 * the data folder plugins/CityCraft under the working folder (emptied first). The plug-in keeps
 * static state, so each test class runs in a JVM of its own and makes one TestHost.
 */
public class TestHost {
	public final Server server = new Server();
	public final Economy economy = new Economy();
	public final File folder = new File("plugins/CityCraft");
	public CityCraft plugin;
	private final Map<Player, Integer> read = new HashMap<Player, Integer>();

	/**
	 * @param config lines of config.yml written before the first start, e.g. "UseEconomy: true"
	 */
	public TestHost(String... config) throws Exception {
		if (folder.exists())
			try (Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
				files.sorted((a, b) -> b.compareTo(a)).forEach(f -> f.toFile().delete());
			}
		folder.mkdirs();
		Files.write(new File(folder, "config.yml").toPath(), List.of(config));
		server.getServicesManager().register(Economy.class, economy);
		enable();
	}

	public void enable() throws ReflectiveOperationException {
		plugin = (CityCraft) server.enablePlugin(folder.getParentFile());
	}

	public void restart() throws ReflectiveOperationException {
		server.disablePlugin();
		enable();
	}

	/**
	 * The online player of that name, logged in at the spawn when new.
	 */
	public Player player(String name) {
		Player p = server.getPlayerExact(name);
		return p != null ? p : server.join(name);
	}

	/**
	 * Stands the player in the middle of plot cell x,z (PlotSize 20, RoadSize 5: blocks 3 to 22 of
	 * each 25).
	 */
	public Player at(String name, int x, int z) {
		return to(name, x * 25 + 12, 64, z * 25 + 12);
	}

	/**
	 * The mayor founds the city in the middle of plot cell x,z; returns what he was told.
	 */
	public String found(String mayor, String city, int x, int z) {
		at(mayor, x, z);
		return run(mayor, "/city new " + city);
	}

	public Player to(String name, int x, int y, int z) {
		Player p = player(name);
		p.teleport(new Location(server.getWorld("world"), x, y, z));
		return p;
	}

	/**
	 * The player types the command ("/city new Rome"); one tick runs the tasks it scheduled.
	 * Returns what he was told meanwhile.
	 */
	public String run(String name, String command) {
		Player p = player(name);
		told(p);
		server.dispatchCommand(p, command);
		tick(1);
		return told(p);
	}

	/**
	 * What the player was told since the last call, colours removed.
	 */
	public String told(Player p) {
		List<String> all = p.getMessages();
		int from = read.getOrDefault(p, 0);
		read.put(p, all.size());
		return ChatColor.stripColor(String.join("\n", all.subList(from, all.size())));
	}

	public String told(String name) {
		return told(player(name));
	}

	public void tick(int n) {
		for (int i = 0; i < n; i++)
			server.getScheduler().tick();
	}

	/**
	 * Fires the event as the server would; returns it to read what the handlers did.
	 */
	public <T extends Event> T fire(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	public File data(String path) {
		return new File(folder, path);
	}

	public String read(String path) throws IOException {
		return Files.readString(data(path).toPath());
	}
}
