/*
 * Routes the plot subcommands sent by players: onCommand times each dispatch with a Timer and adds
 * its log to CityCraft's stats. parsePlotCommand lowercases the first argument, maps it through
 * parse, checks the permission for that subcommand, then acts on the player's current location.
 * Most subcommands queue a PlotTask through plugin.newTask, while info and set call PlotTask
 * directly.
 */
package net.zalbetro.citycraft.commands;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.commands.util.CmdHelp;
import net.zalbetro.citycraft.commands.util.CmdPermission;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.tasks.PlotTask;
import net.zalbetro.util.Timer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlotCommand implements CommandExecutor {

	/**
	 * enum used to parse the command and call the respective function
	 *
	 */
	enum PlotCmd{
	

	    CLAIM,UNCLAIM,FORSALE,NOFORSALE,INFO,SET,ATTRIBUTES,HELP,LINK,NONE
	}

	/**
	 * The empty string maps to INFO, so a bare command shows the plot under the player; unknown
	 * words fall back to HELP.
	 */
	private PlotCmd parse (String text){
		
		
		if (text.equalsIgnoreCase("claim")) return PlotCmd.CLAIM;
		if (text.equalsIgnoreCase("unclaim")) return PlotCmd.UNCLAIM;
		if (text.equalsIgnoreCase("forsale") || text.equalsIgnoreCase("fs")) return PlotCmd.FORSALE;
		if (text.equalsIgnoreCase("noforsale") || text.equalsIgnoreCase("nfs"))return PlotCmd.NOFORSALE;
		if (text.equalsIgnoreCase("info") || text.equalsIgnoreCase(""))return PlotCmd.INFO;
		if (text.equalsIgnoreCase("set")) return PlotCmd.SET;
		if (text.equalsIgnoreCase("attributes") || text.equalsIgnoreCase("perm") || text.equalsIgnoreCase("attr")) return PlotCmd.ATTRIBUTES;
		if (text.equalsIgnoreCase("help") || text.equalsIgnoreCase("?")) return PlotCmd.HELP;
		if (text.equalsIgnoreCase("link")) return PlotCmd.LINK;
		
		return PlotCmd.HELP;
		
	}
	
	CityCraft plugin;
	
	/**
	 * 
	 * constructor
	 */
	public PlotCommand(CityCraft plugin)
	{
		this.plugin = plugin;
		
	}

	/**
	 * Interface implementation
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (sender instanceof Player)
		{
			// The timer label joins the command with the array's own toString, and its log is
			// recorded only after dispatch returns.
			Timer timer = new Timer("" + cmd + args.toString());
			parsePlotCommand((Player) sender,args);
			timer.Stop();
			CityCraft.addStat(timer.getLog());
		}

		return true;
	}

	/**
	 * Dispatches the command according to the first argument
	 */
	void parsePlotCommand(Player player ,String[] args)
	{
		// With no arguments arg stays empty, which parse turns into INFO.
		String arg = "";
		if (args.length >= 1)
		{
			arg = args[0].toLowerCase();
		}
		
		switch(parse(arg)){
      case CLAIM:
    	  // Only claim tells the player about a missing permission; the other subcommands return
    	  // silently.
    	  if(!player.hasPermission(CmdPermission.getPermission("plotClaim"))){
  			player.sendMessage(MsgUtil.ERROR_PERMISSION.toString());
  			return;
  		}
    	  //claim plot using the players location
          plugin.newTask(PlotTask.claimPlot(player, player.getLocation()));
          
          break;
      case UNCLAIM:
    	  if(!player.hasPermission(CmdPermission.getPermission("plotUnclaim")))return;
    	  plugin.newTask(PlotTask.unclaimPlot(player, player.getLocation()));
    	  break;
      case FORSALE:
    	  if(!player.hasPermission(CmdPermission.getPermission("plotForsale")))return;
    	  String txt = null;
    	  // The extra text is passed only with exactly two arguments; otherwise the task receives
    	  // null.
    	  if (args.length == 2){
    		  txt = args[1];
    	  }
    	  plugin.newTask(PlotTask.plotForSale(player, player.getLocation(),txt));
    	  break;
      case NOFORSALE:
    	  if(!player.hasPermission(CmdPermission.getPermission("plotNoforsale")))return;
    	  plugin.newTask(PlotTask.plotNotForSale(player, player.getLocation()));
    	  break;
      case INFO:
    	  if(!player.hasPermission(CmdPermission.getPermission("plotInfo")))return;
    	  // Runs immediately rather than being queued with newTask.
    	  PlotTask.plotInfo(player, player.getLocation());
    	  break;
      case SET:
    	  if(!player.hasPermission(CmdPermission.getPermission("plotSet")))return;
    	  String what = "";
    	  // The value defaults to "on", so "set pvp" with no value turns the setting on; with no
    	  // key at all, what stays empty.
    	  String to = "on";
    	  if (args.length >=2){
    		  what=args[1];
    		  if (args.length >=3){
        		  to=args[2];
    		  }	
    	  }
    	  if (what.equalsIgnoreCase("type")){
    		  String tag = "";
    		  // Only the type key takes an optional fourth argument, passed as tag to the
    		  // five-argument overload.
    		  if (args.length > 3) tag = args[3];
    		  PlotTask.plotSet(player,player.getLocation(),what,to,tag);
    	  }else{
    		  PlotTask.plotSet(player,player.getLocation(),what,to);
    	  }
    	  
    	  break; 
      case ATTRIBUTES:
    	  if(!player.hasPermission(CmdPermission.getPermission("plotAttr")))return;
    	  String action = "";
    	  String perm = "";
    	  String name = "";
    	  
    	  // With fewer than three arguments action and name stay empty and the task is still
    	  // queued; perm is filled only when there are exactly four arguments.
    	  if (args.length >= 3){
    		  
    		  action = args[1];
    		  name = args[2];
    		  if (args.length == 4) {
    			  perm = args[3];
    		  }
    	  }
    	 
    	  
    	  plugin.newTask(PlotTask.plotAttributes(player, player.getLocation(), action, perm, name));
    	  break;
      case HELP:
    	  if(!player.hasPermission(CmdPermission.getPermission("plotHelp")))return;
    	  player.sendMessage(CmdHelp.plotHelp());
    	  break;
    }
	}
	String HelpInfo(){
		
		String txt = "~~~~~~~~~~~~~~~~~~Plot~Help~~~~~~~~~~~~~~~~~"+"\n";
		txt +="/claim \n/unclaim \n/forsale \n/noforsale\n/info\n/set\n/attributes\n/help"+"\n";
		txt += "No all commands work";
		
		
		return txt;
	}

	


}
