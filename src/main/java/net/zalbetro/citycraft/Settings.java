package net.zalbetro.citycraft;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.zalbetro.util.ConfigurationHandler;
import net.zalbetro.util.Storage;

/**
 * 
 * The plug-in's settings, kept in config.yml in the data folder. A key with no value reads as
 * false, 0 or "".
 * 
 */
public class Settings {

	protected static String fileName = "config.yml";
	private static Storage file;

	/**
	 * Opens config.yml and writes every absent key with its default, then saves. Keys the file
	 * already holds keep their values. LastPayTime is written by CityCraftTasks.
	 */
	public static void setupVariables() {
		file = new ConfigurationHandler(fileName);

		if (!file.keyExists("CityWorlds"))
			file.setRaw("CityWorlds", Arrays.asList("world"));

		// Plot grid, in blocks; see Plot.LoadLocations
		file.getInt("PlotSize", 20);
		file.getInt("RoadSize", 5);
		// plots allowed per resident
		file.getInt("PlotRation", 4);
		// upkeep per plot, paid every PayInterval
		file.getDouble("plotCost", 10.0);
		file.getString("PayInterval", "1d");
		file.getInt("PlotTaskSimultaneousRun", 2);

		// prices
		file.getDouble("newCityPrice", 100.0);
		file.getDouble("landClaim", 50.0);
		file.getDouble("plotCleanCost", 10.0);
		file.getDouble("plotFillCost", 10.0);

		// /city plot clean and fill: height above and depth below the feet, cool-downs in seconds
		file.getInt("PlotCleanSize", 20);
		file.getInt("PlotFillSize", 5);
		file.getInt("PlotCleanDelay", 60);
		file.getInt("PlotFillDelay", 60);

		// plots around a spawn point whose mob flag lets hostile mobs spawn
		file.getInt("MobSpawnDist", 1);

		// doors, trapdoors, gates, levers, buttons, pressure plates, chests, furnaces, dispenser,
		// note block, jukebox, repeaters, brewing stand, anvil, comparators, hopper, dropper
		if (!file.keyExists("SwitchIds"))
			file.setRaw("SwitchIds", Arrays.asList(23, 25, 54, 61, 62, 64, 69, 70, 71, 72, 77, 84, 93, 94, 96, 107, 117, 143, 145,
					146, 147, 148, 149, 150, 154, 158));
		// item frames, minecarts, villagers
		if (!file.keyExists("EntitySwitchIds"))
			file.setRaw("EntitySwitchIds", Arrays.asList(18, 42, 43, 44, 45, 46, 47, 120));

		file.getBoolean("UseEconomy", false);
		file.getBoolean("UsePlotPower", true);
		file.getBoolean("DebugMode", false);

		// outside every city
		file.getBoolean("wild_build", true);
		file.getBoolean("wild_switch", true);
		file.getBoolean("wild_use_items", true);
		file.getBoolean("wild_PVP", true);
		file.getBoolean("wild_explosions", true);

		file.save();
	}

	public static boolean getBoolean(String key) {
		return file.getBoolean(key);
	}

	public static int getInt(String key) {
		return file.getInt(key);
	}

	public static double getDouble(String key) {
		return file.getDouble(key);
	}

	public static String getString(String key) {
		return file.getString(key);
	}

	/**
	 * The numbers of a list setting as Integers; empty when the key holds no list.
	 */
	public static List<Integer> getIntList(String key) {
		List<Integer> list = new LinkedList<Integer>();
		Object obj = file.getRaw(key);
		if (obj instanceof List<?>) {
			for (Object o : (List<?>) obj) {
				list.add(((Number) o).intValue());
			}
		}
		return list;
	}

	/**
	 * A copy of the city worlds list; hand it back through update("CityWorlds", list).
	 */
	public static LinkedList<String> getCityWorlds() {
		LinkedList<String> worlds = new LinkedList<String>();
		Object obj = file.getRaw("CityWorlds");
		if (obj instanceof List<?>) {
			for (Object o : (List<?>) obj) {
				worlds.add(String.valueOf(o));
			}
		}
		return worlds;
	}

	/**
	 * Stores the value and saves the file.
	 */
	public static void update(String key, Object value) {
		file.setRaw(key, value);
		file.save();
	}
}
