/*
 * Handles the request command for players: after a permission check, the first argument is matched
 * to an action and passed, with an optional request number, to ResidentTask.actionRequest.
 * onCommand times each run and records the timer log through CityCraft.addStat. Senders that are
 * not players are ignored, and true is always returned.
 */
package net.zalbetro.citycraft.commands;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.commands.util.CmdPermission;
import net.zalbetro.citycraft.tasks.ResidentTask;
import net.zalbetro.util.Timer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RequestCommand implements CommandExecutor{
	CityCraft plugin;
	
	enum ReqCmd{
		ACCEPT,
		DECLINE,
		CLEAR,
		LIST,
		HELP,
		NONE}
	
		
		  /**
		   * Matches case-insensitively; any word other than accept, decline, clear or list yields
		   * HELP, including the empty string used when no arguments were given.
		   */
		  private ReqCmd parse(String txt){
			  
			  if (txt.equalsIgnoreCase("accept"))
				  return ReqCmd.ACCEPT;
			  
			  if (txt.equalsIgnoreCase("decline"))
				  return ReqCmd.DECLINE;
			  
			  if (txt.equalsIgnoreCase("clear"))
				  return ReqCmd.CLEAR;
			  
			  if (txt.equalsIgnoreCase("list"))
				  return ReqCmd.LIST;
			  
			  if (txt.equalsIgnoreCase("help") || txt.equalsIgnoreCase("?"))
				  return ReqCmd.HELP;
			  else return ReqCmd.HELP;
		  }

		
		
	public RequestCommand (CityCraft plugin){
		this.plugin = plugin;
}

	public boolean onCommand(CommandSender sender,
            Command cmd,
            String label,
            String[] args){

	if (sender instanceof Player){
		Timer timer = new Timer(cmd +" " +args.toString());
	parseRequestCommand((Player) sender, args);
	timer.Stop();
	CityCraft.addStat(timer.getLog());
	}
			return true;
	}
	
    private void parseRequestCommand(Player player, String[] args){
    	
    	// Without this permission the command does nothing and sends no message.
    	if (!player.hasPermission(CmdPermission.getPermission("citizenRequests")))
    		return;
    	
    	String arg = "";
    	int id = -1;
    	if (args != null && args.length >= 1)
    		arg = args[0].toLowerCase();
    	
    	switch (parse(arg)){
    		case ACCEPT:
    			// A number is read only when exactly two arguments are given and is treated as
    			// one-based, so "accept 3" passes index 2, while a missing or non-numeric value
    			// leaves -1.
    			if (args.length == 2 ){
    				try{
    					id = Integer.parseInt(args[1])-1;
    				}catch(NumberFormatException e){
    					id = -1;
    				}
    			}
    			ResidentTask.actionRequest(player, "accept", id);
    		  break; 
    		case DECLINE:
    			if (args.length == 2 ){
    				try{
    					id = Integer.parseInt(args[1])-1;
    				}catch(NumberFormatException e){
    					id = -1;
    				}
    			}
    			ResidentTask.actionRequest(player, "decline", id);
  		  	  break; 	
    		case CLEAR:
    			// Clear, list and help never read a number, so id is always -1 here.
    			ResidentTask.actionRequest(player, "clear", id);
  		  	  break; 	
    		case LIST:
    			ResidentTask.actionRequest(player, "list", id);
  		  	  break;
    		case HELP:
    			ResidentTask.actionRequest(player, "help", id);
    			break; 	
    		case NONE:
    			break;
    		}
    	}
}
