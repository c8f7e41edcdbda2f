/*
 * Coordinates three in-memory tables: cities keyed by name, plots keyed by "world:id", and
 * residents. Callers query land, ownership and permissions through these tables and change them.
 * load must run before any other call, because the tables start null and only the two getResident
 * methods check for that. Founding, deleting, claiming, selling and leaving keep the tables and
 * the City and Resident objects in step, and several of them record a Timer log through
 * CityCraft.addStat. Permission checks go in layers: admin permissions, then the plot (from the
 * player's Cache, then the table), then the city, then the "wild_" settings for land outside any
 * city.
 */
package net.zalbetro.citycraft;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.zalbetro.citycraft.commands.util.CmdPermission;
import net.zalbetro.citycraft.commands.util.MsgUtil;
import net.zalbetro.citycraft.data.Cache;
import net.zalbetro.citycraft.data.City;
import net.zalbetro.citycraft.data.Plot;
import net.zalbetro.citycraft.data.Resident;
import net.zalbetro.citycraft.data.plotTypes.util.FarmingUtil;
import net.zalbetro.citycraft.tasks.PlotTask;
import net.zalbetro.citycraft.ymldata.CityTable;
import net.zalbetro.citycraft.ymldata.PlotTable;
import net.zalbetro.citycraft.ymldata.ResidentsTable;
import net.zalbetro.util.Messaging;
import net.zalbetro.util.Timer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class CityManager {
	/**
	 * Cities keyed by their exact name, as passed to newCity.
	 */
	CityTable _towns = null;
	/**
	 * Plots keyed by world name, a colon, then the plot id.
	 */
	PlotTable _plots = null;
	ResidentsTable _res = null;

	
	/**
	 * Replaces all three tables, so any references handed out before a reload point at the old
	 * data.
	 */
	public void load(){
		Messaging.log("Loading data...");
		_plots = new PlotTable();
		_towns = new CityTable();
		_res = new ResidentsTable();		
	}
	
	
	/**
	 * The home plot's id comes from getCityPlotId, the same scheme claimLand uses, and it is
	 * registered in both the city and the plot table. The city is saved before it is put into the
	 * table.
	 */
	public City newCity(Location loc, String townName, Resident townMayor){
		Timer timer = new Timer("newCity "+townName+" "+townMayor.toString());
		City town = null;
	
		String id = CityUtil.getCityPlotId(loc);
		// newPlot only builds the object, so the plot must also be added to the city and the plot
		// table below.
		Plot homePlot = newPlot(id, loc.getWorld().getName(), townName);
		
		town = new City(townName, loc.getWorld().getName(), townMayor.getName(), homePlot, loc );
		town.addPlot(homePlot);
		town.Save();
		_towns.put(townName, town);
		_plots.put(homePlot.getWorld()+":"+homePlot.getId(), homePlot);
		timer.Stop();
		CityCraft.addStat(timer.getLog());
		return town;
	}

	
	/**
	 * Removing the city from the table first means an unknown name does nothing except record the
	 * timing stat.
	 */
	public void delCity(String townName){
		Timer timer = new Timer("delCity "+townName);
		City town = _towns.remove(townName);
		if(town != null){
			// Collects the full "world:id" keys so that all of the city's plots can be dropped
			// from the plot table in one call after each plot has deleted itself.
			HashSet<String> ids = new HashSet<String>();

			for (Plot p:town.getPlots()){
				ids.add(p.getWorld()+":"+p.getId());
				p.delete();
			}
					
			// Clears the mayor's owned-city record, then the city and plot list of every resident,
			// so no resident keeps pointing at the deleted city.
			_res.updateResidentCityOwned(town.getMayor(), "");
			for(String name:town.getResidents()){
				_res.updateResidentCity(name, "");
				_res.clearPlots(name);
			}
			
			_plots.remove(ids);
			
		}	
	    timer.Stop();
		CityCraft.addStat(timer.getLog());
	}
	
	
	/**
	 * Only a plot for sale costs money: the buyer must hold the price, which Plot.claim then pays
	 * to the city or the seller. A sold plot leaves the former owner's record.
	 */
	public boolean claimPlot(Resident res, Location loc){
		Timer timer = new Timer("claimPlot"+res.getName()+" "+loc.toString());
		// Uses getPlotId, not getCityPlotId, to build the key for the plot under the player.
		String key = loc.getWorld().getName()+":"+CityUtil.getPlotId(loc);
		Plot p = _plots.get(key);
		
		// byRequest is false, so an unowned plot needs "plotClaim" city permission, or it may
		// trigger a request to the mayor and assistants.
		if(p != null && canClaim(p, res, false)){
			if(p.isForSale() && !Plugins.has(res.getName(), p.getPrice())){
				Player player = res.getPlayer();
				if (player != null) {
					player.sendMessage(MsgUtil.ERROR_NO_MONEY.toString());
				}
				timer.Stop();
				CityCraft.addStat(timer.getLog());
				return false;
			}
			// The owner is read before claim, because a successful claim makes res the owner and
			// the old name would be lost.
			String seller = p.getOwner();
			if(p.claim(res)){
				// Drops the plot key from the former owner's record. For an unowned plot the
				// seller is whatever getOwner held, usually "".
				_res.unClaimPlot(seller, key);
				res.addPlot(key);
			  timer.Stop(" sucess");
				CityCraft.addStat(timer.getLog());
				return true;
			}
		}
		timer.Stop();
		CityCraft.addStat(timer.getLog());
		return false;
	}

	
	/**
	 * plotId must be the full "world:id" key. byRequest is true, so an unowned plot in the
	 * resident's city needs no "plotClaim" permission. The buyer must always hold the price, not
	 * only when the plot is for sale; Plot.claim pays it. A failed claim returns false; a sold plot
	 * leaves the former owner's record.
	 */
	public boolean claimPlot(String plotId, String who) {
		Resident res = getResident(who);
		Plot plot = _plots.get(plotId);
        if (res != null && plot != null  && canClaim(plot, res, true)) {
            if (!Plugins.has(res.getName(), plot.getPrice())) {
                Player player = res.getPlayer();
                if (player != null) {
                    player.sendMessage(MsgUtil.ERROR_NO_MONEY.toString());
                }
                return false;
            }

            // Captured before claim changes the owner, so the previous owner's record can be
            // updated afterwards.
            String seller = plot.getOwner();
            if (!plot.claim(res))
                return false;
            _res.unClaimPlot(seller, plotId);
            res.addPlot(plotId);
            return true;
        } else {
            return false;
        }		
	}
	
	
	public boolean canStartCity(Player player){
		return true;
	}
	
	
	public boolean townExist(String name){
		return _towns.containsKey(name);
	}
	
	
	public boolean plotExist(String id, String world){
		// Builds the same "world:id" key used throughout the plot table.
		return _plots.containsKey(world+":"+id);
	}
	  
	
	public boolean landBelongToCity(String townName, Location loc){
		String id = CityUtil.getPlotId(loc);
		City town = _towns.get(townName);
		// A plot id beginning with "r" is cut after its first colon, so an id such as "r1:3,4"
		// becomes "3,4" before the city's own plot lookup.
		if(id.startsWith("r"))
			id = id.substring(id.indexOf(":")+1);
		
		if( id != "" && town != null && town.getPlot(id) != null)
			return true;
		
		return false;
	}

	
    /**
     * For a plot on sale, the buyer must afford the price and live in the plot's city. The plot's
     * canClaim setting then decides: "res" lets any resident buy, and "noPlots" only lets a
     * resident who owns zero plots buy. A plot on sale in another city is always refused. A plot
     * not on sale must be unowned and in the resident's city.
     */
    public boolean canClaim(Plot plot, Resident res, boolean byRequest) {
        if (plot.isForSale()) {
            if (!Plugins.has(res.getName(), plot.getPrice())) {
                return false;
            }
            String who = plot.getCanClaim();
            if (res.getCityName().equalsIgnoreCase(plot.getCityName())) {
                if (who.equalsIgnoreCase("res") || (who.equalsIgnoreCase("noPlots") && res.getPlotNum() == 0)) {
                    return true;
                }
            }
        } else if (plot.getOwner().equalsIgnoreCase("") && res.getCityName().equalsIgnoreCase(plot.getCityName())) {
        	 //if request or auto claim ignore perms
        	if(byRequest)
        		return true;
        	
            City city = getCity(plot.getCityName());
            if (city != null) {
                if (city.havePermission(res, "plotClaim")) {
                    return true;
                }
                // send plotClaim request if residential
                if (plot.getType().equalsIgnoreCase("residential")) {
                    // Works on a copy so that adding the mayor does not change the city's own
                    // assistant set.
                    HashSet<String> list = (HashSet<String>) city.getAssistants().clone();
                    list.add(city.getMayor());
                    CityUtil.SendRequests("plotclaim", plot.getPlotId(), res.getPlayer(), list);
                }
            }
        }
        return false;
    }

	
	/**
	 * Delegates to the city's rules for this plot id; a plot whose city is no longer loaded grants
	 * nothing.
	 */
	public boolean havePermission(Plot plot, Resident res, String perms){
        City town = _towns.get(plot.getCityName());
		if (town !=null){
		    if (town.can(res, plot.getId(), perms))
		         return true;
		}
		return false;
	}
	
	
	/**
	 * Admin and per-permission admin rights win outright. Otherwise an owned plot answers with its
	 * own rules. An unowned or missing plot defers to the city, but only when the player has a
	 * Cache. If neither applies, the wild setting or the player's "wild_" permission decides.
	 */
	public boolean havePermission(Player player, Location loc, String perm){
		if (Plugins.havePermission(player,	CmdPermission.getPermission("CityCraftAdmin")) ||
			Plugins.havePermission(player, CmdPermission.getPermission("Admin_"+perm))) {
			return true;
		} else {
			Plot plot = null;
			Resident res = getResident(player);
			// The cache is tried before the table for both plot and city lookups.
			Cache c = _res.getCache(player);
			
			if(c != null){
				plot = c.getPlot(loc);
			}
			
			if(plot == null){
				plot = getPlot(loc);
			}
			
			if(plot != null && res != null && ! plot.getOwner().equalsIgnoreCase("")){
				return plot.havePermission(res, perm);
			} else {
				if (c != null){
					City t = c.getTown(loc);
					if(t ==null){
						t= getCity(loc);
					}
					if (t != null){
						return t.havePermission(res, perm);
					}
				}				
			}	
			
			//the plot is not owned and the town cant be find.  
			if(!Settings.getBoolean("wild_"+perm) && !player.hasPermission(CmdPermission.getPermission("wild_"+perm))){
				return false;
			}
		}
		return true;
	}	
	

	/**
	 * False when either the resident or the city cannot be found.
	 */
	public boolean haveCityPermission(Player player, String townName, String perm){
		Resident res = getResident(player);
		if(res != null){ 
			City town = getCity(townName);
			if(town != null){
				return town.havePermission(res, perm);
			}	
		}
		return false;
	}

	
	public boolean havePermission(Player player, String townName, String perm){
		if (Plugins.havePermission(player, CmdPermission.getPermission("CityCraftAdmin")) ||
			Plugins.havePermission(player, CmdPermission.getPermission("Admin_"+perm))){
				return true;
			}
		else {
			return 	haveCityPermission(player,townName, perm);
		}
	}
	

	/**
	 * Land outside any city allows everything here. Inside a city, a plot's flag overrides the
	 * city's flag. Plots whose id starts with "r" resolve a city through getCity but no plot
	 * through getPlot, so they use the city's flag.
	 */
	public boolean havePermission(Location location, String perm){
		City town = getCity(location);
		if(town != null){
			Plot plot = getPlot(location);
			if(plot != null){
				return plot.getPermBool(perm);
			} else {
				return town.getPermBool(perm);
			}
		}
		return true;
	}
	
	
	/**
	 * Same layering as the Location variant, with the plot given by its id and world.
	 */
	public boolean havePermission(String plotId, String world, String perm){
		City town = findCity(plotId, world);
		if(town != null){
			Plot plot = getPlot(plotId, world);
			if(plot != null){
				return plot.getPermBool(perm);
			} else {
				return town.getPermBool(perm);
			}
		}
		return true;
	}
	
	
	/**
	 * A plot at loc decides alone. Otherwise every cell of the square grid of city plot ids within
	 * dist of the location must allow perm. For example, dist 1 at "3,4" checks x from 2 to 4 and
	 * y from 3 to 5, which is nine ids.
	 */
	public boolean havePermissionRegion(Location loc, String perm, int dist) {
		String world = loc.getWorld().getName();
		String id = CityUtil.getCityPlotId(loc);

		int x = 0;
		int y = 0;		
		Plot p = getPlot(loc);
		
		if(p != null){
			return p.getPermBool(perm);
		}
		
		
		String[] token = id.split(",");
		
		// Ids that are not in "x,y" form cannot be scanned, so they allow the action.
		if(token.length == 2){
			x = Integer.parseInt(token[0]);
			y = Integer.parseInt(token[1]);
		} else {
			return true;
		}
		
		
		// A negative dist skips the loop and allows; dist 0 checks only the centre id. Cells with
		// no plot or city return true from havePermission.
		for (int i = -dist; i <= dist; i++) {
			for (int j = -dist; j <= dist; j++) {
				String id2 = (x + i) + "," + (y + j);
				if(!havePermission(id2, world, perm)) {
					return false;
				}

			}
		}
			
		return true;
	}

	
	/**
	 * Linking needs both plots to have the same owner, compared ignoring case, the "link" right on
	 * the first plot, and orthogonal adjacency.
	 */
	public boolean canLinkPlots(Plot p1, Plot p2, Resident res){
		if(p1 == null || p2 == null || res == null){
			Messaging.log("false"+":"+p1+p2+res);
			return false;
		}

		if(!p1.getOwner().equalsIgnoreCase(p2.getOwner())  ||  !p1.havePermission(res, "link") ){
			return false;
		}
		
		if(areClose(p1, p2)){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Only p1's id is parsed. p2 must match one of the five ids on the cross through p1, where i
	 * runs -1, 0, 1. For "3,4" those are "2,4", "4,4", "3,3", "3,5" and "3,4" itself, so diagonals
	 * are never close and a plot counts as close to itself.
	 */
	public boolean areClose(Plot p1, Plot p2){
		String plotId = p1.getId();
		String[] token = plotId.split(",");
		
		// matches treats p2's world name as a regular expression, not a plain string.
		if(token.length == 2 && p1.getWorld().matches(p2.getWorld())){
			int x = Integer.parseInt(token[0]);
			int y = Integer.parseInt(token[1]);
			int i = -1;
			boolean find = false;
			
			while(i <= 1 && !find){
				// Id comparison ignores case.
				find = p2.getId().equalsIgnoreCase((x+i)+","+y) ||
					   p2.getId().equalsIgnoreCase(x+","+(y+i));
				i++;
			}
			
			Messaging.log(find);
			return find;
		}
		
		Messaging.log("closecheck fail");
		return false;
	}
	
	
	public Collection<City> getCities(){
		return _towns.values();
	}
	

	public String getCityListString() {
		// Copies the values into a list before formatting.
		List<City> towns = new LinkedList <City>(_towns.values());
		return CityUtil.townsList(towns);
	}

	public String getCityDetails(String town){
		// Returned as is when the name has no city.
		String s = "City "+town+" no found";
		City t = _towns.get(town);
		if(t != null){
			s = t.townDetails();
		}
			
		return s;
	}
	
	
	/**
	 * Strips an "r" prefix as landBelongToCity does, then finds the city through the plot's stored
	 * city name. Land with no plot has no city.
	 */
	public City getCity(Location loc){
		String plotid = CityUtil.getPlotId(loc);
		if(plotid.startsWith("r"))
			 plotid = plotid.substring(plotid.indexOf(":")+1);
		
		Plot p = getPlot(plotid, loc.getWorld().getName());
		
		if (p != null)
	 		return getCity(p.getCityName());
		
		return null;
	}
	
	
	public City getCity(String name){
		return _towns.get(name);
	}
	
	
	private City findCity(String plotId, String world){
		Plot plot = getPlot(plotId, world);
	 
		if(plot != null){
			return getCity(plot.getCityName());
		}
		return null;
	}
	
	
	/**
	 * Returns "" rather than null when the location has no city.
	 */
	public String getCityName(Location loc){
		City t = getCity(loc);
		String name = "";
		if(t != null)
			name = t.getName();
		
		return name;
	}
		
	
	/**
	 * Only a mayor can claim, and only a free city plot that shares an edge with a plot already in
	 * that mayor's city.
	 */
	public boolean claimLand(Player player){
		Timer timer = new Timer("ClaimLand "+player.getName()+" "+player.getLocation().toString());
		Resident res = _res.getResident(player);
		if(res==null){
			timer.Stop();
			CityCraft.addStat(timer.getLog());
			return false;
		}
		if(res.mayorInCity().equalsIgnoreCase("")){
			timer.Stop();
			CityCraft.addStat(timer.getLog());
			return false;
		}
		City town = _towns.get(res.mayorInCity());
		// These two early returns record no timing stat, unlike the others.
		if(town == null){
			return false;
		}

		if(!town.canExpand()){
			player.sendMessage(MsgUtil.ERROR_MAXSIZE.toString());
			return false;
		}
		
		String world = player.getLocation().getWorld().getName();
		String id = CityUtil.getCityPlotId(player.getLocation());
		
		Plot p = _plots.get(world+":"+id);
		// The cell is already a plot, whether it belongs to this city or another.
		if(p!=null){
			return false;
		}
		
		int x = 0, y = 0;		
		boolean valid = false;
		String[] token = id.split(",");
		
		if(token.length == 2){
			x = Integer.parseInt(token[0]);
			y = Integer.parseInt(token[1]);
		} else {
			timer.Stop();
			CityCraft.addStat(timer.getLog());
			return false;
		}
		
		// i takes only -1 and 1, so the four edge neighbours are checked. At "5,7" these are
		// "4,7", "5,6", "6,7" and "5,8". The loop stops once one of them matches.
		for(int i=-1; i<2 && !valid; i+=2){
			String ids = "";
			Plot plot = null;
			
			//checking neighbours on the x and y axis
			ids = world+":"+(x+i)+","+y;
			plot =  _plots.get(ids);
			// City names compare ignoring case here, while _towns lookups use the exact key.
			if(plot != null && plot.getCityName().equalsIgnoreCase(town.getName())){
				valid = true;
			}
			ids = world+":"+x+","+(y+i);
			plot =  _plots.get(ids);
			if(plot != null && plot.getCityName().equalsIgnoreCase(town.getName())){
				valid = true;
			}
		}
		
		if(valid){
			// Registers the plot in the table and, when the city exists, in the city.
			addPlot(id,world,town.getName());
			timer.Stop("success");
			CityCraft.addStat(timer.getLog());
			return true;
		}	
		
		timer.Stop();
		CityCraft.addStat(timer.getLog());
		return false;
	}
	
	
	/**
	 * Only a mayor can unclaim land, and only a plot of their own city under them. The plot is
	 * released from its owner's record, the plot table and the city.
	 */
	public boolean unClaimLand(Player player){
		Timer timer = new Timer("unclaimLand "+player.getName()+" "+player.getLocation().toString());
		Resident res = _res.getResident(player);
		if(res==null || res.mayorInCity().equalsIgnoreCase("")){
			timer.Stop();
			CityCraft.addStat(timer.getLog());
			return false;
		}
		City town = _towns.get(res.mayorInCity());
		if(town == null){
			return false;
		}
		String world = player.getLocation().getWorld().getName();
		
		String id = CityUtil.getCityPlotId(player.getLocation());
		
		Plot plot = getPlot(id, world);
		if(plot != null && plot.getCityName().equalsIgnoreCase(town.getName())){
			// The owner's record is keyed by getPlotId here, while claimPlot stores the "world:id"
			// key it built.
			_res.unClaimPlot(plot.getOwner(), plot.getPlotId());	
			_plots.delPlot(plot);
			town.removePlot(plot);
			timer.Stop("success");
			CityCraft.addStat(timer.getLog());
			return true;
		}
		
		timer.Stop();
		CityCraft.addStat(timer.getLog());
		return false;
	}
	
	
	public Plot getPlot(String id, String world){
		String key = world+":"+id;	
		return _plots.get(key);
	}
	
	
	/**
	 * Expects the full "world:id" key.
	 */
	public Plot getPlot(String key){
		return _plots.get(key);
	}

	
	public Resident getResident(Player player){
		if(_res != null)
			return _res.getResident(player);
		else 
		    return null;
	}
	
	
	public Resident getResident(String name){
		if(_res != null)
			return _res.getResident(name);
		else 
		    return null;
	}
	
	
	public Cache getCache(Player player){
		return _res.getCache(player);
	}
	
	
	/**
	 * Unregistered plot; the caller must add it to the table and city.
	 */
	private Plot newPlot(String id,String world,String town){
		return new Plot(id, world, town);
	}
	
	
	/**
	 * If the city name is not loaded, the plot still enters the table but joins no city.
	 */
	public void addPlot(String id, String world, String town){
		Plot plot = new Plot(id, world, town);
		_plots.put(world+":"+id, plot);	

		City t = _towns.get(town);
		if(t != null){
			t.addPlot(plot);
		}
	}
	
	
	/**
	 * Ids beginning with "r" and empty ids are not looked up and give null.
	 */
	public Plot getPlot(Location loc){
		String id = CityUtil.getPlotId(loc);
		
		if(!id.startsWith("r") && id != ""){
			return getPlot(id, loc.getWorld().getName());
		}
		
		return null;
	}
	
	
	/**
	 * Same cache-then-table order as the public Player and Location variant, using the player's
	 * own position.
	 */
	private Plot getPlot(Player player){
		Cache cache = getCache(player);
		Plot plot = null;
		if(cache != null){
			plot = cache.getPlot(player.getLocation());
		}
		
		if(plot == null){
			plot = getPlot(player.getLocation());
		}
		
		return plot;
	}
	
	
	public Plot getPlot(Player player, Location location){
		Cache cache = getCache(player);
		Plot plot = null;
		if(cache != null){
			plot = cache.getPlot(location);
		}
		
		if(plot == null){
			plot = getPlot(location);
		}
		
		return plot;
	}
	
	
	/**
	 * Keys in the result are bare ids, not "world:id". Ids with no plot are left out, so the map
	 * can be smaller than ids.
	 */
	public Hashtable<String, Plot> getPlots(String world, Set<String> ids){
		Hashtable<String, Plot> plots = new Hashtable<String, Plot>();
		
		for(String id:ids){
			Plot plot = _plots.get(world+":"+id);
			if(plot != null){
				plots.put(id, plot);
			}
		}
		
		return plots;
	}

	
	/**
	 * Needs the "unclaim" right and a successful unClaim before the plot leaves the resident's
	 * list.
	 */
	public boolean unclaimPlot(Resident res, Location loc) {
		Plot p = _plots.getPlot(loc);
		if(p != null ){
			if(p.havePermission(res, "unclaim") && p.unClaim(res)){
				res.removePlot(p.getPlotId());
				return true;
			}
		}
		return false;
	}
	
	
	public boolean plotForsale(Player player, Location loc, String txt) {
		Resident res = _res.getResident(player);
		Plot plot = _plots.getPlot(loc);
		if(plot != null){
			City town= _towns.get(plot.getCityName());
			if(town == null){
				return false;
			}
			
			// -1 marks "no price given". Blank, non-numeric, zero and negative text all end up
			// calling forSale without a price, so "abc" and "0" keep the plot's default price.
			double d =-1;
			
			if(txt!= null && !txt.isEmpty()){
				try{
					d = Double.parseDouble(txt);
				} catch (NumberFormatException e){
					d = -1;
				}
			}
			
			if(plot != null && res !=null && town.can(res, plot.getId(), "forsale")){
				if(d>0){
					plot.forSale(true, d);
				} else {
					plot.forSale(true);
				}
				// The sign shows the seller, "forsale", the resulting price and the plot id. Its
				// block is stored only if a sign was placed, so signBreak and signInteraction
				// ignore plots without one.
				String[] lines = {player.getName(),"forsale", "$"+plot.getPrice(), plot.getId()};
				Sign s = CityUtil.placeSignDown(loc, lines);
				
				if(s != null){
					plot.setSign(s.getBlock());
				}
				return true;
			}
		}
		return false;
	}

	
	public boolean plotNoForSale(Player player, Location loc) {
		Resident res = _res.getResident(player);
		Plot plot = _plots.getPlot(loc);
		if(plot != null){
			City town= _towns.get(plot.getCityName());
			if(town == null){
				return false;
			}
			// Clears the sale flag and removes the sign, so signBreak and signInteraction stop
			// treating the block as a sale sign.
			if(res !=null && town.can(res, plot.getId(), "notforsale")){
				plot.forSale(false);
				plot.removeSign();
				return true;
			}
		}
		return false;
	}
	
	
	public Resident updateOwnedCity(Player player, String town){
		return _res.updateResidentCityOwned(player, town);
	}

	
	public boolean joinCity(Player player, String townName, String inviter) {
		Resident res = _res.getResident(player);
		City town = _towns.get(townName);
		
		if (res != null && town != null){
			// The city decides whether the invitation from inviter admits res.
			return town.join(res, inviter);
		}
		
		return false;
	}
	
	
	public void loadResident(Player player){
		_res.loadMetaData(player);
	}
	
	
	public void unLoadResident(Player player){
		_res.clearMetaData(player);
	}


	public boolean leaveCity(Player player){
		Resident res = _res.getResident(player);
		return leaveCity(res);
	}
	
	
	/**
	 * When the city allows it, the resident's city is cleared first. Each stored plot key, a full
	 * "world:id" key, is then unclaimed, the list is emptied, the city drops the resident, and the
	 * city is told by broadcast.
	 */
	public boolean leaveCity(Resident res) {
		Timer timer = new Timer("cityLeave "+res.toString());
		City town = _towns.get(res.getCityName());
		if(town!=null && town.canLeave(res)){
			res.setCity("");
			HashSet<String> plots= res.getPlotIds();
			for(String id:plots){
				Messaging.log(id);
				Plot plot = _plots.get(id);
				if(plot != null){
					plot.unClaim(res);
				}
			}
			res.clearPlots();
			town.leave(res);
			CityUtil.BroadCast(CityUtil.Aqua(res.getName()+" leave the city"), town.getName());
			timer.Stop("success");
			CityCraft.addStat(timer.getLog());
			return true;
		}
		timer.Stop();
		CityCraft.addStat(timer.getLog());
		return false;
	}

	
	public boolean isFromCity(Player player, String cityName){
		Resident res = getResident(player);
		if(res !=null && res.getCityName().equalsIgnoreCase(cityName)){
			return true;
		}
		return false;
	}

	
	public boolean townSpawn(Player player, String town) {
		// An empty name means the player's own city. A player with no city gets false.
		if(town =="" ){
			Resident res = _res.getResident(player);
			town = res.getCityName();
			if(town.equalsIgnoreCase("")){
				return false;
			}
		}

		City t = _towns.get(town);
		Location loc = null;
		if(t != null){
			loc = t.getSpawn();
		} else {
			return false;
		}

		player.sendMessage(CityUtil.Info("Teleporting to "+town));
		// Uses the COMMAND cause so teleport listeners can tell this move apart.
		player.teleport(loc, PlayerTeleportEvent.TeleportCause.COMMAND);
		return true;
	}

	
	public boolean isInCityWorld(Location loc){
		String world = loc.getWorld().getName();
		if(CityUtil.isCityWorld(world)){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Unlike havePermission(Location, String), land outside any city uses the wild setting instead
	 * of allowing. An unowned plot takes its city's flag; an owned plot, or one whose city is
	 * missing, uses its own flag.
	 */
	public boolean isAllowed(Location location, String perm) {
		Plot plot = getPlot(location);
		if(plot !=null){
			if(plot.getOwner().equalsIgnoreCase("")){
				City city = getCity(plot.getCityName());
				if(city!=null){
					return city.getPermBool(perm);
				}
			}
			return plot.getPermBool(perm);
		}
		
		City city = getCity(location);
		if(city !=null){
			return city.getPermBool(perm); 
		}
		return Settings.getBoolean("wild_"+perm);
	}

	
	public boolean sendMsg(Player to, String from,  String msg) {
		return true;
	}

	
	/**
	 * The invitation is stored in the recipient's cache under the sender's city and name. It only
	 * returns status text, and "success" is the one good outcome.
	 */
	public String sendCityJoinRequest(Player from, Player to) {
		Resident res1 = getResident(from);
		Resident res2 = getResident(to);
		Cache cto = getCache(to);
		
		if(res1 != null && res2 != null && cto != null){
			if(res1.getCityName().equalsIgnoreCase("")){
				return "You are no part of a city.";
			}
			cto.setCityInvitation(res1.getCityName(), res1.getName());
			return "success";
		}
		return "unexpected error";
	}

	
	/**
	 * With toCity, the money goes into the city named by to, and an unknown city gives false.
	 * Otherwise it is a player-to-player transfer.
	 */
	public boolean transaction(String from, String to, double amount, boolean toCity) {
		if(toCity){
			City t = getCity(to);
			if(t != null){
				return t.deposit(amount, from);
			}
		} else {
			return Plugins.transaction(from, to, amount);
		}
		
		return false;
	}

	
	/**
	 * Returns false only when the broken block is the plot's sale sign and the player lacks
	 * "notForsale". Any other block is allowed here.
	 */
	public boolean signBreak(Player player, Block block) {
		Plot p = getPlot(block.getLocation());
		if(p != null && p.getSign() !=null){
			Block b = p.getSign();
			// Block locations sit on whole-number corners, so a distance of 0.1 or less means the
			// same block.
			if(b.getLocation().distance(block.getLocation())<=0.1){
				if(havePermission(player, block.getLocation(), "notForsale")){
					// Takes the plot off sale through a scheduled task instead of inside this
					// call.
					CityCraft.plugin.newTask(PlotTask.plotNotForSale(player, block.getLocation()));
				} else {
					return false;
				}
			}
		}
		return true;
	}


	public void signInteraction(Player player, Block block) {
		Plot p = getPlot(block.getLocation());
		// Only a plot on sale with a sign, and only for someone other than its owner.
		if(p != null && p.isForSale() && p.getSign() != null && !p.getOwner().matches(player.getName())){
			Block b = p.getSign();
			if(b.getLocation().distance(block.getLocation())<=0.1){
				Cache cache = getCache(player);
				// Records the plot key and price as a pending claim in the player's cache, for a
				// later confirmation.
				cache.claimRequest( p.getPlotId(), p.getPrice()+"");
			}
		}
	}


	public boolean isInPlotType(Location location, String plotType) {
		Plot p = getPlot(location);
		if(p != null){
			return p.getPlotType().equalsIgnoreCase(plotType);
		}

		return false;
	}
	
	
	public boolean isInPlotType(Player player, String plotType) {
		Plot p = getPlot(player);
		if(p != null){
			return p.getPlotType().equalsIgnoreCase(plotType);
		}
		return false;
	}

	/**
	 * Without "build", public shop and farm plots still allow the block types listed for them. Any
	 * other public tag or plot type refuses.
	 */
	public boolean canPlaceBlock(Player player, Block block) {
		boolean check  = havePermission(player, block.getLocation(), "build");
		if(!check){
			Plot p = getPlot(player, block.getLocation());
			if(p==null){
			  	return false;
			} else {
				if(p.getType().equalsIgnoreCase("public")){
					if(p.getTag().equalsIgnoreCase("shop")){
						return CityUtil.isShopBlock(block);
					} else if ( p.getTag().equalsIgnoreCase("farm")){
						return FarmingUtil.isFarmBlock(block);
					}
				} else {
					return false;
				}
			}
		}
		return check;
	}
	
	
	/**
	 * Like canPlaceBlock, but with "switch", and a public plot with any other tag allows
	 * interaction.
	 */
	public boolean canInteract(Player player, Block block) {
		boolean check  = havePermission(player, block.getLocation(), "switch");
		if(!check){
			Plot p = getPlot(player, block.getLocation());
			if(p==null){
			  	return false;
			} else {
				if(p.getType().equalsIgnoreCase("public")){
					if(p.getTag().equalsIgnoreCase("shop")){
						return CityUtil.isShopBlock(block);
					} else if ( p.getTag().equalsIgnoreCase("farm")){
						return FarmingUtil.isFarmBlock(block);
					} else {
						return true;
					}
				} else {
					return false;
				}
			}
		}
		return check;
	}
	
	
	/**
	 * Without "build", breaking falls back to the canPlaceBlock rules. Farmland (SOIL) is
	 * always refused in that case.
	 */
	public boolean canBreakBlock(Player player, Block block) {
		boolean check  = havePermission(player, block.getLocation(), "build");
		
		
		if(!check){
			// canPlaceBlock runs the "build" check again before its plot-type fallbacks.
			if(block.getTypeId() == Material.SOIL.getId() || !canPlaceBlock(player, block)){
				return false;
			}	
		}
		
		return true;
	}

}
