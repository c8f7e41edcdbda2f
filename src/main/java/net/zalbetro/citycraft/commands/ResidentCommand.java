/*
 * Handles the resident command for players: onCommand times each run and logs it through
 * CityCraft.addStat, while parseCommand picks an action from the first argument. It then checks
 * that action's own permission and either passes the remaining arguments to ResidentTask or sends
 * help text. Senders that are not players are ignored, and the method always reports success.
 */
package net.zalbetro.citycraft.commands;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.commands.util.CmdHelp;
import net.zalbetro.citycraft.commands.util.CmdPermission;
import net.zalbetro.citycraft.tasks.ResidentTask;
import net.zalbetro.util.Timer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ResidentCommand implements CommandExecutor{
	CityCraft plugin;
	
	enum ResCmd{
		INFO,
		HELP,
		FRIENDS,
		LIST,
		NONE}
	
		
		  /**
		   * Unrecognized words fall back to INFO, including the empty string used when no
		   * arguments are given, so a bare command shows info with a null target.
		   */
		  private ResCmd parse(String text){

			  if( text.equalsIgnoreCase("info")){
				  return ResCmd.INFO;
			  }
			  if( text.equalsIgnoreCase("help") || text.equalsIgnoreCase("?")){
				  return ResCmd.HELP;
			  }
			  if( text.equalsIgnoreCase("friends") || text.equalsIgnoreCase("f") ){
				  return ResCmd.FRIENDS;
			  }else{
				  return ResCmd.INFO;
			  }
			  
			
		  }

		
		
	public ResidentCommand (CityCraft plugin){
		this.plugin = plugin;
}

	public boolean onCommand(CommandSender sender,
            Command cmd,
            String label,
            String[] args){

	if (sender instanceof Player){
	Timer timer = new Timer(cmd +" " +args.toString());
	
	parseCommand((Player) sender, args);
	
	timer.Stop();
	CityCraft.addStat(timer.getLog());
	}
		return true;
	}
	
    void parseCommand(Player player, String[] args){
    	String arg = "";
    	String arg2;
    	String arg3;
    	if (args.length >= 1){
    		arg = args[0].toLowerCase();
    	}
    	
    	switch (parse(arg)){
    		case INFO:
    			if (!player.hasPermission(CmdPermission.getPermission("citizenInfo")))
    				return;
    			// Null, not an empty string, marks that no second argument was supplied.
    			arg2 = null;
    			if (args.length >= 2){
    				arg2 = args[1];
    			}
    			ResidentTask.residentInfo(player, arg2);
    			return;
    		case HELP:
    			if (!player.hasPermission(CmdPermission.getPermission("citizenHelp")))
    				return;
    			player.sendMessage(CmdHelp.residentHelp());
    			return;
    		case FRIENDS:
    			if (!player.hasPermission(CmdPermission.getPermission("citizenFriends")))
    				return;
    			arg2 ="";
    			arg3 = "";
    			
    			// Both values are taken only when at least three arguments exist; "friends add
    			// Bob" passes "add" and "Bob", while "friends add" passes two empty strings.
    			if (args.length >= 3){
    				arg2 = args[1];
    				arg3 = args[2];
    			}
    			ResidentTask.friendsAction(player, arg2, arg3);
    			return;
    		case LIST:
    			if (!player.hasPermission(CmdPermission.getPermission("citizenList")))
    				return;
    			return;
    		case NONE:
    			return;
    			default:
    				return;
    		}
    	}
}
