// Stand-in for the Bukkit server: the base of a plug-in's main class. Server.enablePlugin gives it
// the server, its description and its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		for (String name : description.getCommands().keySet())
			commands.put(name.toLowerCase(), new PluginCommand(name));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public String getName() {
		return description.getName();
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(getName());
	}

	/**
	 * Null for a command plugin.yml does not declare.
	 */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/**
	 * Copies a resource of the jar into the data folder; an existing file is kept unless replace
	 * is set.
	 */
	public void saveResource(String path, boolean replace) {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
			if (in == null)
				throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
			File out = new File(dataFolder, path);
			if (out.exists() && !replace)
				return;
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			getLogger().severe("Could not save " + path + ": " + e);
		}
	}
}
