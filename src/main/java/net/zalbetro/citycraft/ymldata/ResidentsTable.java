/*
 * Stores Resident and Cache objects on online players as plugin metadata under "res" and "cache",
 * and saves only the set of resident names to a YAML file under "residents". getResident(Player)
 * reuses the attached object or creates and attaches a new one, adding the name to the saved set.
 * getResident(String) resolves a known name to an online player's object, or builds a detached
 * Resident for a player who is offline. The name set is static, so all instances share it, and
 * load replaces it with the file's contents.
 */
package net.zalbetro.citycraft.ymldata;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.data.Cache;
import net.zalbetro.citycraft.data.Resident;
import net.zalbetro.util.ConfigurationHandler;
import net.zalbetro.util.Storage;

import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class ResidentsTable  {

	/**
	 * Shared by all instances; load replaces it wholesale.
	 */
	private static HashSet<String>  _residentsList = new HashSet<String>();
	String _fileName = "Residents";
	Storage _file = null;
	
	private static void setMetadata(Player player, String key, Object data, Plugin plugin)
	{
		player.setMetadata(key, new FixedMetadataValue(plugin,data));
	}

	/**
	 * Returns the first value whose owning plugin has the same description name as the given
	 * plugin, so values other plugins set under the same key are skipped; a null player gives
	 * null.
	 */
	private static Object getMetadata(Player player, String key, Plugin plugin)
	{
		if(player == null) return null;
		
		List<MetadataValue> values = player.getMetadata(key);  
		for (MetadataValue value : values) 
		{
			if(value.getOwningPlugin().getDescription().getName().equals(plugin.getDescription().getName()))
			{
				return value.value();
			}
		}
		return null;
	}
	private static void clearMetadata(Player player, String key, Plugin plugin)
	{
		player.removeMetadata(key, plugin);
	}
	/**
	 * Removing both keys makes the next getResident or getCache call build fresh objects.
	 */
	public static void clearPlayerMetaData(Player p)
	{
		clearMetadata(p, "res", CityCraft.plugin);
		clearMetadata(p, "cache", CityCraft.plugin);
	}
	public void clearMetaData(Player p)
	{
		clearPlayerMetaData(p);
	}
	public void loadMetaData(Player p)
	{
		getResident(p);
	}
	public static void clearAllMetaData()
	{
		Player[] onlinePlayers = CityCraft.plugin.getServer().getOnlinePlayers();
		for(Player player : onlinePlayers)
		{
			clearPlayerMetaData(player);
		}
	}
	
	public Cache getCache(Player player)
	{
		Cache r = null;
		
		Object o = getMetadata(player, "cache", CityCraft.plugin);
		
		try 
		{
			r = (Cache) o;
		} 
		catch (ClassCastException e) 
		{
			// A value of the wrong type clears both keys, not only "cache", so the player's
			// Resident is also rebuilt on its next lookup.
			clearMetaData(player);
			r = null;
		}
		
		//if r is null or the wrong type
		if(r == null)
		{
			// Attached at once so later calls reuse this Cache.
			r = new Cache(player);
			setCache(player, r);
		}
		
		
		return r;	
	}
	private void setCache(Player player, Cache c)
	{
		setMetadata(player, "cache", c,CityCraft.plugin);
	}

	
	
	private void SetUpYML(){
		if (_file == null && _fileName != null)
			_file = new ConfigurationHandler("data"+File.separator+_fileName+".yml");
	}
	
	private void UpdateList()
	{
		if(_file != null)
		{
			_file.setRaw("residents", _residentsList);
			_file.save();
		}
	}
	private void load()
	{
		if (_file == null)SetUpYML();
		
		Storage f = _file;
		
		if(f.keyExists("residents"))
		{
			Object l = f.getRaw("residents");
			if(l instanceof Set)
			{
				@SuppressWarnings("unchecked")
				Set<String> residentNames = (Set<String>)l;
				// Copies into a new set that replaces the static one for every instance.
				_residentsList = new HashSet<String>(residentNames);
			}
		}
		else
		{
			// Writes the current set so the key exists on the next load.
			f.setRaw("residents", _residentsList);
			f.save();
		}
	}
	
	public ResidentsTable()
	{
		SetUpYML();
		load();
		Player[] onlinePlayers = CityCraft.plugin.getServer().getOnlinePlayers();
		for(Player player : onlinePlayers)
		{
			getResident(player); //this will initially create these objects on online players and set their metadata so that they exist in memory
		}
	}

	public boolean containsKey(String id){
		return false;
		
	}
	
	
	
	public Resident getResident(Player p)
	{
		Resident r = null;
		
		Object o = getMetadata(p, "res", CityCraft.plugin);
		
		try 
		{
			r = (Resident) o;
		} 
		catch (ClassCastException e) 
		{
			clearMetaData(p);
			r = null;
		}
		
		//if r is null or the wrong type
		if(r == null)
		{
			r = new Resident(p.getName());
			setResident(p, r);
		}
		
		
		return r;
	}	
	
	private void setResident(Player p, Resident r)
	{
		// The file is rewritten only when the name is new, so repeated lookups don't save again.
		if(_residentsList.add(r.getName()))
			UpdateList();
		setMetadata(p, "res", r, CityCraft.plugin);
	}

	public Resident updateResidentCityOwned(Player p, String townID)
	{
		Resident r = getResident(p);
		if(r != null) r.setCityAndCityOwned(townID);
		return r;
	}
	public Resident updateResidentCityOwned(String playerID, String townID)
	{
		// The null check matters because getResident(String) returns null for names not in the
		// saved set.
		Resident r = getResident(playerID);
		if(r != null) r.setCityAndCityOwned(townID);
		
		return r;
	}
	public Resident updateResidentCity(String playerID, String townID)
	{
		Resident r = getResident(playerID);
		if(r != null) r.setCity(townID);
	
		return r;
	}
	
	public Resident joinCity(Player p, String townID)
	{
		Resident r = getResident(p);
		// Joins only when both getCityName and mayorInCity are empty; otherwise the resident comes
		// back unchanged.
		if (r.getCityName().equalsIgnoreCase("") && r.mayorInCity().equalsIgnoreCase(""))
		{
			r.setCity(townID);
		}
		return r;		
	}

	/**
	 * Names are matched case-sensitively against the saved set, and unknown names give null. An
	 * offline name gets a new Resident on each call, with no metadata attached.
	 */
	public Resident getResident(String s)
	{
		if(_residentsList.contains(s))
		{
			Player player = CityCraft.plugin.getServer().getPlayerExact(s);
			if(player != null)
			{
				return getResident(player);
			}
			else
			{
				return new Resident(s);
			}
		}
		
		return null;
	}

	public void clearPlots(String username)
	{
		Resident r = getResident(username);
		if(r != null)
		{
			r.clearPlots();
		}
	}

	public void unClaimPlot(String username, String plot) {
		Resident r = getResident(username);
		if(r != null)
		{
			r.removePlot(plot);
		}
	}
}
