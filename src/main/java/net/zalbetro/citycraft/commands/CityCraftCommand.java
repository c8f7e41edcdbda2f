/*
 * Handles the admin command for players: onCommand passes each player sender to
 * parseCityCraftCommand, which checks the admin permission, maps the first argument through parse
 * and dispatches on the result. The worlds subcommand reads the city world list from Settings,
 * edits it and writes it back with Settings.update. The set subcommand routes to the boolean
 * setters, which each write one Settings key, or to setPlotType for the plot at the player's
 * location. The info and test subcommands show getSettingsInfo and/or queue a PowerTask at the
 * player's location.
 */
package net.zalbetro.citycraft.commands;

import java.util.LinkedList;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.Settings;
import net.zalbetro.citycraft.commands.util.CmdHelp;
import net.zalbetro.citycraft.commands.util.CmdPermission;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.data.Plot;
import net.zalbetro.citycraft.tasks.PowerTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class  CityCraftCommand implements CommandExecutor{
	

	CityCraft plugin;

	
	enum CCcmd {
		WORLDS,HELP,SET,INFO,TEST,NONE
	}
	
	/**
	 * Matching ignores case and accepts "world" as an alias of "worlds"; any other word, including
	 * a typo, becomes HELP.
	 */
	private CCcmd parse (String txt){
		if (txt.equalsIgnoreCase("worlds") || txt.equalsIgnoreCase("world"))		return CCcmd.WORLDS;
		if (txt.equalsIgnoreCase("set"))		return CCcmd.SET;
		if (txt.equalsIgnoreCase("info"))		return CCcmd.INFO;
		if (txt.equalsIgnoreCase("test"))		return CCcmd.TEST;
		return CCcmd.HELP;
		
	}
	
	public CityCraftCommand(CityCraft plugin) {
		
		this.plugin=plugin;
		
	}
	@Override
	public boolean onCommand (CommandSender sender,Command command, String label,String[] args){
		
		
		if(sender instanceof Player){
		
			Player player = (Player) sender;
			
			

			parseCityCraftCommand(player, args);
		}
			
		// Returning true even for non-player senders means Bukkit never prints the usage text;
		// console senders simply get no reply.
		return true;
	}
	public void parseCityCraftCommand(Player player,String[] args ){
		
		// Players without the permission get no message; the method just returns.
		if(player.hasPermission(CmdPermission.getPermission("CityCraftAdmin"))){
			
			if (args.length >= 1)
			{
				String cmd = args[0];
				
				switch (parse(cmd)){
		            case WORLDS:
		            	if (args.length >= 2){
			            	
		            		String action = args[1];
		            		
		            		
		            		// The target world defaults to the player's current world and is
		            		// replaced only when there are exactly three arguments, so "worlds add
		            		// nether" targets "nether" while a fourth argument leaves the current
		            		// world in use.
		            		String world = player.getLocation().getWorld().getName();
		            		
		            		if (args.length == 3){
		            			
		            			world = args[2];	
		            		}
		            		
		            		// The edited list is handed back through Settings.update below so the
		            		// change is stored under "CityWorlds".
		            		LinkedList<String> worlds = Settings.getCityWorlds();
		            		if (action.equalsIgnoreCase("add")){
		            			// Returning on a case-insensitive match keeps duplicates out but
		            			// also skips the success message. Empty entries are dropped during
		            			// the scan, and i-- keeps the index on the element that shifted
		            			// into the removed slot: adding "town" to ["", "city"] removes ""
		            			// at i=0, rechecks "city" at i=0, then appends, giving ["city",
		            			// "town"].
		            			for (int i = 0;i < worlds.size(); i++){
			            			if (worlds.get(i).equalsIgnoreCase(world)) return;
			            			if (worlds.get(i).equalsIgnoreCase("")){
			            				worlds.remove(i);
			            				i--;
			            			}
		            			}
		            			worlds.add(world);
		            			Settings.update("CityWorlds", worlds);
		            			
		            		}else if (action.equalsIgnoreCase("remove")){
		            			// Removes every case-insensitive match plus any empty entries; a
		            			// name that is not listed still saves the list and reports
		            			// success.
		            			for (int i = 0;i < worlds.size(); i++){
			            			if (worlds.get(i).equalsIgnoreCase(world) ||worlds.get(i).equalsIgnoreCase("") ){
			            				worlds.remove(i);
			            				i--;
			            			}
		            			}
		            			Settings.update("CityWorlds", worlds);

		            		}else{
		            			player.sendMessage(CmdHelp.cityCraftHelp());
		            			return;
		            		}
		            		player.sendMessage(MsgUtil.INFO_SUCCESSFUL_2.toString("Setting", "updated."));
		            		return;
		            	}
		            	// without an action, behaves like "info" followed by "test"
		            	player.sendMessage(getSettingsInfo());
		            	CityCraft.plugin.newTask(PowerTask.FastFarmTask(player.getLocation()));
		            	
		            break;
		            case HELP:
		            	player.sendMessage(CmdHelp.cityCraftHelp());
		            	
		            	break;
		            case SET:
		            	
		            	// Both a key and a value are required; with fewer arguments the set help
		            	// is shown.
		            	if (args.length >= 3){
		            		boolean success = false;
		            		String what = args[1];
		            		String to = args[2];
		            		
		            		if (what.equalsIgnoreCase("economy")){	
		            			success = setEconomy(to);
	            			}else if (what.equalsIgnoreCase("PVP")){
		            			success = setPVP(to);
	            			}else if (what.equalsIgnoreCase("build")){
		            			// The build key writes two flags; && short-circuits, but since
		            			// both setters accept the same words they either both write or
		            			// both refuse.
		            			success = setBuild(to) 
		            					&& setUseItems(to);
	            			}else if (what.equalsIgnoreCase("switch") || what.equalsIgnoreCase("interact")){
		            			success = setSwitch(to);
	            			}else if (what.equalsIgnoreCase("explosions")){
		            			success = setExplosions(to);
		            		}else if (what.equalsIgnoreCase("plot")){
	            				// A failed plot change shows its own help and returns before the
	            				// generic set help; an unknown key leaves success false and falls
	            				// through to the set help.
	            				success = setPlotType(player, to);
		            			if (!success){
		            				player.sendMessage(CmdHelp.cityCraftSetPlotHelp());
		            				return;
		            			}
		            		}
		            		
		            		if (!success){
		            			player.sendMessage(CmdHelp.cityCraftSetHelp());
		            			return;
		            		}else{
		            			player.sendMessage(MsgUtil.INFO_SUCCESSFUL_2.toString("Setting", "updated."));
		            		}
		            		
		            		
		            	}else {
		            		player.sendMessage(CmdHelp.cityCraftSetHelp());
		            		return;
		            	}
		            	break;
		            case INFO:
		            	player.sendMessage(getSettingsInfo());
		            	CityCraft.plugin.newTask(PowerTask.FastFarmTask(player.getLocation()));
		            	break;
		            case TEST:
		            	CityCraft.plugin.newTask(PowerTask.FastFarmTask(player.getLocation()));
		            	break;
		            	
		            case NONE:
		            	break;
		            default:
		            	return;
				}
		    }
			else
			{
				player.sendMessage(CmdHelp.cityCraftHelp());
			}
			
		}
		return;
	}
	//Set command functions;
	
	private boolean setEconomy(String to){
		
		// Accepts enable/on/true or disable/off/false in any case; any other value writes nothing
		// and returns false so the caller shows help. The setters below follow the same pattern,
		// each for its own key.
		if (to.equalsIgnoreCase("enable") || to.equalsIgnoreCase("on") || to.equalsIgnoreCase("true") ) {
			Settings.update("UseEconomy", true);
		}else if(to.equalsIgnoreCase("disable") || to.equalsIgnoreCase("off") || to.equalsIgnoreCase("false")){
			Settings.update("UseEconomy", false);
		}else{
			return false;
		}
		return true;
	}
	private boolean setPVP(String to){
		
		if (to.equalsIgnoreCase("enable") || to.equalsIgnoreCase("on") || to.equalsIgnoreCase("true") ) {
			Settings.update("wild_PVP", true);
		}else if(to.equalsIgnoreCase("disable") || to.equalsIgnoreCase("off") || to.equalsIgnoreCase("false")){
			Settings.update("wild_PVP", false);
		}else{
			return false;
		}
		return true;
	}
	private boolean setUseItems(String to){
		
		if (to.equalsIgnoreCase("enable") || to.equalsIgnoreCase("on") || to.equalsIgnoreCase("true") ) {
			Settings.update("wild_use_items", true);
		}else if(to.equalsIgnoreCase("disable") || to.equalsIgnoreCase("off") || to.equalsIgnoreCase("false")){
			Settings.update("wild_use_items", false);
		}else{
			return false;
		}
		return true;
	}
	private boolean setSwitch(String to){
		
		if (to.equalsIgnoreCase("enable") || to.equalsIgnoreCase("on") || to.equalsIgnoreCase("true") ) {
			Settings.update("wild_switch", true);
		}else if(to.equalsIgnoreCase("disable") || to.equalsIgnoreCase("off") || to.equalsIgnoreCase("false")){
			Settings.update("wild_switch", false);
		}else{
			return false;
		}
		return true;
	}
	private boolean setBuild(String to){
		
		if (to.equalsIgnoreCase("enable") || to.equalsIgnoreCase("on") || to.equalsIgnoreCase("true") ) {
			Settings.update("wild_build", true);
		}else if(to.equalsIgnoreCase("disable") || to.equalsIgnoreCase("off") || to.equalsIgnoreCase("false")){
			Settings.update("wild_build", false);
		}else{
			return false;
		}
		return true;
	}
	
	private boolean setExplosions(String to){
		
		if (to.equalsIgnoreCase("enable") || to.equalsIgnoreCase("on") || to.equalsIgnoreCase("true") ) {
			Settings.update("wild_explosions", true);
		} else if (to.equalsIgnoreCase("disable") || to.equalsIgnoreCase("off") || to.equalsIgnoreCase("false")) {
			Settings.update("wild_explosions", false);
		}else{
			return false;
		}
		return true;
	}
	private boolean setPlotType(Player player , String to){
		
		// The plot is looked up through the player's cache by the player's current location.
		Plot p = CityCraft.getManager().getCache(player).getPlot(player.getLocation());
				
		if (p != null)
		{
			// "help" is refused so the caller prints the plot-set help; any other word is stored
			// lowercased, so "Farm" and "farm" give the same type.
			if (to.equalsIgnoreCase("help")) return false;
			p.setPlotType(to.toLowerCase());
		}
		else
		{
			return false;
		}
		return true;
	}
	
	
	private String getSettingsInfo(){
		
		String txt = "";
		
		// Lists four of the wild_ flags, one per line; UseEconomy and wild_use_items are not
		// included.
		txt = CityUtil.Header1("Settings")+"\n";
		
		txt += CityUtil.Label("explosions ", Settings.getBoolean("wild_explosions"))+"\n";
		txt += CityUtil.Label("PVP ", Settings.getBoolean("wild_PVP"))+"\n";
		txt += CityUtil.Label("build ",Settings.getBoolean("wild_build"))+"\n";
		txt += CityUtil.Label("interact ", Settings.getBoolean("wild_switch"))+"\n";
		
		
		return txt;
	}

}
