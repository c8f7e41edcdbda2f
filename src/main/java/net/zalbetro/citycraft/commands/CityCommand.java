/*
 * Handles /city for players. parse maps the first argument, ignoring case and accepting aliases,
 * to a CityCmd value. parseCityCommand then checks that subcommand's permission from
 * CmdPermission, gathers optional arguments with empty-string defaults and hands off to CityTask.
 * Most changes run as scheduled main-thread tasks, while list, info, resident, spawn, bank and
 * town-detail calls go to CityTask directly. A failed permission check ends the command silently,
 * except for the admin path of new, which sends an error.
 */
package net.zalbetro.citycraft.commands;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.commands.util.CmdHelp;
import net.zalbetro.citycraft.commands.util.CmdPermission;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.tasks.CityTask;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CityCommand implements CommandExecutor {
	/**
	 * Used for the scheduler and for newTask.
	 */
	CityCraft plugin;

	/**
	 * Unknown or empty text gives NONE, which parseCityCommand treats as a town detail request.
	 */
	private CityCmd parse(String text) {
		if (text.equalsIgnoreCase("new"))
			return CityCmd.NEW;
		else if (text.equalsIgnoreCase("del") || text.equalsIgnoreCase("delete"))
			return CityCmd.DELETE;
		else if (text.equalsIgnoreCase("list"))
			return CityCmd.LIST;
		else if (text.equalsIgnoreCase("info"))
			return CityCmd.INFO;
		else if (text.equalsIgnoreCase("join"))
			return CityCmd.JOIN;
		else if (text.equalsIgnoreCase("leave"))
			return CityCmd.LEAVE;
		else if (text.equalsIgnoreCase("resident"))
			return CityCmd.RESIDENT;
		else if (text.equalsIgnoreCase("spawn") || text.equalsIgnoreCase("warp"))
			return CityCmd.SPAWN;
		else if (text.equalsIgnoreCase("claim") || text.equalsIgnoreCase("expand"))
			return CityCmd.CLAIM;
		else if (text.equalsIgnoreCase("unclaim"))
			return CityCmd.UNCLAIM;
		else if (text.equalsIgnoreCase("bank"))
			return CityCmd.BANK;
		else if (text.equalsIgnoreCase("perm") || text.equalsIgnoreCase("attributes") || text.equalsIgnoreCase("attr"))
			return CityCmd.ATTRIBUTES;
		else if (text.equalsIgnoreCase("set"))
			return CityCmd.SET;
		else if (text.equalsIgnoreCase("map"))
			return CityCmd.MAP;
		else if (text.equalsIgnoreCase("plot"))
			return CityCmd.PLOT;
		else if (text.equalsIgnoreCase("help") || text.equalsIgnoreCase("?"))
			return CityCmd.HELP;
		else
			return CityCmd.NONE;
	}

	public CityCommand(CityCraft plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Senders that are not players, such as the console, are ignored.
		if (sender instanceof Player) {
			parseCityCommand((Player) sender, args);
		}
		// Returning true stops Bukkit from printing the command's usage text, even when nothing
		// was done.
		return true;
	}

	void parseCityCommand(Player player, String args[]){
		// With no arguments, arg stays empty, parses to NONE and ends in townDetail.
		String arg = "";
		if (args != null && args.length >= 1)
			arg = args[0].toLowerCase();

		switch (parse(arg)) {
		case NEW:
			if (!player.hasPermission(CmdPermission.getPermission("cityNew")))
				break;
			// Example: "/city new Foo" founds Foo at the sender's location, paid by the sender;
			// "/city new Foo Bob" needs CityCraftAdmin and makes the online Bob the founder, while
			// the sender still pays and the sender's location is used. With four or more arguments
			// the extras are ignored and the sender founds the city.
			if (args.length >= 2) {
				String townName = args[1];
				Location loc = player.getLocation();
				Player payer = player;
				if (args.length == 3) {
					if (!player.hasPermission(CmdPermission.getPermission("CityCraftAdmin"))) {
						player.sendMessage(MsgUtil.ERROR_PERMISSION.toString());
						return;
					}
					Player player2 = plugin.getServer().getPlayer(args[2]);
					if (player2 == null) {
						player.sendMessage(MsgUtil.ERROR_OFFLINE.toString(args[2]));
						return;
					}
					// Only the founder changes; payer still refers to the sender.
					player = player2;
				}
				// Schedules the task on the main thread for the next tick, as newTask does.
				plugin.getServer().getScheduler().runTask(plugin, CityTask.claimCity(player, payer, loc, townName));
			}

			break;
		case DELETE:
			if (!player.hasPermission(CmdPermission.getPermission("cityDelete")))
				break;
			String townName = "";
			// Any argument count other than two passes an empty town name.
			if (args.length == 2) {
				townName = args[1];
			}

			plugin.newTask((CityTask.delCity(player, townName)));
			break;
		case LIST:
			if (!player.hasPermission(CmdPermission.getPermission("cityList")))
				break;
			CityTask.townList(player);

			break;
		case INFO:
			if (!player.hasPermission(CmdPermission.getPermission("cityInfo")))
				break;
			CityTask.townInfo(player);
			break;
		case JOIN:
			if (!player.hasPermission(CmdPermission.getPermission("cityJoin")))
				break;
			// Always true here, because reaching JOIN needs args[0].
			if (args.length >= 1) {
				townName = "";
				if (args.length == 2)
					townName = args[1];
				plugin.newTask(CityTask.townJoin(player, player.getLocation(), townName));
			}
			break;
		case LEAVE:
			if (!player.hasPermission(CmdPermission.getPermission("cityLeave")))
				break;
			plugin.newTask(CityTask.townLeave(player));
			break;
		case RESIDENT:
			if (!player.hasPermission(CmdPermission.getPermission("cityResident")))
				break;
			String action = "", name = "";
			// Exactly three arguments are needed; otherwise both action and name are empty.
			if (args.length == 3) {
				action = args[1];
				name = args[2];
			}
			CityTask.resident(player, action, name);
			break;
		case SPAWN:
			if (!player.hasPermission(CmdPermission.getPermission("citySpawn")))
				break;
			player.sendMessage(args.length + "");
			townName = "";
			if (args.length >= 2)
				townName = args[1];
			CityTask.townSpawn(player, townName);
			break;
		case CLAIM:
			if (!player.hasPermission(CmdPermission.getPermission("cityClaim")))
				break;
			plugin.newTask(CityTask.townClaim(player));
			break;
		case UNCLAIM:
			if (!player.hasPermission(CmdPermission.getPermission("cityUnclaim")))
				break;
			plugin.newTask(CityTask.landUnClaim(player));
			break;
		case BANK:
			if (!player.hasPermission(CmdPermission.getPermission("cityBank")))
				break;
			action = "";
			// The amount stays a string, "0" by default; parsing it is left to CityTask.Bank.
			String amount = "0";
			if (args.length >= 2) {
				action = args[1];
				if (args.length >= 3)
					amount = args[2];
			}
			CityTask.Bank(player, action, amount);
			break;
		case ATTRIBUTES:
			if (!player.hasPermission(CmdPermission.getPermission("cityAttr")))
				break;
			action = "";
			String perm = "";
			name = "";
			// Example: "/city attr add Bob build" gives action "add", name "Bob" and perm "build";
			// perm is read only when there are exactly four arguments.
			if (args.length >= 3) {
				action = args[1];
				name = args[2];
				if (args.length == 4)
					perm = args[3];
			}
			plugin.newTask((CityTask.CityAttributes(player, action, name, perm)));
			break;
		case SET:
			if (!player.hasPermission(CmdPermission.getPermission("citySet")))
				break;
			action = "";
			String to = "";
			if (args.length >= 2) {
				action = args[1];
				// The target value is read only when there are exactly three arguments.
				if (args.length == 3)
					to = args[2];
			}
			plugin.newTask((CityTask.CitySet(player, action, to)));
			break;
		case HELP:
			if (!player.hasPermission(CmdPermission.getPermission("cityHelp")))
				break;
			player.sendMessage(CityHelp());
			break;
		case MAP:
			if (!player.hasPermission(CmdPermission.getPermission("cityMap")))
				break;
			player.sendMessage(CmdHelp.cityMap(player));
			break;
		case PLOT:
			// PLOT has no permission check of its own; only clean, mark and fill check one, and
			// any other form shows the plot help.
			if ((args.length == 2)) {
				String txt = args[1];
				if (txt.equalsIgnoreCase("clean")) {
					if (!player.hasPermission(CmdPermission.getPermission("plotClean")))
						return;
					plugin.newTask((CityTask.cleanPlot(player, player.getLocation())));
					return;
				} else if (txt.equalsIgnoreCase("mark")) {
					if (!player.hasPermission(CmdPermission.getPermission("plotMark")))
						return;
					plugin.newTask((CityTask.markPlot(player, player.getLocation())));
					return;
				} else if (txt.equalsIgnoreCase("fill")) {
					if (!player.hasPermission(CmdPermission.getPermission("plotFill")))
						return;
					plugin.newTask((CityTask.fillPlot(player, player.getLocation())));
					return;
				}
			}
			player.sendMessage(CmdHelp.cityPlotHelp());
			break;

		case NONE:
			// For "mayor" only "/city mayor ?" gets a reply; "test" shows the header list, and
			// "test1" does nothing.
			if (arg.equalsIgnoreCase("mayor")) {
				if (!player.hasPermission(CmdPermission.getPermission("mayorHelp")))
					break;

				if (args.length >= 2) {
					if (args[1].equalsIgnoreCase("?")) {
						player.sendMessage(CmdHelp.helpMayor());
						break;
					}
				}
			} else if (arg.equalsIgnoreCase("test")) {

				player.sendMessage(CmdHelp.headerList());

			} else if (arg.equalsIgnoreCase("test1")) {

			} else {
				if (!player.hasPermission(CmdPermission.getPermission("cityInfo")))
					break;
				// Every other word, and an empty command, lands here with the full argument array,
				// including the first word.
				CityTask.townDetail(player, args);
			}
			break;

		default:

			break;
		}

	}

	String CityHelp() {
		return CmdHelp.cityHelp();
	}

	/**
	 * NONE covers both an empty first argument and an unrecognised one.
	 */
	enum CityCmd {

		NEW, DELETE, LIST, INFO, JOIN, LEAVE, RESIDENT, SPAWN, CLAIM, UNCLAIM, BANK, ATTRIBUTES, SET, HELP, MAP, PLOT,

		NONE

	}
}
