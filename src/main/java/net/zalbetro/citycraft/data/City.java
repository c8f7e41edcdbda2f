/*
 * Keeps one city's state in a single string-keyed table, filled with defaults by SetUp and then
 * overwritten either by constructor arguments or by LoadAll from a per-city YAML file named after
 * the city. Mutators change the table and then persist: SaveAll writes every key, save writes only
 * the named keys, and savePlots writes only the plot ids. Three keys are converted on the way in
 * and out: plots are stored as an id set and rebuilt through the manager, spawn as a
 * "world:x,y,z:yaw,pitch" string, and bank as its balance. Access checks combine the mayor, the
 * assistants and per-permission name sets, and plot-level checks go to Plot. Most operations time
 * themselves and report through CityCraft.addStat.
 */
package net.zalbetro.citycraft.data;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.Settings;
import net.zalbetro.util.ConfigurationHandler;
import net.zalbetro.util.Storage;
import net.zalbetro.util.Timer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class City{
	/**
	 * Backing storage, created by SetUpYML the first time it runs with _fileName set and reused
	 * after that.
	 */
	Storage _file = null;
	String _fileName = null;
	/**
	 * Holds every attribute by key; each getter casts the value back to the type SetUp gave it.
	 */
	Hashtable<String, Object> _data = new Hashtable<String, Object>();
	static String[] columns = {"name", "world", "mayor", "build", "switch", "use_items", "pvp", "explosions", "fire", "mob", "public", "bank", "assistants", "spawn"};
	/**
	 * Every constructor calls this first, so later reads find a value of the expected type under
	 * each key. The default spawn is the spawn of the server's first world, so the plugin must be
	 * running with at least one world loaded.
	 */
	private void SetUp(){
		
		_data = new Hashtable<String, Object>();
		
		_data.put("name", "");//String
		_data.put("world", "");//String
		_data.put("mayor", "");//String
		
		_data.put("build", new HashSet<String>());//HashSet<String>
		_data.put("switch", new HashSet<String>());//HashSet<String>
		_data.put("use_items", new HashSet<String>());//HashSet<String>
		
		_data.put("pvp", false);//Boolean
		_data.put("explosions", false);//Boolean
		_data.put("fire", false);//Boolean
		_data.put("mob", false);//Boolean
		_data.put("public", true);//Boolean
		
		_data.put("bank", new Bank(0));// Bank		
		_data.put("assistants", new HashSet<String>());//HashSet<String>
		
		_data.put("spawn", CityCraft.plugin.getServer().getWorlds().get(0).getSpawnLocation());//Location
		_data.put("residents", new HashSet<String>());//HashSet<String>
		_data.put("plots", new Hashtable<String, Plot>());//Hashtable<String, Plot>
	}
	/**
	 * Returns null while _fileName is unset; once the handler exists the same one is returned on
	 * every call.
	 */
	private Storage SetUpYML(){
		if(_file == null && _fileName != null)
			_file = new ConfigurationHandler("data"+ File.separator + "Cities" + File.separator + _fileName + ".yml");
		return _file;
	}
	
	/**
	 * Writes the whole table and then calls save once on the storage.
	 */
	private void SaveAll(){
		Timer timer = new Timer("City Save all");
		if(_file == null)
			return;
		HashSet<String> specialKeys = new HashSet<String>();
		specialKeys.add("plots");
		specialKeys.add("spawn");
		specialKeys.add("bank");
		Storage local = _file;
		for(String key : _data.keySet()){
			Object obj = _data.get(key);
			// A plain key is written only when the file lacks it or its stored raw value is not
			// equal to the table's. Special keys always go to the switch below, and an unchanged
			// plain key reaches it too but matches no case, so nothing is written for it.
			if((!local.keyExists(key)  || !local.getRaw(key).equals(obj) )&& !specialKeys.contains(key)){
				local.setRaw(key, obj);
				continue;
			}
			// special data types
			switch(key){
			case "plots":
				Hashtable<String, Plot> ids  = getPlotsTable();
				// Only the plot ids are written; LoadAll turns them back into Plot objects through
				// the manager.
				local.setRaw(key, ids.keySet());
				break;
			case "spawn":
				Location loc = (Location) _data.get(key);
				// Coordinates are stored as block values. For example, world "world" at 10.7, 64,
				// -3.2 with yaw 90 and pitch 0 becomes "world:10,64,-4:90.0,0.0".
				String spawn = loc.getWorld().getName() + ":" +loc.getBlockX() + "," + loc.getBlockY()+","+loc.getBlockZ()+":"+loc.getYaw()+","+loc.getPitch();
				local.setString(key, spawn);
				break;
			case "bank":
				Bank bank = (Bank) _data.get(key);
				local.setDouble(key, bank.getBalance());
				break;
			}
		}
	
		local.save();
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}
	/**
	 * Only keys already in the table are read, so anything else in the file is ignored.
	 */
	private void LoadAll(){
		Timer timer = new Timer("City load all");
		if(_file == null)
			return;
		HashSet<String> specialKeys = new HashSet<String>();
		specialKeys.add("plots");
		specialKeys.add("spawn");
		specialKeys.add("bank");
		Storage local = _file;
		for(String key : _data.keySet()){
			// A key the file lacks keeps the default or constructor value.
			if(!local.keyExists(key))
				continue;
			if(specialKeys.contains(key)){
				String data;
				switch(key){
				case "plots":
					data = local.getString(key);
					Object obj = local.getRaw(key);
					// The plots table is replaced only when the stored value is a Set of ids, and
					// those ids are resolved in the world currently held under "world".
					if(obj instanceof Set<?>){
						@SuppressWarnings("unchecked")
						Set<String> set = (Set<String>) obj;
						Hashtable<String, Plot> plots = CityCraft.getManager().getPlots(getWorld(), set);
						_data.put("plots", plots);
					}
					break;
				case "spawn":
					data = local.getString(key);
					String[] token = data.split(":");
					// Parses "world:x,y,z[:yaw,pitch]". Yaw and pitch stay 0 unless a third part
					// with two values is present. If the coordinates are not exactly three, or the
					// world is not loaded, the existing spawn is kept.
					if(token.length >= 2){
						float yaw = 0, pitch  = 0;
						if(token.length == 3){
							String[] yp = token[2].split(",");
							if(yp.length == 2){
								yaw = Float.parseFloat(yp[0]);
								pitch = Float.parseFloat(yp[1]);
							}
						}
						String[] cord = token[1].split(",");
						if(cord.length == 3){
							World world = CityCraft.plugin.getServer().getWorld(token[0]);
							if(world != null){
								// For example, "world:10,64,-4:90.0,0.0" gives Location(world, 10,
								// 64, -4, 90, 0).
								Location loc = new Location(world, Double.parseDouble(cord[0]),Double.parseDouble(cord[1]),Double.parseDouble(cord[2]),yaw,pitch);
								_data.put(key, loc);
							}
						}
					}
					
					
					break;
				case "bank":
					data = local.getString(key);
					double cur = 0;
					try{
						// An unparsable balance falls back to 0, so the bank is always rebuilt.
						cur = Double.parseDouble(data);
					}catch(NumberFormatException e){
						cur = 0;
					}
					Bank bank = new Bank( cur);
					_data.put(key, bank);
					break;
				}
				continue;
			}
			// Plain keys are copied as the storage returns them.
			Object obj = local.getRaw(key);
			_data.put(key, obj);
		}
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}
	/**
	 * Persists only the plot id set; addPlot and removePlot call it after each change.
	 */
	private void savePlots(){
		Timer timer = new Timer("save plots");
		Storage local = SetUpYML();
		Hashtable<String, Plot> ids  = getPlotsTable();
		local.setRaw("plots", ids.keySet());
		local.save();
		timer.Stop();
		CityCraft.addStat(timer.getLog());
		
	}
	/**
	 * Applies the same per-key rules as SaveAll, limited to the given keys. A plain key whose
	 * value is null is skipped.
	 */
	private void save(String... keys){
		Timer timer = new Timer("save "+keys.toString());
		Storage local = SetUpYML();
		HashSet<String> specialKeys = new HashSet<String>();
		specialKeys.add("plots");
		specialKeys.add("spawn");
		specialKeys.add("bank");
		for(String key:keys){
			Object obj = _data.get(key);
			if(obj != null && (!local.keyExists(key)  || !local.getRaw(key).equals(obj) )&& !specialKeys.contains(key)){
				local.setRaw(key, obj);
				continue;
			}
			// special data types
			switch(key){
			case "plots":
				Hashtable<String, Plot> ids  = getPlotsTable();
				local.setRaw(key, ids.keySet());
				break;
			case "spawn":
				Location loc = (Location) _data.get(key);
				String spawn = loc.getWorld().getName() + ":" +loc.getBlockX() + "," + loc.getBlockY()+","+loc.getBlockZ()+":"+loc.getYaw()+","+loc.getPitch();
				local.setString(key, spawn);
				break;
			case "bank":
				Bank bank = (Bank) _data.get(key);
				local.setDouble(key, bank.getBalance());
				break;
			}
		}
		local.save();
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}
	public void Save(){
		SaveAll();
	}
	/**
	 * Loads an existing city by name: defaults first, then the file's values, and then a full
	 * write-back so the file holds every key.
	 */
	public City(String name){
		SetUp();
		_fileName = name;
		SetUpYML();
		_data.put("name", name);
		LoadAll();
		SaveAll();
	}
	/**
	 * Founds a new city with the mayor as its only resident and an optional first plot. It is
	 * written to disk at once.
	 */
	public City(String name,String world,String mayor, Plot plot, Location spawnPoint){
		SetUp();
		_fileName = name;
		SetUpYML();
		
		_data.put("name", name);
		_data.put("world", world);
		_data.put("mayor", mayor);
		
		_data.put("spawn", spawnPoint);
		HashSet<String> res = new HashSet<>();
		res.add(mayor);
		_data.put("residents", res);
		if(plot != null){
			Hashtable<String, Plot> plots = new Hashtable<String,Plot>();
			plots.put(plot.getId(), plot);
			_data.put("plots", plots);
		}
		SaveAll();
	}
	/**
	 * Hashtable refuses null values, so perms must hold "build", "switch" and "use_items", and the
	 * other object arguments must be non-null.
	 */
	public City(String name,String world,String mayor, Location spawn, HashSet<String> r, HashSet<String> assistants, Hashtable<String, Plot> plots,Hashtable<String, HashSet<String>> perms, boolean[] permsb, Bank bank){
		SetUp();
		_fileName = name;
		SetUpYML();
		_data.put("name", name);
		_data.put("world", world);
		_data.put("mayor", mayor);
		
		_data.put("spawn", spawn);
		
		HashSet<String> res = new HashSet<>();
		res.add(mayor);
		_data.put("residents", res);
		
		_data.put("build", perms.get("build"));
		_data.put("switch", perms.get("switch"));
		_data.put("use_items", perms.get("use_items"));
		// The flags are read in the order pvp, explosions, fire, mob, public; with fewer than five
		// entries they all keep their defaults.
		if(permsb.length >= 5){
			_data.put("pvp", permsb[0]);//Boolean
			_data.put("explosions", permsb[1]);//Boolean
			_data.put("fire", permsb[2]);//Boolean
			_data.put("mob", permsb[3]);//Boolean
			_data.put("public", permsb[4]);//Boolean
		}
		
		_data.put("bank", bank);// Bank
		_data.put("assistants", assistants);//HashSet<String>
		_data.put("spawn", spawn);//Location
			// The mayor-only set put in above is replaced here by r, so r must already contain the
			// mayor if he is to count as a resident.
			_data.put("residents", r);
		_data.put("plots", plots);//Hashtable<String, Plot>
		
		SaveAll();
	}
	private boolean permFromString(String key){
		// The flags are kept lower case ("pvp"); plots and the listeners ask for "PVP".
		Object obj = _data.get(key.toLowerCase());
		if(obj != null)
			return (Boolean) obj;
		return false;
	}
	/**
	 * Joins the names with a comma after each one and keeps the trailing comma: a set of "a" and
	 * "b" gives "a,b," in the set's order. A missing or non-set value gives "".
	 */
	private String getStringList(String key){
		Timer timer = new Timer("City get StringList "+key);
		Object obj = _data.get(key);
		String string = "";
		if(obj != null && obj instanceof HashSet<?>){
			
			@SuppressWarnings("unchecked")
			HashSet<String> list = (HashSet<String>) obj;
			if(list != null)
				for(String name:list){
					string += name + ",";
				}
		}
		timer.Stop();
		CityCraft.addStat(timer.getLog());
		return string;
	}

	/**
	 * Assistants pass every set check; anyone else must match a name in the set exactly, case
	 * included.
	 */
	private boolean can(String name, String perm){
		if(isAssistant(name))
			return true;
		HashSet<String> names = getPerm(perm);
		for(String n: names){
			if(n.equals(name))
				return true;
		}
		return false;
	}
	public boolean havePermission(Resident res, String perm){
		return havePermission(res.getName(), perm);
	}
	/**
	 * The mayor is matched ignoring case and may do anything. Assistants may do anything except
	 * setMayor and deleteCity. Everyone else passes only build, switch/interact and use_items, and
	 * only through the named sets; any other permission, such as "invite" or "withdraw", is false
	 * for them.
	 */
	public boolean havePermission(String name, String perm){
		
		Object mayor = _data.get("mayor");
		if(mayor != null && ((String)mayor).equalsIgnoreCase(name))
			return true;
		
		if(isAssistant(name) && !perm.equalsIgnoreCase("setMayor") && !perm.equalsIgnoreCase("deleteCity"))
			return true;
		if(perm.equalsIgnoreCase("build"))
			return can(name, "build");
		
		// "switch", and its other name "interact", are kept in the "switch" set.
		if(perm.equalsIgnoreCase("switch") || perm.equalsIgnoreCase("interact"))
			return can(name, "switch");
		
		if(perm.equalsIgnoreCase("use_items"))
			return can(name, "use_items");
		
		if(perm.equalsIgnoreCase("del"))
			return false;
		return false;
		
	}
	
	/**
	 * Replaces the plot table wholesale without saving, for callers that already have the plots in
	 * memory.
	 */
	public void loadPlots(List<Plot> plots){
		Timer timer = new Timer("City LoadPlots "+plots.toString());
		Hashtable<String, Plot> _plots = new Hashtable<String, Plot>();
		for(Plot p : plots)
			_plots.put(p.getId(), p);
		_data.put("plots", _plots);
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}
	/**
	 * Use this method EVERYTIME to add a plot to a city
	 * @param plot
	 */
	public void addPlot(Plot plot){
		Timer timer = new Timer("City AddPlot "+plot.toString());
		Object obj = _data.get("plots");
		if(obj != null && obj instanceof Hashtable<?,?>){
			@SuppressWarnings("unchecked")
			Hashtable<String, Plot>_plots = (Hashtable<String, Plot>)obj;
			// A plot whose id is already present is ignored and nothing is saved; the table is
			// changed in place.
			if(!_plots.containsKey(plot.getId())){
				_plots.put(plot.getId(), plot);
				_data.put("plots", _plots);
				savePlots();
			}
		}
		
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}
	/**
	 * Use this method EVERYTIME to remove a plot from a city
	 * @param plot
	 */
	public void removePlot(Plot plot){
		Timer timer = new Timer("City remPlot "+plot.toString());
		Object obj = _data.get("plots");
		if(obj != null && obj instanceof Hashtable<?,?>){
			
			@SuppressWarnings("unchecked")
			Hashtable<String, Plot>_plots = (Hashtable<String, Plot>)obj;
			// Saves only when the id was present, so removing an unknown plot writes nothing.
			if(_plots.containsKey(plot.getId())){
				_plots.remove(plot.getId());
				_data.put("plots", _plots);
				savePlots();
			}
		}
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}
	/**
	 * this should be used when a new resident joins the city
	 * @param res
	 */
	public void addResident(String res){
		Timer timer = new Timer("Add resident "+res);
		Object obj = _data.get("residents");
		if(obj != null && obj instanceof HashSet<?>){
			@SuppressWarnings("unchecked")
			HashSet<String> set  = (HashSet<String>)obj;
			// A duplicate name leaves the set unchanged, but the set is still saved.
			set.add(res);
			save("residents");
		}
		
		timer.Stop();
		CityCraft.addStat(timer.getLog());
	}
	/**
	 * The key is lower-cased first, and it works for any key holding a HashSet (build, switch,
	 * use_items, assistants, residents). It returns false when the name is already present or the
	 * key holds no set.
	 */
	public boolean addPermission(String name, String perm){
		perm = perm.toLowerCase();
		Timer timer = new Timer("CityAddPermission "+perm + " "+name);
		Object obj = _data.get(perm);
		if(obj != null && obj instanceof HashSet<?>){
			@SuppressWarnings("unchecked")
			HashSet<String> set = (HashSet<String>)obj;
			if(set.add(name)){
					_data.put(perm,set);
					timer.Stop(" Success");
					CityCraft.addStat(timer.getLog());
					save(perm);
					return true;
			}
		}
		timer.Stop();
		CityCraft.addStat(timer.getLog());
		return false;
	}
	/**
	 * The key is used as given, so it must match the stored lower-case key; "all" empties the set.
	 */
	public boolean removePermission(String name, String perm){
		Timer timer = new Timer("city rem perm "+perm+" "+name);
		Object obj = _data.get(perm);
		if(obj != null && obj instanceof HashSet<?>){
			@SuppressWarnings("unchecked")
			HashSet<String> set = (HashSet<String>)obj;
			// "all" clears the whole set.
			if(name.equalsIgnoreCase("all")){
				set.clear();
				_data.put(perm, set);
				save(perm);
				timer.Stop();
				CityCraft.addStat(timer.getLog());
				return true;
			}
			if(set.remove(name)){
					_data.put(perm,set);
					save(perm);
					timer.Stop();
					CityCraft.addStat(timer.getLog());
					return true;
					
			}
		}
		timer.Stop(" error");
		CityCraft.addStat(timer.getLog());
		return false;
	}
	public boolean join(Resident res, String invitation){
		Timer timer = new Timer("city join "+res.toString());
		// Entry is allowed only to a resident of no city who is not a mayor, joining a public
		// city or via an inviter whose "invite" check passes, which only the mayor or an
		// assistant does.
		if(res != null && res.getCityName().equalsIgnoreCase("") && res.mayorInCity().equalsIgnoreCase("") && (getPermBool("public") || havePermission(invitation, "invite"))){
			// The name is added to this city before the resident's own record points at the city.
			addResident(res.getName());
			res.setCity(getName());
			timer.Stop(" success");
			CityCraft.addStat(timer.getLog());
			return true;
		}
		timer.Stop();
		CityCraft.addStat(timer.getLog());
		return false;	
	}
	/**
	 * Only the city's resident set changes; the Resident's own city field is left as it is.
	 */
	public void leave(Resident res){
		
		if(res != null){
			Object obj = _data.get("residents");
			if(obj != null && obj instanceof HashSet<?>){
				@SuppressWarnings("unchecked")
				HashSet<String> set = (HashSet<String>) obj;
				set.remove(res.getName());
				save("residents");
				
			}
		}
	}
	public boolean canExpand(){
		if(getSize() < getMaxSize())
			return true;
		return false;
	}
	/**
	 * For example, a PlotRation of 4 with 3 residents allows 12 plots.
	 */
	public int getMaxSize(){
		return Settings.getInt("PlotRation") * getResidentCount() ;
	}
	public int getResidentCount(){
		return getResidents().size();
	}
	/**
	 * canExpand compares this count with getMaxSize: 11 of 12 returns true, and 12 of 12 returns
	 * false.
	 */
	public int getSize(){
		return getPlots().size();
	}
	public String getName(){
		return (String) _data.get("name");
	}
	public String getWorld(){
		return (String) _data.get("world");
	}
	public String getMayor(){
		
		return (String) _data.get("mayor");
	}
	public String getPermString(String key){
		return getStringList(key);
	}
	/**
	 * Returns the live set, so changes to it affect the city without being saved. A missing key
	 * yields a new empty set that is not stored.
	 */
	public HashSet<String> getPerm(String key){
		
		Object val = _data.get(key);
		if(val != null && val instanceof HashSet<?>){
			@SuppressWarnings("unchecked")
			HashSet<String> set = (HashSet<String>)val;
			return set;
		}
		return new HashSet<>();
	}
	public boolean getPermBool(String key){
		
		return permFromString(key);
	}
	
	/**
	 * Returns the live set, or a new empty one that is not stored.
	 */
	public HashSet<String> getResidents(){
		Object obj =_data.get("residents");
		HashSet<String> set = new HashSet<String>();
		if(obj != null && obj instanceof HashSet<?>){
			@SuppressWarnings("unchecked")
			HashSet<String> list = (HashSet<String>) obj;
			set = list;
		}
		return set;
	}
	/**
	 * Returns the live set, or null when the value is not a HashSet; getAssistantStringList checks
	 * for that null.
	 */
	public HashSet<String> getAssistants(){
		HashSet<String> assistants = null;
		Object obj = _data.get("assistants");
		if(obj != null && obj instanceof HashSet<?>){
			@SuppressWarnings("unchecked")
			HashSet<String> list = (HashSet<String>) obj;
			assistants = list;
		}
		return assistants;
	}
	public Collection<Plot> getPlots(){
		
		return getPlotsTable().values();
	}
	/**
	 * Returns the live table, or a new empty table that is not stored.
	 */
	public Hashtable<String, Plot> getPlotsTable(){
		
		Object obj = _data.get("plots");
		Hashtable<String, Plot> plots = new Hashtable<String, Plot>();
		if(obj != null){
			if(obj instanceof Hashtable<?, ?>){
				@SuppressWarnings("unchecked")
				Hashtable<String, Plot> _plots = (Hashtable<String, Plot>)obj;
				plots = _plots;
			}
		}
		return plots;
	}
	/**
	 * Uses exact coordinates and commas only, which differs from the stored format. Without a
	 * spawn it returns "world,0,0,0".
	 */
	public String getSpawnString(){
		Location _spawn = null;
		Object obj = _data.get("spawn");
		if(obj != null && obj instanceof Location)
			_spawn = (Location) obj;
		if(_spawn != null)
			return _spawn.getWorld().getName() + ","+ _spawn.getX()+","+_spawn.getY()+","+_spawn.getZ();
		return "world"+",0,0,0";
	}
	public Location getSpawn(){
		return (Location) _data.get("spawn");
	}
	public Plot getPlot(String id){
		return getPlotsTable().get(id);
	}
	/**
	 * The fallback Bank is not stored, so money moved through it is not kept.
	 */
	public Bank getBank(){
		
		Object obj = _data.get("bank");
		if(obj != null && obj instanceof Bank)
			return (Bank) obj;
		return new Bank(0);
	}
	public double getBalance(){
		return getBank().getBalance();
	}
	public String getBalanceString(){
		return CityUtil.formatMoney(getBank().getBalance());
	}
	public boolean isAssistant(String name){
		for(String n : getAssistants()){
			if(n.equals(name))
				return true;
		}
		return false;
	}
	public String getAssistantStringList(){
		String assistants = "";
		HashSet<String> _assistants = getAssistants();
		if(_assistants == null || _assistants.isEmpty())
			return assistants;
		for(String name : _assistants){
			assistants += name + ", ";
		}
		// Cuts the trailing separator: a set of "a" and "b" gives "a, b, " and then "a, b".
		int endIndex = assistants.lastIndexOf(',');
		if(endIndex > 0)
			assistants = assistants.substring(0, endIndex);
		return assistants;		
	}
	/**
	 * The plot must be in this city's table, or the answer is false. Action names are matched
	 * exactly, and unknown actions give false.
	 */
	public boolean can(Resident res, String plotId, String action){
		Plot plot =  getPlotsTable().get(plotId);
		if(plot == null )
			return false;
		switch(action){
		
		case "interact":
			if(plot.havePermission(res, "interact"))
				return true;
			break;
		case "build":
			if(plot.havePermission(res, "build"))
				return true;
			break;
		case "use_items":
			if(plot.havePermission(res, "use_items"))
				return true;
			break;
		case "claim":
			// Claiming needs the plot to be for sale and the resident to belong to this city.
			// "res" admits any resident; "noPlots" admits only one who owns no plots.
			if(plot.isForSale()){
				String who = plot.getCanClaim();
				if(getName().equalsIgnoreCase(res.getCityName())){
					if(who.equalsIgnoreCase("res"))
						return true;
					if(who.equalsIgnoreCase("noPlots") && res.getPlotNum() == 0)
						return true;
				}
			}
			break;
		case "notforsale":
		case "forsale":
			// The owner and the mayor may mark a plot for sale or not; the last clause also admits
			// an assistant, depending on the owner test.
			if(plot.getOwner().equals(res.getName()) || res.getName().equalsIgnoreCase(getMayor()) || plot.getOwner() == "" && isAssistant(res.getName()))
				return true;
			break;
		}
		
		
		return false;
	}
	public boolean setSpawn(Location l){
		// Snaps to block coordinates and keeps yaw and pitch: 10.7, 64.2, -3.2 becomes 10, 64, -4.
		Location spawn = new Location(l.getWorld(), l.getBlockX(), l.getBlockY(), l.getBlockZ(), l.getYaw(), l.getPitch());
		_data.put("spawn",spawn);
		save("spawn");
		return true;
	}
	public boolean setPermission(String key, String to){
		HashSet<String> list = new HashSet<String>();
		list.add("pvp");
		list.add("explosions");
		list.add("fire");
		list.add("mob");
		// "all" covers pvp, explosions, fire and mob but not public. "true", "on" and an empty
		// string turn a flag on; "false" and "off" turn it off. Any other value changes nothing,
		// yet the save still runs and the call still returns true.
		if(key.equalsIgnoreCase("all")){
			for(String k : list){
				if(to.equalsIgnoreCase("true")||to.equalsIgnoreCase("on") || to.equalsIgnoreCase("")){
					_data.put(k, true);
				}else if(to.equalsIgnoreCase("false")||to.equalsIgnoreCase("off")){
					_data.put(k, false);
				}
			}
			save("pvp", "explosions", "fire", "mob");
			return true;
			
		}
		// Named flags must be written in lower case to match the list, while "public" is accepted
		// in any case. Unrecognised values return false and save nothing.
		if(list.contains(key) ||key.equalsIgnoreCase("public")){
			
			if(to.equalsIgnoreCase("true") || to.equalsIgnoreCase("on") || to.equalsIgnoreCase("")){
				_data.put(key, true);
				save(key);
				return true;
			}else if(to.equalsIgnoreCase("false")|| to.equalsIgnoreCase("off")){
				_data.put(key, false);
				save(key);
				return true;
			}
			
		}
		
		
		return false;
	}
	public boolean setMayor(String name){
		Player player = CityCraft.plugin.getServer().getPlayer(name);
		// The new mayor must be online and already a resident of this city; the former mayor's record then names no city as his.
		if(player != null){
			Resident res = CityCraft.getManager().getResident(player);
			if(res!= null){
				if(res.getCityName().equalsIgnoreCase(getName())){
					Resident former = CityCraft.getManager().getResident(getMayor());
					if(former != null) former.setCityOwned("");
					res.setCityOwned(getName());
					// The resident's own spelling of the name is stored, so later mayor checks
					// compare against it.
					_data.put("mayor", res.getName());
					save("mayor");
					return true;
				}
			}
		}
		return false;
	}
	@Override
	public String toString(){
		return townDetails();
	}
	public String toStringA(){
		return getName() + "("+getResidents().size()+")";
	}
	/**
	 * Every resident except the mayor may leave.
	 */
	public boolean canLeave(Resident res){
		if(!getMayor().equalsIgnoreCase(res.getName()))
			return true;
		return false;
	}
	/**
	 * Builds a multi-line summary, for example "City Size: 5/12" from getSize and getMaxSize,
	 * followed by the flags, the bank, the mayor, the assistants and the residents.
	 */
	public String townDetails(){
		String text = CityUtil.Header1(getName())+"\n";
		String s = "private";
		if(getPermBool("public"))
			s = "public";
		text += CityUtil.Label("City Size: ",getSize()+"/"+ getMaxSize())+"     "+CityUtil.Blue("("+s+")") +"\n";
		text += CityUtil.Label("PVP: ", getPermBool("pvp")) + " "+
				CityUtil.Label("Explosions: ", getPermBool("explosions")) + " "+
				CityUtil.Label("Firespread: ", getPermBool("fire")) + " "+
				CityUtil.Label("Mob spawn", getPermBool("mob"))+"\n";
				text += CityUtil.Label("Bank: ", CityUtil.formatMoney(getBank().getBalance()))+ CityUtil.Gray(" | ")+"\n";
		text += CityUtil.Label("Mayor", getMayor()) + "\n";
		text += CityUtil.Green("Assistants [" + getAssistants().size() +"]: ") + CityUtil.toStringSet(getAssistants()) +"\n";
		text += CityUtil.Green("Residents [" + getResidents().size() +"]: ")+ CityUtil.toStringSet(getResidents()) +"\n";
		return text;
	}
	/**
	 * Returns the live table, so changes made through it bypass every save.
	 */
	public Hashtable<String,Object> getData(){
		return _data;
	}
	public void delete() {
		// Passes a "deleted" folder beside the city's file to moveFile; the object in memory is
		// not changed.
		SetUpYML().moveFile(SetUpYML().getFile().getParent() + "/" + "deleted");
	}
	public void payMaintenance() {
		// For example, 6 plots at a plotCost of 2.5 cost 15.
		double cost = getPlots().size() * Settings.getDouble("plotCost");
		double remain = getBank().withdraw(cost);
		
		// A remaining balance of zero or less broadcasts a warning; in either case the new balance
		// is saved.
		if(remain <= 0){
			CityUtil.BroadCast(CityUtil.Error("City is goin out of funding"), getName());
		}else{
			CityUtil.BroadCast(CityUtil.Info("City maintenance has been paid"), getName());
		}
		save("bank");
	}
	/**
	 * The balance is saved only when the bank reports success.
	 */
	public boolean deposit(double amount, Player player){
		boolean check = getBank().deposit(amount,player);
		if(check)
			save("bank");
		
		return check;
	}
	public boolean deposit(double amount, String from){
		boolean check = getBank().deposit(amount,from);
		if(check)
			save("bank");
		
		return check;
	}
	public boolean withdraw(double amount, Player player){
		// Through havePermission, only the mayor or an assistant passes "withdraw".
		if(!havePermission(player.getName(), "withdraw"))return false;
		boolean check = getBank().withdraw(amount,player);
		if(check)
			save("bank");
		return check;
	}
}
