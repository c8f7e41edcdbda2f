/*
 * Keeps an in-memory map of cities keyed by lowercased name, plus a set of the names as given, and
 * writes that set to a YAML store under the "cities" key. The constructor reads the set and builds
 * one City per name. Later put or remove calls rewrite and save the whole set whenever its
 * membership changes. The store is created lazily and held in a static field, so every instance
 * shares one file.
 */
package net.zalbetro.citycraft.ymldata;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import net.zalbetro.citycraft.data.City;
import net.zalbetro.util.ConfigurationHandler;
import net.zalbetro.util.Storage;

public class CityTable {
	Hashtable<String,City> 	_data = null;
	/**
	 * Shared by all instances and created on the first getFile call.
	 */
	static Storage _file = null;
	static String _fileName = "CityList";
	Set<String>  _townsList = new HashSet<String>();
	

	
	/**
	 * Builds the store at most once, at "data/CityList.yml" using the platform's path separator.
	 */
	private static void SetUpYML(){
		if (_file == null && _fileName != null)
			_file = new ConfigurationHandler("data"+File.separator+_fileName+".yml");
	}
	
	private void loadCities(){
		Storage f = getFile();
		
		// Only a stored Set is read; any other type under "cities" is ignored. A missing key gets
		// the still-empty name set written, so the key exists on the next load.
		if(f.keyExists("cities"))
		{
			Object l = f.getRaw("cities");
			if(l instanceof Set)
			{
				@SuppressWarnings("unchecked")
				Set<String> cityNames = (Set<String>)l;
				for(String townName : cityNames)
				{
					City city = new City(townName);
					_townsList.add(townName);
					// The map is keyed by City.getName lowercased, not by the stored string, so
					// lookups rely on City giving back a matching name.
					_data.put(city.getName().toLowerCase(), city);
					
				}
			}
		}
		else
		{
			f.setRaw("cities", _townsList);
			f.save();
		}
	}
	
	private void UpdateList(){
		if(_file != null){
			_file.setRaw("cities", _townsList);
			_file.save();
		}
	}
	
	public CityTable()
	{
		_data = new Hashtable<String, City>();
	
		loadCities();
	}
	
	public City put(String id, City data)
	{
		if (id == null) 
			return null;
		
		//new city
		//add to city list
		if(_townsList.add(id))
			UpdateList();
		
		// The list keeps the id's case while the map key is lowercased, so put("Rome") then
		// put("rome") adds two list entries but only one map entry.
		id =id.toLowerCase();
		return _data.put(id, data);
	}
	
	public City get(String id)
	{
		if (id == null) 
			return null;
		
		id =id.toLowerCase();
		return _data.get(id);
	}
	
	public City remove(String id)
	{
		if (id == null) 
			return null;
		
		id =id.toLowerCase();
		City c = _data.remove(id);
		
		//delete all its data
		
		if(c != null)
		{
			c.delete();
			// The list entry is removed by the city's own name, so the saved set shrinks only if
			// that name exactly matches a stored entry.
			if(_townsList.remove(c.getName()))
			{
				UpdateList();
			}
		}
		return c;
	}
	
	public boolean containsKey(String id)
	{
		if (id == null) 
			return false;

		id =id.toLowerCase();		
		return  _data.containsKey(id);
	}
	
	public Collection<City> values()
	{
		return _data.values();
	}
	public static Storage getFile() {
		if(_file == null) SetUpYML();
		return _file;
	}

}
