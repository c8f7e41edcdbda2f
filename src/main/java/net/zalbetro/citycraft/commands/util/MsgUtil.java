/*
 * Defines the plugin's chat messages as static MSG constants, each pairing a level with a text
 * read from messages.yml or from a built-in default. The constants are built during class
 * initialization. The first getString call creates the shared Storage, copying messages.yml out of
 * the plugin jar into the data folder if it is absent, and later lookups reuse that Storage. At
 * send time, MSG.toString fills the #%0, #%1 placeholders with arguments and then formats the text
 * by level. CityCraft.plugin must already be set before this class is first touched.
 */
package net.zalbetro.citycraft.commands.util;

import java.io.File;
import java.util.regex.Matcher;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.util.ConfigurationHandler;
import net.zalbetro.util.Storage;

public class MsgUtil {
	/**
	 * Selects the formatting in toStringBuild: INFO text goes through CityUtil.InfoBlue, ERROR
	 * text through CityUtil.Error, and NONE text is returned unchanged.
	 */
	public static enum LEVEL {
		INFO, ERROR, NONE
	}

	public static class MSG {
		String msg;
		/**
		 * Defaults to NONE, but the only constructor always overwrites it.
		 */
		LEVEL _level = LEVEL.NONE;

		public MSG(LEVEL level, String txt) {
			_level = level;
			msg = txt;
		}

		public String toString() {
			return toStringBuild(msg);
		}

		// Replaces each #%i placeholder with the i-th argument
		public String toString(String... strings) {
			String build = msg;
			// A null array, as from toString((String[]) null), skips substitution and only applies
			// level formatting.
			if (strings != null) {
				for (int i = 0; i < strings.length; i++) {
					// Each index is applied in turn with a regex replaceAll. quoteReplacement
					// makes any $ or \ in an argument literal instead of a group reference. With
					// the default text, INFO_NEW_MAYOR_OF.toString("p1", "Rivertown") yields "p1
					// is now the new mayor of Rivertown" before formatting. Extra arguments with
					// no matching placeholder change nothing, and placeholders with no argument
					// stay in the text as #%i.
					build = build.replaceAll("#%" + i,	Matcher.quoteReplacement(strings[i]));
				}
			}
			return toStringBuild(build);
		}

		private String toStringBuild(String txt) {
			switch (_level) {
			case INFO:
				return CityUtil.InfoBlue(txt);
			case ERROR:
				return CityUtil.Error(txt);
			default:
				return txt;
			}
		}
	}
	
	/**
	 * Field initializers run top to bottom during class initialization, each calling getString.
	 * TXT_ROAD's default is only the placeholder, so it prints whatever single argument is passed.
	 */
	public static MSG TXT_ROAD = new MSG(LEVEL.NONE, getString("msg.road", "#%0"));
	public static MSG TXT_WILD = new MSG(LEVEL.NONE, getString("msg.wild", "Wilderness"));
	public static MSG INFO_NEW_BALANCE  = new MSG(LEVEL.INFO, 	getString("info.new_balance","New balance: #%0"));
	public static MSG INFO_NEW_FRIEND  = new MSG(LEVEL.INFO, 		getString("info.new_friend","#%0 is now your friend"));
	public static MSG INFO_NEW_MAYOR_OF  = new MSG(LEVEL.INFO,     getString("info.new_mayor","#%0 is now the new mayor of #%1"));
	public static MSG INFO_NEW_CITY  = new MSG(LEVEL.INFO,          getString("info.new_city","#%0 have created city #%1"));
	public static MSG INFO_REM_FRIEND  = new MSG(LEVEL.INFO,        getString("info.rem_friend","#%0 is no longer your friend"));
	public static MSG INFO_SUCCESS_SET  = new MSG(LEVEL.INFO,       getString("info.success_set","Successfull set #%0 to #%1"));
	public static MSG INFO_SUCCESS_TO  = new MSG(LEVEL.INFO,        getString("info.success_0","Successfull turn #%0 to #%1"));
	public static MSG INFO_SUCCESSFUL_1  = new MSG(LEVEL.INFO,      getString("info.success_1","Successfull #%0"));
	public static MSG INFO_SUCCESSFUL_2  = new MSG(LEVEL.INFO,      getString("info.success_2","#%0 successfull #%1"));
	public static MSG INFO_WAIT_FOR = new MSG(LEVEL.INFO, 			getString("info.wait","Wait for an assistant to respond"));
	public static MSG INFO_NO_ONE_CANHELP = new MSG(LEVEL.INFO,     getString("info.no_help","No one can help in this moment"));
	public static MSG INFO_SPAWN_SET = new MSG(LEVEL.INFO,          getString("info.spaw_set","New city spawn set"));
	/**
	 * Reads the same key, info.new_city, as INFO_NEW_CITY, so both always show the same text.
	 */
	public static MSG INFO_CITY_CREATED = new MSG(LEVEL.INFO,       getString("info.new_city","#%0 have created city #%1"));
	public static MSG INFO_CITY_EXPAND = new MSG(LEVEL.INFO,        getString("info.city_expand","The City have been expanded"));
	public static MSG INFO_CITY_LEAVE = new MSG(LEVEL.INFO, 		getString("info.city_leave","You had left the city"));
	public static MSG INFO_PLOT_FORSALE = new MSG(LEVEL.INFO, 		getString("info.plot_forsale","plot is now forsale"));
	public static MSG INFO_PLOT_NOTFORSALE = new MSG(LEVEL.INFO,	getString("info.plot_not_forsale","plot not longer forsale"));
	public static MSG INFO_NO_ON_CITY_WORLD = new MSG(LEVEL.INFO,   getString("info.invalid_world","On on city world"));
	public static MSG ERROR_NO_PART_OF_CITY= new MSG(LEVEL.ERROR,   getString("error.no_city","You are not part of a city"));
	public static MSG ERROR_INVALID_NAME = new MSG(LEVEL.ERROR,     getString("error.invalid_name","Invalid City Name"));
	public static MSG ERROR_CAN_NOT_JOIN = new MSG(LEVEL.ERROR,     getString("error.can_not_join","You can't join to #%0"));
	public static MSG ERROR_CITY_EXPAND = new MSG(LEVEL.ERROR,      getString("error.expand","Unable to expand city"));
	public static MSG ERROR_UNCLAIM_LAND = new MSG(LEVEL.ERROR,     getString("error.unclaim_land","Unable to unclaim land"));
	public static MSG ERROR_FIND_CITY = new MSG(LEVEL.ERROR,        getString("error.find","Unable to find #%0"));
	public static MSG ERROR_NO_MONEY = new MSG(LEVEL.ERROR,         getString("error.no_money","Not enough money"));
	public static MSG ERROR_LIMITS = new MSG(LEVEL.ERROR,           getString("error.limit_reach","Esceeded the limits, try latter"));
	public static MSG ERROR_PERMISSION = new MSG(LEVEL.ERROR,       getString("error.permission","You don't have the permission"));
	public static MSG ERROR_BREAK = new MSG(LEVEL.ERROR,            getString("error.break","You can not break here"));
	public static MSG ERROR_BUILD = new MSG(LEVEL.ERROR,            getString("error.build","You can not build here"));
	public static MSG ERROR_DAMAGE = new MSG(LEVEL.ERROR,           getString("error.damage","You can not damage #%0"));
	public static MSG ERROR_ITEMUSE = new MSG(LEVEL.ERROR,          getString("error.use_items","You can not Items here"));
	public static MSG ERROR_INTERACT = new MSG(LEVEL.ERROR,         getString("error.interact","You can not Interact"));
	public static MSG ERROR_LOCATION = new MSG(LEVEL.ERROR, 		getString("error.location","Invalid location"));
	public static MSG ERROR_OFFLINE  = new MSG(LEVEL.ERROR, 		getString("error.offline","Player #%0 is not online"));
	public static MSG ERROR_CMD_PERM = new MSG(LEVEL.ERROR,			getString("error.command_permission","You don't have permission to use this command"));
	public static MSG ERROR_NO_ALLOWED = new MSG(LEVEL.ERROR,		getString("error.action_not_allowed","#%0 is no allowed here"));
	public static MSG ERROR_NO_REGISTER = new MSG(LEVEL.ERROR, 		getString("error.not_register","Resident #%0 is not register"));
	public static MSG ERROR_NO_PVP = new MSG(LEVEL.ERROR, 			getString("error.no_pvp","PVP is no allowed here"));
	public static MSG ERROR_DELAY = new MSG(LEVEL.ERROR, 			getString("error.delay","Cold down in progres... "));
	public static MSG ERROR_MAXSIZE = new MSG(LEVEL.ERROR, 			getString("error.size_reached","Max size reached"));
	
	
	/**
	 * Declared without an initializer. Adding "= null" would run after the MSG initializers above
	 * and discard the Storage they created, so the next getString would reopen the file.
	 */
	static Storage file;

	/**
	 * Opens the message store on first use, then asks it for key, with def as the fallback. The
	 * existence check keeps a messages.yml that is already in the data folder from being replaced
	 * by the copy in the jar.
	 */
	static String getString(String key, String def)
	{
		String fileName = "messages.yml";
		if (file  == null )
		{
			File dataFile = new File(CityCraft.plugin.getDataFolder(), fileName);
			if (!dataFile.exists()) {
				CityCraft.plugin.saveResource(fileName, false);
			}
			file = new ConfigurationHandler(fileName);
		}
		return file.getString(key, def);
	}
	
	/**
	 * Calling this forces class initialization, which already reads every message through
	 * getString, so the block below runs only if file is still null afterward. Passing false to
	 * saveResource does not overwrite an existing file.
	 */
	public static void load()
	{
		if (file == null)
		{
			String fileName = "messages.yml";
			CityCraft.plugin.saveResource(fileName, false);
			file = new ConfigurationHandler(fileName);
		}
	}
}
