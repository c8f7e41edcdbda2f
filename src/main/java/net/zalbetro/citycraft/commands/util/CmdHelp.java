/*
 * Builds colour-formatted chat help pages as plain strings, plus a small text map of claimed plots
 * around a player. Nearly every page method follows one pattern: a CityUtil.Header1 title, then
 * CityUtil.LabelArg entries appended one by one, then the finished string is returned. None of the
 * static methods keep state or depend on one another, so they can be called in any order. cityMap
 * is the only method that reads live game data: the player's location and the plot table held by
 * CityCraft's manager.
 */
package net.zalbetro.citycraft.commands.util;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.data.Plot;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Builds the chat help texts for the city, plot, resident, request and power plot commands. Each
 * entry is one LabelArg line ending in a newline, placed under a Header1 title.
 */
public class CmdHelp {
	

	
	/**
	 * Unlike the rest of the class this is an instance method, and it uses no CityUtil formatting;
	 * it simply joins the player name and the city name into one announcement string.
	 */
	public String createCityMsg(String player, String cityName ){
		return player + " start a new city called"+cityName;
	}
				
	/**
	 * Renders the word "Text" once in each of the four header styles, Header0 through Header3,
	 * with a blank line after each, so the styles can be compared side by side.
	 */
	public static String headerList(){
		String txt=        CityUtil.Header0("Text")+"\n\n";
		txt= txt+CityUtil.Header1("Text")+"\n\n";
		txt= txt+CityUtil.Header2("Text")+"\n\n";
		txt= txt+CityUtil.Header3("Text")+"\n\n";
		return txt;
	}
	
	public static String cityCraftHelp(){
		String txt=CityUtil.Header1("/CityCraft")+"\n";
		// LabelArg slots run role tag, command, argument, note; by the note's wording, a
		// parenthesised argument such as (name) can be left out and then falls back to the
		// sender's current world.
		txt=txt+CityUtil.LabelArg("Admin ","/CityCraft worlds add ","(name)","| by defaul use your current world name")+"\n";
		txt=txt+CityUtil.LabelArg("Admin ","/CityCraft worlds remove ","(name) ","| by defaul use your current world name")+"\n";
		txt=txt+CityUtil.LabelArg("Admin ","/CityCraft set ","[field] (on/off) ","| use /citycraft set to show options")+"\n";
		txt=txt+CityUtil.LabelArg("Admin ","/CityCraft set plot ","PlotType ","| use /citycraft set plot help for valid entries")+"\n";
		txt=txt+CityUtil.LabelArg("Admin ","/CityCraft info ",null,"| show settings")+"\n";
		
		return txt;
	}
	
	public static String cityCraftSetHelp(){
		String txt=CityUtil.Header1("/CityCraft set")+"\n";
		// A null argument leaves that slot of LabelArg unfilled. This covers entries that have no
		// role tag, no argument, or no note.
		txt=txt+CityUtil.LabelArg(null,"/city set ","[field] [arg] ",null)+"\n";
		// Flag entries put " on/off" in the argument slot, so the leading space is what separates
		// it from the flag name.
		txt=txt+CityUtil.LabelArg(null,"* economy "," on/off",null)+"\n";
		// An entry filled only in the note slot works as a section label, setting the flags below
		// it apart from the economy setting above.
		txt=txt+CityUtil.LabelArg(null,null,null,"wild flags-------")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* PVP "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* build "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* switch "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* explosions "," on/off",null)+"\n";

		return txt;
	}
	
	/**
	 * Lists the plot types accepted by /citycraft set plot; the type names sit in the argument
	 * slot behind a "* " bullet, and the last entry prints the bullet alone.
	 */
	public static String cityCraftSetPlotHelp(){
		String txt=CityUtil.Header1("/CityCraft set plot")+"\n";
		txt=txt+CityUtil.LabelArg(null,"/citycraft set plot","plotType",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* ","farm",null)+"\n";	
		txt=txt+CityUtil.LabelArg(null,"* ","fishery",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* ","PlaningMore",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* ",null,null)+"\n";

		
		return txt;
	}
	
	
	/**
	 * General player commands, so no entry carries a role tag; the last entry leads to the mayor
	 * page built by helpMayor.
	 */
	public static String cityHelp(){
		String txt=          CityUtil.Header1("/City")+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city ",null,"| Your city's status")+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city list ",null,"| list all cities")+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city info ","[name] ",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city join ","[name] ",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city leave ",null,null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city warp ","(name) ",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city map ",null,null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city new ","[name] ","| start new city")+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city Mayor ? ",null,"| show mayor commands")+"\n";
		
		return txt;
	}
	
	/**
	 * Mayor commands; each entry starts with a role tag so the restriction shows on every line.
	 */
	public static String helpMayor(){
		String txt=          CityUtil.Header1("Mayor")+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor] ","/city delete ",null,null)+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor] ","/city resident ","(add/kick)","| use /city residents for help")+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor] ","/city claim ",null,null)+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor] ","/city unclaim ",null,null)+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor] ","/city bank ",null,"use /city bank to show options ")+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor] ","/city attributes ","(add/remove)... ","| use /city attributes for usage help")+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor] ","/city set ","[value] (on/off) ","| use /city set for ussage help")+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor} ","/city plot","(clean/mark/fill)",null);
		
		return txt;
	}
	
	/**
	 * Lists the permission fields that /city attributes can add or remove for a named player.
	 */
	public static String helpCityAttributes(){
		String txt=          CityUtil.Header1("/City attributes")+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor] ","/city attributes (add/remove) ","[name] [field] ",null)+"\n";
		// Header1 with an empty title draws a bare divider between the usage line and the field
		// list.
		txt=txt+CityUtil.Header1("")+"\n";
		// Field names are padded with spaces to the same character count so the "|" notes start at
		// the same offset.
		txt=txt+CityUtil.LabelArg(null,"* ","build      ","  | build permission")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* ","switch     ","  | interact permission")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* ","use_items  ","  | use items permission")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* ","assistants ", "  | assistants list")+"\n";
		
		return txt;
	}
	
	public static String helpCitySet(){
		
		
		
		String txt=          CityUtil.Header1("/city set")+"\n";
		// The usage line names the field and its argument; the bullets below list the accepted
		// fields after another untitled divider.
		txt=txt+CityUtil.LabelArg("[Mayor] ","/city set ","[field] [arg] ",null)+"\n";
		txt=txt+CityUtil.Header1("")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* all "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* pvp "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* fire "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* mob "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* explosions "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* public "," on/off", " | set town to public")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* mayor ", " name", " | set a new town mayor")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* spawn",null, " | set new spawn location")+"\n";
		return txt;
	}
	
	public static String cityBankHelp(){
		String txt=           CityUtil.Header1("Bank")+"\n";
		// "[$]" marks an amount argument for both deposit and withdraw; balance takes no argument.
		txt=txt+CityUtil.LabelArg(null,"/city bank deposit ","[$]",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city bank withdraw ","[$]",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/city bank balance ",null,"show city bank")+"\n";
		
		return txt;
	}
	
	public static String cityPlotHelp(){
		String txt=          CityUtil.Header1("Plot")+"\n";
		// Role tags here have no trailing space, unlike most other pages, so the tag runs straight
		// into the command text.
		txt=txt+CityUtil.LabelArg("[Mayor]","/city plot clean",null,null)+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor]","/city plot mark",null,null)+"\n";
		txt=txt+CityUtil.LabelArg("[Mayor]","/city plot fill",null,null)+"\n";
		
		return txt;
	}

	public static String cityRequests(){
		String txt=           CityUtil.Header1("Resident")+"\n";
		// Sub-page for the resident subcommand named on the mayor page: add sends a join request,
		// kick removes a player.
		txt=txt+CityUtil.LabelArg("[Mayo] ","/city resident add ","[name] ","seend a join request")+"\n";
		txt=txt+CityUtil.LabelArg("[Mayo] ","/city resident kick ","[name]", null)+"\n";
		
		return txt;
	}

	/**
	 * Draws a 7x7 grid centred on the plot the player stands in: a gold "^" marks the player's own
	 * plot, a green "+" marks a neighbour that has a Plot record, and a gray "-" marks one that
	 * has none.
	 */
	public static String cityMap(Player player){
		String map=          CityUtil.Header1("Map")+"\n";
		String plotId=CityUtil.getCityPlotId(player.getLocation());
		// The plot id is split on commas, and the grid is only filled when it yields exactly two
		// parts, taken as x and y.
		String[]  token=plotId.split(",");
		 int size_x=7;
		 int size_y=7;
		// 7x7 grid centred on the player's plot
		String[][] cells=new String[size_y][size_x];
		if(token.length==2){
		// Integer.parseInt throws NumberFormatException if either part is not a whole number.
		int x= Integer.parseInt(token[0]);
		int y= Integer.parseInt(token[1]);
		String world=player.getLocation().getWorld().getName();
		for(int i=0;i<size_y;i++){
			for(int j=0;j<size_x;j++){
				
				// Offsets run from -3 to +3 around the centre. For example, with plot id "10,4" in
				// world "w", cell i=0, j=0 looks up "w:7,1" and cell i=6, j=6 looks up "w:13,7".
				String key=world+":"+((x+j)-3)+","+((y+i)-3);
				Plot plot=CityCraft.getManager().getPlot(key);
			  // This is true only at i=3, j=3, so the centre cell is marked for the player
			  // whatever the lookup returned.
			  if(((x+j-3)==x) && ((y+i-3)==y)){
					cells[i][j]=ChatColor.GOLD+"^";
				
				}else if(plot==null)
				cells[i][j]=ChatColor.GRAY+"-";
				else{
				cells[i][j]=ChatColor.GREEN+"+";
				}
				
			}
		}
		}
		//-- Appending String to print the city Map
		for(int y=0;y<size_y;y++){
		// The outer loop walks rows, which follow the y offset, and the inner loop walks columns,
		// which follow the x offset; each row ends with a newline, so the chat shows one map row
		// per line.
		for(int x=0;x<size_x;x++){
			
		map=map+cells[y][x];

		}
		map=map+"\n";
		}
		
		return map;
		
	
		
	}
	//Plot
	public static String plotHelp(){
		// Top-level /plot page; every entry is a bare command with no role tag, argument or note.
		String txt=          CityUtil.Header1("/plot help")+"\n";
		txt=txt+CityUtil.LabelArg(null,"/plot claim",null,null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/plot unclaim",null,null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/plot forsale ",null,null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/plot noforsale ",null,null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/plot info ",null,null)+"\n";	
		txt=txt+CityUtil.LabelArg(null,"/plot set ",null,null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/plot attributes ",null,null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"/plot help ",null,null)+"\n";
		
		return txt;
	}
	
	public static String plotSetHelp(){
		String txt=          CityUtil.Header1("/plot set")+"\n";
		// The plot owner's flags mirror those on the /city set page, plus a type field whose
		// values are described by plotTypeHelp.
		txt=txt+CityUtil.LabelArg("[Plot Owner] ","/plot set ","[field] [arg] ",null)+"\n";
		txt=txt+CityUtil.Header1("")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* all "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* pvp "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* fire "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* mob "," on/off",null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* type ","[type]", " | do /plot set type to show type help");
		return txt;
	}
	
	public static String plotTypeHelp(){
		// First of two pages of plot types; the header row uses the argument slot as a column
		// title for short alternative names, such as "res" for residential.
		String txt=          CityUtil.Header1("/plot set type Page(1/2)")+"\n";
		txt=txt+CityUtil.LabelArg(null,"type names ","Alternative", null)+"\n";
		txt=txt+CityUtil.LabelArg(null,"* residential "," res ","allow claim request if unowned")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* comercial ",null,"no usage")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* public ",null,"can open doors")+"\n";
		//other page	
		txt=txt+CityUtil.LabelArg(null,"/plot set type help 2 ",null,"go to the next page")+"\n";
		return txt;
	}
	
public static String plotTypeHelp2(){
		
		// The second page repeats the public entry from page one and then lists the farm and shop
		// variants for the public and for citizens.
		String txt=          CityUtil.Header1("/plot set type Page(2/2)")+"\n";
		txt=txt+CityUtil.LabelArg(null,"type names ","Alternative", null)+"\n" ;
		txt=txt+CityUtil.LabelArg(null,"* public ",null,"can open doors")+"\n";		
		txt=txt+CityUtil.LabelArg(null,"* public farm ",null,"public can farm")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* public shop ",null,"public can create shops")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* city farm ",null,"citizens can farm")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* city shop ",null,"citizens can create shops")+"\n";
		
		return txt;
	}
	
	
	public static String plotAttrHelp(){
		String txt=          CityUtil.Header1("/plot attributes")+"\n";
		// Unlike the city attributes page, this page also offers a clear form that takes a field
		// but no player name.
		txt=txt+CityUtil.LabelArg("[Plot Owner] ","/plot attributes (add/remove) ","[name] [field] ",null)+"\n";
		txt=txt+CityUtil.LabelArg("[Plot Owner] ","/plot attributes clear ","[field] ",null)+"\n";
		txt=txt+CityUtil.Header1("")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* ","build      ","  | build permission")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* ","switch     ","  | interact permission")+"\n";
		txt=txt+CityUtil.LabelArg(null,"* ","use_items  ","  | use items permission")+"\n";
		
		return txt;
	}
	
	public static String residentHelp(){
		           
		// Resident commands: viewing own or another's info, managing a friends list, and listing
		// residents.
		String msg=CityUtil.Header1("Resident Help")+"\n";
		msg=msg+CityUtil.LabelArg(null,"/resident ",null,null)+"\n";
		msg=msg+CityUtil.LabelArg(null,"/resident info ","[name]",null)+"\n";
		msg=msg+CityUtil.LabelArg(null,"/resident friends ","(add/remove) [name]",null)+"\n";
		msg=msg+CityUtil.LabelArg(null,"/resident list ",null,null)+"\n";
		
		return msg;
	}
	
	public static String RequestHelp(){
		String msg= CityUtil.Header1("requests")+"\n";
		// The notes show that an id is optional: without one, accept acts on the last request and
		// decline on the first.
		msg=msg+CityUtil.LabelArg(null,"/request accept ","[id] ","| by defaul will accept the last request")+"\n";
		msg=msg+CityUtil.LabelArg(null,"/request decline ","[id] ","| by defaul will decline the first request")+"\n";
		msg=msg+CityUtil.LabelArg(null,"/request clear ",null,null)+"\n";	
		msg=msg+CityUtil.LabelArg(null,"/request list ",null,null)+"\n";
		msg=msg+CityUtil.LabelArg(null,"/request help ",null,null)+"\n";
		return msg;
	}
	//-PowerPlot Alternative
	
	public static String powerPlotHelp(){
		// Entry page for power plots; the set entry points to powerPlotSetHelp for the list of
		// types.
		String txt=          CityUtil.Header1("Power Plot Help")+"\n";
		txt=txt+CityUtil.LabelArg(null,"/powerplot set ","type ","use /powerplot set to show options")+"\n";	
		txt=txt+CityUtil.LabelArg(null,"/powerplot upgrade ",null,"level up power")+"\n";
		txt=txt+CityUtil.LabelArg(null,"/powerplot info ",null,"display info")+"\n";	
		return txt;
	}
	
	public static String powerPlotSetHelp(){
		String txt=          CityUtil.Header1("Power Plot Set Help")+"\n";
		// Lists the power types for /powerplot set; "clear" appears among them and removes the
		// plot's power.
		txt=txt+CityUtil.LabelArg(null,"/powerplot set ","type ","set power type ")+"\n";	
		txt=txt+CityUtil.LabelArg(null,"*farm ",null,"increase farming ")+"\n";	
		txt=txt+CityUtil.LabelArg(null,"*fishery ",null,"increase fishery")+"\n";	
		txt=txt+CityUtil.LabelArg(null,"*enchanter ",null,"increase enchanting")+"\n";	
		txt=txt+CityUtil.LabelArg(null,"*clear ",null,"remove plot power")+"\n";	
		return txt;
	}
	

}
