package net.zalbetro.citycraft;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalbetro.citycraft.data.City;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * 
 * Plot grid, chat texts and small helpers shared by the whole plug-in.
 * 
 */
public class CityUtil {

	/**
	 * The plot id of a location: "x,z" inside the plot of cell x,z, "r:x,z" on the road around it,
	 * and the literal "" off city worlds. A cell is PlotSize + RoadSize blocks wide; the plot
	 * starts RoadSize / 2 blocks in (one more for an odd road), as Plot.LoadLocations lays it out.
	 * With PlotSize 20 and RoadSize 5, x 28 to 47 is in plot 1 and x 25 to 27 is road.
	 */
	public static String getPlotId(Location loc) {
		if (!isCityWorld(loc.getWorld().getName()))
			return "";
		int road = Settings.getInt("RoadSize");
		int plotSize = Settings.getInt("PlotSize");
		int size = road + plotSize;
		int x = Math.floorDiv(loc.getBlockX(), size);
		int z = Math.floorDiv(loc.getBlockZ(), size);
		int offset = road / 2;
		if (road % 2 == 1) {
			offset = road / 2 + 1;
		}
		int inX = loc.getBlockX() - x * size;
		int inZ = loc.getBlockZ() - z * size;
		if (inX >= offset && inX < offset + plotSize && inZ >= offset && inZ < offset + plotSize)
			return x + "," + z;
		return "r:" + x + "," + z;
	}

	/**
	 * "x,z" of the cell, road included; "" off city worlds.
	 */
	public static String getCityPlotId(Location loc) {
		if (!isCityWorld(loc.getWorld().getName()))
			return "";
		int size = Settings.getInt("PlotSize") + Settings.getInt("RoadSize");
		return Math.floorDiv(loc.getBlockX(), size) + "," + Math.floorDiv(loc.getBlockZ(), size);
	}

	public static boolean isCityWorld(String name) {
		for (String world : Settings.getCityWorlds()) {
			if (world.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * Sends the text only when it differs from the last one the player's cache let through, so
	 * repeated warnings do not flood the chat.
	 */
	public static void sendMsg(Player player, String msg) {
		if (player == null)
			return;
		if (CityCraft.getManager().getCache(player).updateMsg(msg))
			player.sendMessage(msg);
	}

	public static void BroadCast(String msg) {
		for (Player player : CityCraft.plugin.getServer().getOnlinePlayers()) {
			player.sendMessage(msg);
		}
	}

	/**
	 * To the online residents of the city.
	 */
	public static void BroadCast(String msg, String cityName) {
		City city = CityCraft.getManager().getCity(cityName);
		if (city == null)
			return;
		for (String name : city.getResidents()) {
			Player player = CityCraft.plugin.getServer().getPlayerExact(name);
			if (player != null)
				player.sendMessage(msg);
		}
	}

	/**
	 * For "plotclaim", each online player named gets a request to let from claim the plot.
	 */
	public static void SendRequests(String type, String plotId, Player from, Set<String> names) {
		if (!type.equalsIgnoreCase("plotclaim"))
			return;
		for (String name : names) {
			Player player = CityCraft.plugin.getServer().getPlayerExact(name);
			if (player != null)
				CityCraft.getManager().getCache(player).setPlotClaimInvitation(plotId, from.getName());
		}
	}

	/**
	 * The block at the location becomes a sign post with the given lines.
	 */
	public static Sign placeSignDown(Location loc, String[] lines) {
		Block block = loc.getBlock();
		block.setType(Material.SIGN_POST);
		BlockState state = block.getState();
		if (!(state instanceof Sign))
			return null;
		Sign sign = (Sign) state;
		for (int i = 0; i < lines.length; i++) {
			sign.setLine(i, lines[i]);
		}
		sign.update();
		return sign;
	}

	public static boolean isSign(Block block) {
		return block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN;
	}

	/**
	 * The blocks a public shop plot lets anyone place and use.
	 */
	public static boolean isShopBlock(Block block) {
		return block.getType() == Material.CHEST || isSign(block);
	}

	/**
	 * "world:x,y,z" with block coordinates.
	 */
	public static String stringFromLocation(Location loc) {
		return loc.getWorld().getName() + ":" + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
	}

	/**
	 * Reads stringFromLocation's form back; null for text it cannot read or a world not loaded.
	 */
	public static Location locationFromString(String txt) {
		String[] token = txt.split(":");
		if (token.length != 2)
			return null;
		String[] cord = token[1].split(",");
		if (cord.length != 3)
			return null;
		World world = CityCraft.plugin.getServer().getWorld(token[0]);
		if (world == null)
			return null;
		try {
			return new Location(world, Integer.parseInt(cord[0]), Integer.parseInt(cord[1]), Integer.parseInt(cord[2]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String formatMoney(double amount) {
		return "$" + String.format(Locale.ROOT, "%.2f", amount);
	}

	/**
	 * "a, b, c"
	 */
	public static String toStringSet(Set<String> set) {
		return String.join(", ", set);
	}

	/**
	 * "Rome(3), Paris(1)"
	 */
	public static String townsList(List<City> towns) {
		List<String> names = new LinkedList<String>();
		for (City town : towns) {
			names.add(town.toStringA());
		}
		return String.join(", ", names);
	}

	/**
	 * "1d2h3m4s" gives 93784: each number is followed by d, h, m or s.
	 */
	public static long secondsFromDhms(String txt) {
		long seconds = 0;
		Matcher m = Pattern.compile("(\\d+)([dhms])").matcher(txt);
		while (m.find()) {
			long n = Long.parseLong(m.group(1));
			switch (m.group(2)) {
			case "d":
				seconds += n * 86400;
				break;
			case "h":
				seconds += n * 3600;
				break;
			case "m":
				seconds += n * 60;
				break;
			case "s":
				seconds += n;
				break;
			}
		}
		return seconds;
	}

	/**
	 * The hostile mobs with the same plot id as the location.
	 */
	public static List<Entity> getMobsOnPlot(Location loc) {
		List<Entity> mobs = new LinkedList<Entity>();
		String plotId = getPlotId(loc);
		for (Entity e : loc.getWorld().getEntities()) {
			if (isHostileMob(e) && getPlotId(e.getLocation()).equalsIgnoreCase(plotId))
				mobs.add(e);
		}
		return mobs;
	}

	/**
	 * The blocks of the given type ids in a box width x height x width centred on the location,
	 * kept within the world's height.
	 */
	public static Set<Block> getBlocks(Location loc, int width, int height, Integer... ids) {
		Set<Block> blocks = new HashSet<Block>();
		World world = loc.getWorld();
		int fromy = Math.max(0, loc.getBlockY() - height / 2);
		int toy = Math.min(world.getMaxHeight() - 1, loc.getBlockY() + height / 2);
		for (int i = loc.getBlockX() - width / 2; i <= loc.getBlockX() + width / 2; i++) {
			for (int j = fromy; j <= toy; j++) {
				for (int k = loc.getBlockZ() - width / 2; k <= loc.getBlockZ() + width / 2; k++) {
					Block block = world.getBlockAt(i, j, k);
					for (Integer id : ids) {
						if (block.getTypeId() == id) {
							blocks.add(block);
							break;
						}
					}
				}
			}
		}
		return blocks;
	}

	public static boolean isHostileMob(Entity e) {
		switch (e.getType()) {
		case CREEPER:
		case SKELETON:
		case SPIDER:
		case GIANT:
		case ZOMBIE:
		case SLIME:
		case GHAST:
		case PIG_ZOMBIE:
		case ENDERMAN:
		case CAVE_SPIDER:
		case SILVERFISH:
		case BLAZE:
		case MAGMA_CUBE:
		case ENDER_DRAGON:
		case WITHER:
		case WITCH:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Animals and villagers.
	 */
	public static boolean isPassiveMob(Entity e) {
		switch (e.getType()) {
		case PIG:
		case SHEEP:
		case COW:
		case CHICKEN:
		case WOLF:
		case MUSHROOM_COW:
		case OCELOT:
		case HORSE:
		case VILLAGER:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Compares the leading dotted numbers, e.g. "1.7.2-R0.3" against "1.5.1"; a missing part counts
	 * as 0.
	 */
	public static boolean isOlderThan(String version, String than) {
		String[] a = version.replaceAll("[^0-9.].*$", "").split("\\.");
		String[] b = than.replaceAll("[^0-9.].*$", "").split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	// Chat texts

	public static String Header0(String txt) {
		return ChatColor.GOLD + "=====[ " + ChatColor.YELLOW + txt + ChatColor.GOLD + " ]=====";
	}

	public static String Header1(String txt) {
		return ChatColor.GOLD + ".oOo.__[ " + ChatColor.YELLOW + txt + ChatColor.GOLD + " ]__.oOo.";
	}

	public static String Header2(String txt) {
		return ChatColor.DARK_GREEN + "---[ " + ChatColor.GREEN + txt + ChatColor.DARK_GREEN + " ]---";
	}

	public static String Header3(String txt) {
		return ChatColor.DARK_AQUA + "-- " + ChatColor.AQUA + txt + ChatColor.DARK_AQUA + " --";
	}

	public static String Label(String label, String value) {
		return ChatColor.DARK_GREEN + label + ChatColor.GREEN + value;
	}

	public static String Label(String label, boolean value) {
		return Label(label, String.valueOf(value));
	}

	/**
	 * A help line: role, command, argument and note, each in its colour; null parts are left out.
	 */
	public static String LabelArg(String role, String command, String argument, String note) {
		String txt = "";
		if (role != null)
			txt += ChatColor.GOLD + role;
		if (command != null)
			txt += ChatColor.AQUA + command;
		if (argument != null)
			txt += ChatColor.YELLOW + argument;
		if (note != null)
			txt += ChatColor.GRAY + note;
		return txt;
	}

	public static String Info(String txt) {
		return ChatColor.GREEN + txt;
	}

	public static String InfoBlue(String txt) {
		return ChatColor.AQUA + txt;
	}

	public static String Error(String txt) {
		return ChatColor.RED + txt;
	}

	public static String Aqua(String txt) {
		return ChatColor.AQUA + txt;
	}

	public static String Blue(String txt) {
		return ChatColor.BLUE + txt;
	}

	public static String Green(String txt) {
		return ChatColor.GREEN + txt;
	}

	public static String Dark_Green(String txt) {
		return ChatColor.DARK_GREEN + txt;
	}

	public static String Gray(String txt) {
		return ChatColor.GRAY + txt;
	}

	public static String GoldGreen(String gold, String green) {
		return ChatColor.GOLD + gold + " " + ChatColor.GREEN + green;
	}

	/**
	 * "[n] text": the request's number in the player's list.
	 */
	public static String newRequest(int number, String txt) {
		return ChatColor.GOLD + "[" + number + "] " + ChatColor.GREEN + txt;
	}
}
