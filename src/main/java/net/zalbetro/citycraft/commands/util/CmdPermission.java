/*
 * Maps short internal command and action keys to Bukkit-style permission node strings, using one
 * static table filled once when the class loads. Callers pass a key to getPermission and get back
 * the node to test against a player. Any key not in the table falls back to the admin node, so a
 * misspelled key yields citycraft.admin instead of a command-specific node.
 */
package net.zalbetro.citycraft.commands.util;

import java.util.Hashtable;

public class CmdPermission {
	/**
	 * Maps each internal key to its permission node. Lookups are case-sensitive, so "plotclaim"
	 * does not match "plotClaim".
	 */
	static Hashtable<String, String> _permission = new Hashtable<String, String>();
	static Hashtable<String, String> _msg = new Hashtable<String, String>();
	static {
		// Admin
		_permission.put("CityCraftAdminCommands", "citycraft.admin.commands");
		// This node is also what getPermission returns for any key not present in the table.
		_permission.put("CityCraftAdmin", "citycraft.admin");
		_permission.put("Admin_build", "citycraft.admin.build");
		_permission.put("Admin_switch", "citycraft.admin.switch");
		_permission.put("Admin_use_items", "citycraft.admin.use_items");
		_permission.put("Admin_cityDelete", "citycraft.admin.delete");
		// Wilderness
		_permission.put("wild_build", "citycraft.wild.build");
		_permission.put("wild_use_items", "citycraft.wild.use_items");
		_permission.put("wild_switch", "citycraft.wild.switch");
		// Commands Plot
		_permission.put("plotClaim", "citycraft.command.plot.claim");
		_permission.put("plotUnclaim", "citycraft.command.plot.unclaim");
		_permission.put("plotInfo", "citycraft.command.plot.info");
		_permission.put("plotForsale", "citycraft.command.plot.forsale");
		_permission.put("plotNoforsale","citycraft.command.plot.noforsale");
		_permission.put("plotSet", "citycraft.command.plot.set");
		_permission.put("plotAttr",  "citycraft.command.plot.attributes");
		_permission.put("plotHelp", "citycraft.command.plot.help");
		// Command City
		_permission.put("cityNew", "citycraft.command.city.new");
		_permission.put("cityDelete", "citycraft.command.city.delete");
		_permission.put("cityList", "citycraft.command.city.list");
		_permission.put("cityInfo", "citycraft.command.city.info");
		_permission.put("cityJoin", "citycraft.command.city.join");
		_permission.put("cityLeave", "citycraft.command.city.leave");
		_permission.put("cityResident", "citycraft.command.city.resident");
		_permission.put("citySpawn", "citycraft.command.city.spawn");
		_permission.put("cityClaim", "citycraft.command.city.claim");
		_permission.put("cityUnclaim", "citycraft.command.city.unclaim");
		_permission.put("cityBank", "citycraft.command.city.bank");
		_permission.put("cityAttr", "citycraft.command.city.attributes");
		_permission.put("citySet", "citycraft.command.city.set");
		_permission.put("cityHelp", "citycraft.command.city.help");
		_permission.put("mayorHelp", "citycraft.command.city.mayor.help");
		_permission.put("cityMap", "citycraft.command.city.map");
		// These three keys start with plot but map under the city branch,
		// citycraft.command.city.plot.*, not under citycraft.command.plot.*.
		_permission.put("plotClean", "citycraft.command.city.plot.clean");
		_permission.put("plotMark", "citycraft.command.city.plot.mark");
		_permission.put("plotFill", "citycraft.command.city.plot.fill");
		// Citizen
		_permission.put("citizenInfo", "citycraft.command.citizens.info");
		_permission.put("citizenHelp", "citycraft.command.citizens.help");
		_permission.put("citizenFriends", "citycraft.command.citizens.friend");
		_permission.put("citizenList", "citycraft.command.citizens.list");
		_permission.put("citizenRequests", "citycraft.command.citizens.requests");
		// PowerPlot
		_permission.put("powerPlotSet", "citycraft.command.powerplot.set");
	}

	/**
	 * Returns the node for key: for example, "cityJoin" gives "citycraft.command.city.join", while
	 * any absent key gives "citycraft.admin". A null key throws NullPointerException, because
	 * Hashtable rejects null keys in containsKey.
	 */
	public static String getPermission(String key)
	{
		if (!_permission.containsKey(key))
			return "citycraft.admin";
		return _permission.get(key);
	}
}
