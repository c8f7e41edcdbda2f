/*
 * Keeps per-player state for the city plugin: current and previous location, world, plot name, the
 * plots in a 3x3 block around the player's plot keyed "world:x,y", pending invitations, named
 * cooldown timers, a mark string and the last chat message. Update is meant to run on each move;
 * it rebuilds the plot block only when the plot id or world changes, reusing plots already held
 * and fetching the rest from the manager. Permission checks try the plot, then the city, then a
 * wilderness setting. Queued invitations are accepted or declined by list index, and accepting
 * schedules a plugin task.
 */
package net.zalbetro.citycraft.data;

import java.util.Hashtable;
import java.util.LinkedList;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.Settings;
import net.zalbetro.citycraft.tasks.CityTask;
import net.zalbetro.citycraft.tasks.PlotTask;
import net.zalbetro.util.Stopwatch;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/*
 * player cache, to prevent the multiple calls to the interface
 */
public class Cache{
	public static enum TYPE{
		JOINCITY,
		PLOTCLAIM
	}
	public class Invitation{
		long timeStamp = System.currentTimeMillis();
		int durability= 0;
		Cache.TYPE type;
		String[] data;
		public Invitation(int dur,Cache.TYPE type, String... info) {
			this.durability = dur;
			this.type = type;
			this.data = info;
		}
		public boolean isValid(){
			
			// durability is compared with a difference of System.currentTimeMillis values, so it
			// is in milliseconds.
			if(System.currentTimeMillis() - timeStamp < durability)return true;
			return false;
		}
		public String getData(int index){
			// An out-of-range index gives an empty string, so details() prints blanks for missing
			// fields.
			if(index >=0 && index < data.length)return data[index];
			return "";
		}
		public String[] getData(){
			return data;
		}
		public String details(){
			String txt = "";
			switch(this.type){
			case JOINCITY:
				txt =  "city join request; city: "+getData(0)+" from: "+getData(1);
				break;
			case PLOTCLAIM:
				txt =  "plot claim request; plotId: "+getData(0)+" from: "+getData(1);
				break;
			}
			return txt;
		}
	}
	Player _player;
	String _currentWorld = "";
	String _plotName="";
	Location _oldLocation =null;
	Location _currentLocation = null;
	LinkedList<Invitation> _inv = new LinkedList<Invitation>();


	Hashtable<String,Stopwatch> _timers = new Hashtable<String,Stopwatch>();

	/*
	 * cache the plots around too
	 */
	Hashtable<String,Plot> _plotsCache = new Hashtable<String,Plot>();


	String pos = "";
	public Cache(Player player){
		_player = player;
		this.Update(player.getLocation());
	}
	public Cache(){

	}
	/*
	 * get a plot from the cache, most of the cache operations need this
	 */
	public Plot getPlot(String id){
		return _plotsCache.get(id);
	}
	public Plot getPlot(Location loc){
		String id =loc.getWorld().getName()+":";
		id += CityUtil.getPlotId(loc);

		Plot plot = getPlot(id);
		// A cache miss falls back to the manager, but the result is not stored in the cache.
		if(plot == null)	plot = CityCraft.getManager().getPlot(loc);
		return plot;
	}
	public City getTown(Location loc){
		String id =loc.getWorld().getName()+":";
		// The city is found through getCityPlotId and only the cache is searched, so a city plot
		// outside the cached block gives null.
		id += CityUtil.getCityPlotId(loc);

		Plot p = getPlot(id);
		if(p != null)return CityCraft.getManager().getCity(p.getCityName());
		return null;
	}
	/*
	 * basic interface returns based on the cache
	 */
	public boolean havePermission(Location loc,String perm){

		Plot plot = getPlot(loc);
		if(plot != null)	return plot.getPermBool(perm);
		City town = getTown(loc);
		if(town != null)return town.getPermBool(perm);
		// Neither plot nor city is found, so the setting "wild_" plus perm decides, e.g.
		// "wild_build" for perm "build".
		return Settings.getBoolean("wild_"+perm);
	}
	public Location getLocation(){
		return _currentLocation;
	}
	public String getLocationId(){
		return _currentLocation!=null?CityUtil.getPlotId(_currentLocation):"";
	}
	public String getWorldName(){

		return _currentWorld;
	}

	public String getOldLocationId(){
		return _oldLocation!=null?CityUtil.getPlotId(_oldLocation):"";
	}
	public String getPlotName(){
		return _plotName!=null?_plotName:"";
	}

	public  Hashtable<String,Plot> getPlotCache(){
		return this._plotsCache;
	}
	/*
	 * update the new locations and plots caches,
	 * checks if we moved in chunks
	 */
	public boolean Update(Location loc){
		boolean updated = false;
		if(CityCraft.getManager().isInCityWorld(loc)){
			String plotId = CityUtil.getPlotId(loc);
			// Read before _currentLocation is replaced, so it holds the previous plot id; on the
			// first call it is "", which makes the ids differ and forces a rebuild.
			String locId= this.getLocationId();
			
			
			//get locations
			if(_currentLocation != null)_oldLocation = _currentLocation;
			else _oldLocation = loc.clone();
			_currentLocation = loc.clone();
			//check if moved to a new chunk
			if(locId != null){
				if( !locId.equalsIgnoreCase(plotId))
					updated = true;
			}
			//check if we are in a new world
			if(loc.getWorld().getName().equalsIgnoreCase(this._currentWorld)){
				
			}else{
				updated = true;
				_currentWorld= loc.getWorld().getName();
			}
			//updated the plot cache
			if(updated){
				// An "r:" prefix is cut up to the first colon, e.g. "r:3,-2" becomes "3,-2".
				if(plotId.startsWith("r:")) {
					plotId = plotId.substring(plotId.indexOf(":")+1);
				}
				String []token =plotId.split(",");
				// Only ids of the form x,y rebuild the block; any other shape leaves the previous
				// cache in place.
				if(token.length==2){
					int offset =1;//breath of the cached plots aroung the player
					int x = Integer.parseInt(token[0]);
					int y = Integer.parseInt(token[1]);

					// Keeping the old table lets plots still inside the new window be reused;
					// moving from 3,-2 to 4,-2 reuses six of the nine keys and fetches three.
					Hashtable<String,Plot> old = this._plotsCache;
					_plotsCache  = new Hashtable<String,Plot>();
					//block until the plots are updated
					for(int i = -(offset); i <= offset; i++)
						for(int j = -(offset); j <= offset; j++){
							String key = loc.getWorld().getName()+":"+(x+i)+","+(y+j);

							Plot plot = old.get(key);
							// Positions with no plot are not stored, so they are looked up again
							// at the next rebuild.
							if(plot == null)plot = CityCraft.getManager().getPlot(key);
							if(plot != null)	_plotsCache.put(key, plot);
						}
				}
			}
		}else{
			// Outside a city world the world is reset to "", so coming back counts as a world
			// change and rebuilds the cache; the method returns false here.
			_currentWorld = "";
			_plotsCache  = new Hashtable<String,Plot>();
		}
		return updated;
	}

	public boolean UpdatePlotName(String newName){
		// Returns true only when the name changes, so callers can announce entering a new plot
		// once.
		if(!_plotName.equals(newName)){
			_plotName = newName;
			return true;
		}
		return false;
	}
	/*
	 * calculate the distance from the last location, 100 if there is no last location
	 * or the location is in a different world
	 */
	public double distance(Location loc){
		double d =0;
		if(_currentLocation != null && loc != null){
			try{
				// Location.distance throws IllegalArgumentException for different worlds, mapped
				// to 100; a null loc leaves 0.
				d= this._currentLocation.distance(loc);
			}catch(IllegalArgumentException e){
				d = 100;
			}
		}
		else{
			if(_currentLocation == null && loc != null)	d = 100;
		}
		return d;
	}	
	public Location getOldLocation(){
		return this._oldLocation;
	}
	public void newRequest(String from, String details){
		// The number shown is the current list size, i.e. the count including the new invitation.
		this._player.sendMessage(CityUtil.newRequest(_inv.size(), "new Request from "+from+" "+details));
	}
	public boolean setCityInvitation(String city, String who){
		Invitation inv = new Invitation(60,TYPE.JOINCITY , city,who);
		// Only one city join invitation may wait at a time; plot claims have no such limit.
		if(!haveInvitation(TYPE.JOINCITY)){
			_inv.add(inv);
			this.newRequest(who, "City Join");
			return true;
		}
		return false;
	}
	public boolean setPlotClaimInvitation(String plotId, String who){
		Invitation inv = new Invitation(60,TYPE.PLOTCLAIM , plotId,who);
		_inv.add(inv);
		this.newRequest(who, "Plot Claim");
		return true;

	}
	public boolean claimRequest(String plotId,String price){
		// The request is filed as coming from the player himself; the price appears only in the
		// message.
		Invitation inv = new Invitation(60,TYPE.PLOTCLAIM , plotId,_player.getName());
		_inv.add(inv);
		_player.sendMessage(CityUtil.newRequest(_inv.size(), "new request: claim plot for "+price));
		return true;

	}

	public String invitationList(){
		String build = CityUtil.Dark_Green("Invitations:")+"\n";
		if(_inv.size()==0){
			build +=CityUtil.Green("No pending invitations\n");
			return build;
		}
		build +=CityUtil.Label("Id: ", "-Description")+"\n";
		for(int i=0;i < _inv.size();i++){
			Invitation inv = _inv.get(i);
			if(inv != null){
				// Displayed ids start at 1 while the list is indexed from 0.
				build += CityUtil.Label(String.valueOf(i+1), " -"+inv.details())+"\n";
			}
		}
		return build;
	}
	public boolean haveInvitation(TYPE type){
		for(Invitation inv: _inv){
			if(inv.type == type) return true;	
		}
		return false;
	}
	public boolean acceptInvitation(int id){
		// -1 selects the newest invitation and too-large ids clamp to the last, e.g. size 3 and id
		// 7 gives 2; an empty list yields -1 and false.
		if(id == -1)id = _inv.size()-1;
		if(id>=this._inv.size())id = (this._inv.size()-1); 

		if(id>=0){
			Invitation inv = this._inv.remove(id);
			if(inv != null){
				switch(inv.type){
				case JOINCITY:
					String townName = inv.getData(0);
					String inviter = inv.getData(1);
					CityCraft.plugin.newTask(CityTask.townJoin(_player, null, townName, inviter));
					break;
				case PLOTCLAIM:
					String plotId = inv.getData(0);
					String who = inv.getData(1);
					CityCraft.plugin.newTask(PlotTask.claimPlot(_player, plotId, who));
					break;
				}
				return true;
			}
		}
		return false;
	}
	public boolean declineInvitation(int id){
		// Here -1 selects the oldest invitation, unlike acceptInvitation.
		if(id == -1)id =0;
		if(id>=this._inv.size())id = (this._inv.size()-1); 
		if(id>=0){
			this._inv.remove(id);
			return true;
		}
		return false;
	}
	public void clearInvitations(){
		this._inv.clear();
	}
	/*
	 * methods for handling the different cool-down times
	 */
	public long getCooldown(String key){

		Stopwatch check = _timers.get(key);
		if(check!=null)	return check.getTime();
		// Keys never set report 0.
		return 0;//no time set
	}
	public void setTimer(String key,long time){

		// The time is given in seconds and stored in milliseconds, e.g. 30 becomes 30000.
		time*=1000;
		_timers.put(key, new Stopwatch(time,true));
	}
	public String getMark(){
		return this.pos;
	}
	public void setMark(String txt){
		this.pos = txt;
	}
	/*
	 * cache message, call updateMsg method 
	 * if it returns true send the message.
	 * This cache is so chat of players don't become messy
	 */
	String lastMsg = "";
	public boolean updateMsg(String n_msg){
		// The comparison ignores case, so a message that differs only in case is suppressed.
		if(!lastMsg.equalsIgnoreCase(n_msg)){
			lastMsg = n_msg;
			return true;
		}
		return false;
	}
}
