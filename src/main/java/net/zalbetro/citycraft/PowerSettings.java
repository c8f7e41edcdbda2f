/*
 * Opens PowerConfing.yml from the plugin data folder lazily, first copying the copy bundled in the
 * jar there when the file is absent, and reads raw values from it. getFile and getRaw open the
 * file the same way and cache the handler in a static field; getValue reads only the in-memory
 * table.
 */
package net.zalbetro.citycraft;

import java.io.File;
import java.util.Hashtable;

import net.zalbetro.util.ConfigurationHandler;
import net.zalbetro.util.Storage;

/**
 * 
 * Works as an easy way to acces settings in the PowerConfing.yml
 * 
 */
public class PowerSettings {

	protected static String fileName = "PowerConfing.yml";
	private static Storage file;
	private static Hashtable<String, Object> data = new Hashtable<String, Object>();

	public static Object getValue(String key) {
		return data.get(key);
	}

	public static Storage getFile() {
		if (file == null) {
			File dataFile = new File(CityCraft.plugin.getDataFolder(), fileName);

			if (!dataFile.exists()) {
				// With false, saveResource copies the default file out of the jar without
				// replacing an existing one.
				CityCraft.plugin.saveResource(fileName, false);
			}
			file = new ConfigurationHandler(fileName);

		}
		return file;
	}

	/**
	 * Package-private; the file is opened on first use, so CityCraft.plugin must already be set.
	 */
	static Object getRaw(String key, Object def) {
		if (file == null) {
			File dataFile = new File(CityCraft.plugin.getDataFolder(), fileName);

			if (!dataFile.exists()) {
				CityCraft.plugin.saveResource(fileName, false);
			}
			file = new ConfigurationHandler(fileName);

		}

		return file.getRaw(key, def);
	}

}
