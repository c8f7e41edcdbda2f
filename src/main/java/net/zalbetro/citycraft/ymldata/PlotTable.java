/*
 * Tracks plots in memory keyed by "world:id" strings and saves the same keys as a set under
 * "plots" in this instance's own YAML file. Loading splits each stored key on ':' and builds a
 * Plot from the first two parts, skipping keys with fewer than two. getPlot turns a location into
 * that key through CityUtil.getPlotId, and delPlot rebuilds it from a Plot, so every path in and
 * out uses the same key form.
 */
package net.zalbetro.citycraft.ymldata;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.data.Plot;
import net.zalbetro.util.ConfigurationHandler;
import net.zalbetro.util.Storage;

import org.bukkit.Location;

public class PlotTable {
	String[] _columnNames = {"id", "world", "town","owner","forsale","price","can_claim","build","swithc","use_items","PVP","explosions","fire","mob", "isLinked", "links"};
	Hashtable<String,Plot> 	_data = null;
	Storage _file = null;
	String _fileName = "Plots";
	Set<String>  _plotsList = new HashSet<String>();
	

	
	private void SetUpYML(){
		if (_file == null && _fileName != null)
			_file = new ConfigurationHandler("data"+File.separator+_fileName+".yml");
	}
	
	private void loadPlots()
	{
		if (_file == null)SetUpYML();
		
		Storage f = _file;
		
		// If the key is missing, the empty set is written so later loads find it.
		if(f.keyExists("plots"))
		{
			Object l = f.getRaw("plots");
			if(l instanceof Set)
			{
				@SuppressWarnings("unchecked")
				Set<String> plotNames = (Set<String>)l;
				for(String name : plotNames)
				{
					String[] token = name.split(":");
					// For "world:12", token[0] is "world" and token[1] is "12", and Plot receives
					// "12" first. A key such as "w:1:2" is still stored whole, but only its first
					// two parts reach the Plot.
					if(token.length >= 2)
					{
						Plot p = new Plot(token[1], token[0]);
						_plotsList.add(name);
						_data.put(name, p);
					}
				}
			}
		}
		else
		{
			f.setRaw("plots", _plotsList);
			f.save();
		}
	}
	
	private void UpdateList(){
		if(_file != null){
			_file.setRaw("plots", _plotsList);
			_file.save();
		}
	}
	
	public PlotTable()
	{
		_data = new Hashtable<String, Plot>();
	
		loadPlots();
	}
	
	public Plot put(String id, Plot data)
	{
		if (id == null) 
			return null;
		
		if(_plotsList.add(id))
			UpdateList();
		
		return _data.put(id, data);
	}
	
	public Plot get(String id)
	{
		if (id == null) 
			return null;
		
		return _data.get(id);
	}
	
	/**
	 * Saves once after the loop instead of once per id, and saves even when none of the ids were
	 * present.
	 */
	public void remove(HashSet<String> plotIds)
	{
		
		for(String id : plotIds)
		{
			_data.remove(id);
			_plotsList.remove(id);
		}
		UpdateList();
	}
	
	public void remove(String plotId)
	{
		
		if(plotId == null)
			return;
		
		// Only ids already in the list touch the map and trigger a save.
		if(_plotsList.remove(plotId))
		{
			_data.remove(plotId);
			UpdateList();	
		}
	}
	
	
	public boolean containsKey(String id)
	{
		if (id == null) 
			return false;

		
		return  _data.containsKey(id);
	}
	
	public Collection<Plot> values()
	{
		return _data.values();
	}
	
	public Plot getPlot(Location l)
	{
		String plotId = CityUtil.getPlotId(l);
		if(!plotId.equalsIgnoreCase("") && !plotId.startsWith("r")) //ids starting with "r" are skipped
		{
			// The world name prefix makes the key match the "world:id" form used when loading.
			String key = l.getWorld().getName() + ":" + plotId;
			return this.get(key);  //may return null
		}
		return null;
	}
	
	public void delPlot(Plot p)
	{
		// Removal only works if the plot was stored under this exact world:id key.
		String key = p.getWorld() + ":" + p.getId();
		remove(key);
		
	}

}
