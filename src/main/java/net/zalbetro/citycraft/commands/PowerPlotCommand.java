/*
 * Handles the power-plot subcommands sent by players: parsePowerPlotCommand maps the first
 * argument (default "help") through parseCmd and dispatches. Set and upgrade need the admin
 * permission, while info and help do not. Each action asks the plot manager about the player's
 * current location and reports the result back to the player.
 */
package net.zalbetro.citycraft.commands;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.commands.util.CmdHelp;
import net.zalbetro.citycraft.commands.util.CmdPermission;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.data.plotTypes.EspecialPlot;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PowerPlotCommand implements CommandExecutor{
	
	enum PowerPlotCmd{
		SET,UPGRADE,INFO,HELP,NONE
	}
	
	public PowerPlotCmd parseCmd(String cmd){
		
		if (cmd.equalsIgnoreCase("set")) return PowerPlotCmd.SET;
		if(cmd.equalsIgnoreCase("upgrade")) return PowerPlotCmd.UPGRADE;
		if(cmd.equalsIgnoreCase("info")) return PowerPlotCmd.INFO;
		if(cmd.equalsIgnoreCase("help")) return PowerPlotCmd.HELP;
		
		// Unknown words fall back to HELP, the same as the default text chosen when no argument is
		// given.
		return PowerPlotCmd.HELP; 		
	}
	
	

	CityCraft plugin;
	
	
	public PowerPlotCommand (CityCraft plug){
		
		this.plugin = plug;	
	}

	public boolean onCommand(CommandSender sender,Command cmd, String label,String[] args){
		
		if (sender instanceof Player){
			
			parsePowerPlotCommand((Player)sender,args);
			
		}
		
		
		return true;
	}
	void parsePowerPlotCommand(Player player ,String[] args){
		
		
		String txt = "help"; 
		
		if (args.length >= 1) txt = args[0];
		
		switch(parseCmd(txt)){
        case SET:
        	// Without the permission the method returns without telling the player.
        	if (!player.hasPermission(CmdPermission.getPermission("CityCraftAdminCommands"))) return;
        	if (args.length >= 2) set(player,args[1]);
        	else player.sendMessage(CmdHelp.powerPlotSetHelp());
        	return;
        case UPGRADE:
        	if (!player.hasPermission(CmdPermission.getPermission("CityCraftAdminCommands"))) return;
        	upgrade(player);
        	return;
        case INFO:
        	info(player);
        	return;
        case HELP:
        	player.sendMessage(CmdHelp.powerPlotHelp());
        	return;
        case NONE:
        	return;
        	
		}
		
	}
	public void set(Player player, String to){
		
		// A refused type change shows the set help; on success the new type name is echoed back.
		if (!CityCraft.getPlotManager().setPlotType(player, player.getLocation(), to)) {
			player.sendMessage(CmdHelp.powerPlotSetHelp());
		}else{
			player.sendMessage(MsgUtil.INFO_SUCCESS_SET.toString("PlotPower", to));
		}
	}
	
	public void upgrade(Player player){
		
		if (!CityCraft.getPlotManager().upgradePlot(player, player.getLocation())){
			player.sendMessage(CityUtil.Error("Unable to upgrade"));
		}else{
			player.sendMessage(MsgUtil.INFO_SUCCESSFUL_2.toString("Upgrade", ""));
		}
	}
	
	public void info(Player player){
		
		// A null result means the location has no power plot, and an error is sent instead of
		// details.
		EspecialPlot plot = CityCraft.getPlotManager().getPowerPlot(player.getLocation());
		
		if (plot != null) player.sendMessage(plot.details());
		else player.sendMessage(CityUtil.Error("Not a especial plot"));
	}
	
	
	

	

}
