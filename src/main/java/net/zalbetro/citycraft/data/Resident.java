/*
 * Keeps one player's town membership, the town they own, their plot ids and their friends,
 * mirrored in a YAML file under data/Residents named after the player. The name-only constructor
 * reads existing values through LoadAll and fills any missing keys with defaults. The
 * three-argument constructor writes its arguments out through SaveAll. The setters and the plot
 * and friend methods change the field first and then write the matching key and save. _fileName
 * must be set before SetUpYML runs, and both constructors set it first.
 */
package net.zalbetro.citycraft.data;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.Plugins;
import net.zalbetro.util.ConfigurationHandler;
import net.zalbetro.util.Storage;

import org.bukkit.entity.Player;

public class Resident
{
	/**
	 * Created lazily by SetUpYML and shared by every load and save; it stays null if _fileName is
	 * null, in which case SaveAll and LoadAll return without doing anything.
	 */
	Storage _file = null;
	String _fileName = null;
	private String _name;
	private String _town = "";
	private String _town_owned = "";
	private HashSet<String> _plotsOwned = new HashSet<String>();
	private HashSet<String> _friends = new HashSet<String>();

	private Storage SetUpYML()
	{
		if (_file == null && _fileName != null)
		{
			_file = new ConfigurationHandler("data" + File.separator + "Residents" + File.separator + _fileName
					+ ".yml");
		}
		return _file;
	}

	private void SaveAll()
	{
		if (_file == null)
		{
			return;
		}
		Storage local = _file;
		// Each key is rewritten only when it is missing or differs ignoring case, but save runs
		// either way.
		if (!local.keyExists("name") || !local.getString("name").equalsIgnoreCase(_name))
		{
			local.setString("name", _name);
		}
		if (!local.keyExists("town") || !local.getString("town").equalsIgnoreCase(_town))
		{
			local.setString("town", _town);
		}
		if (!local.keyExists("town_owned") || !local.getString("town_owned").equalsIgnoreCase(_town_owned))
		{
			local.setString("town_owned", _town_owned);
		}
		if (!local.keyExists("plots") || !local.getRaw("plots").equals(_plotsOwned))
		{
			local.setRaw("plots", _plotsOwned);
		}
		if (!local.keyExists("friends") || !local.getRaw("friends").equals(_plotsOwned))
		{
			local.setRaw("friends", _friends);
		}
		local.save();
	}

	private void LoadAll()
	{
		if (_file == null)
		{
			return;
		}
		Storage local = _file;
		if (local.keyExists("name"))
		{
			_name = local.getString("name");
		}
		else
		{
			local.setString("name", _name);
		}
		if (local.keyExists("town"))
		{
			_town = local.getString("town");
		}
		else
		{
			local.setString("town", "");
		}
		if (local.keyExists("town_owned"))
		{
			_town_owned = local.getString("town_owned");
		}
		else
		{
			local.setString("town_owned", "");
		}
		// A stored friends or plots value is used only if it is a Set; anything else leaves the
		// empty set in place, and a Set is copied so later edits to the field leave the object
		// Storage returned untouched.
		if (local.keyExists("friends"))
		{
			Object obj = local.getRaw("friends");
			if (obj != null && obj instanceof Set)
			{
				_friends = new HashSet<String>((Set<String>) obj);
			}
		}
		else
		{
			local.setRaw("friends", _friends);
		}
		if (local.keyExists("plots"))
		{
			Object obj = local.getRaw("plots");
			if (obj != null && obj instanceof Set)
			{
				_plotsOwned = new HashSet<String>((Set<String>) obj);
			}
		}
		else
		{
			local.setRaw("plots", _plotsOwned);
		}
		local.save();
	}

	private void UpdateList()
	{
		Storage local = SetUpYML();

		// Writes and saves only when the stored plots differ, so a call with no change touches
		// nothing on disk.
		if (!local.keyExists("plots") || !local.getRaw("plots").equals(_plotsOwned))
		{
			local.setRaw("plots", _plotsOwned);
			local.save();
		}
	}

	public Resident(String name)
	{
		_fileName = name;
		SetUpYML();
		// Set before LoadAll so that a file without a name key gets this name, while a stored name
		// replaces it.
		_name = name;
		LoadAll();
	}

	public Resident(String name, String town, String town_owned)
	{
		_fileName = name;
		SetUpYML();
		_name = name;
		_town = town;
		_town_owned = town_owned;
		SaveAll();
	}

	// GET
	public HashSet<String> getPlotIds()
	{
		// Returns the live set; changing it directly skips UpdateList, so the file is not updated.
		return _plotsOwned;
	}

	public String getName()
	{
		return _name;
	}

	public String getCityName()
	{
		return _town;
	}

	public City getCity()
	{
		return CityCraft.getManager().getCity(this.getCityName());
	}

	public String mayorInCity()
	{
		return _town_owned;
	}

	public int getPlotNum()
	{
		return _plotsOwned.size();
	}

	// SET
	public void setCity(String town)
	{
		Storage local = SetUpYML();

		_town = town;
		if (!local.keyExists("town") || !local.getString("town").equalsIgnoreCase(_town))
		{
			local.setString("town", _town);
		}
		local.save();	}
	
	public void setCityOwned(String town)
	{
		Storage local = SetUpYML();

		this._town_owned = town;
		if (!local.keyExists("town_owned") || !local.getString("town_owned").equalsIgnoreCase(_town_owned))
		{
			local.setString("town_owned", _town_owned);
		}
		local.save();
	}

	public void setCityAndCityOwned(String town)
	{
		Storage local = SetUpYML();

		_town = town;
		_town_owned = town;
		if (!local.keyExists("town") || !local.getString("town").equalsIgnoreCase(_town))
		{
			local.setString("town", _town);
		}
		if (!local.keyExists("town_owned") || !local.getString("town_owned").equalsIgnoreCase(_town_owned))
		{
			local.setString("town_owned", _town_owned);
		}
		local.save();	}

	// PLOTS
	public void clearPlots()
	{
		_plotsOwned = new HashSet<String>();
		UpdateList();
	}

	public boolean addPlot(String key)
	{
		// Set.add returns false for a duplicate, and the file is then left alone.
		if (_plotsOwned.add(key))
		{
			UpdateList();
			return true;
		}
		return false;
	}

	public boolean removePlot(String id)
	{
		if (_plotsOwned.remove(id))
		{
			UpdateList();
			return true;
		}
		return false;
	}

	// FRIENDS
	public boolean addFriend(String name)
	{
		Storage local = SetUpYML();

		if (_friends.add(name))
		{
			local.setRaw("friends", _friends);
			local.save();
			return true;
		}
		return false;
	}

	public boolean removeFriend(String name)
	{
		Storage local = SetUpYML();

		if (_friends.remove(name))
		{
			local.setRaw("friends", _friends);
			local.save();
			return true;
		}
		return false;
	}

	// INFO
	public String getFriendsList()
	{
		String build = "";
		build = CityUtil.Dark_Green("Friends(" + _friends.size() + "): ");
		for (String name : _friends)
		{
			build += name + ", ";
		}
		if (_friends.size() > 0)
		{
			// Cuts at the last comma to drop the trailing separator, e.g. friends a and b build
			// "a, b, " and end as "a, b"; an empty set keeps just the header.
			build = build.substring(0, build.lastIndexOf(","));
		}
		return build;
	}

	public String getInfo()
	{
		String text = "";

		text += CityUtil.Header1(getName()) + "\n";
		text += CityUtil.Label("Plots: ", "" + getPlotNum()) + "\n";
		text += CityUtil.Label("City: ", getCityName()) + "\n";
		text += CityUtil.Label("CityOwner: ", mayorInCity()) + "\n";
		text += CityUtil.Label("Bank: ", "" + Plugins.getBalanceString(getName())) + "\n";
		// The friends list comes last, with no trailing newline.
		text += getFriendsList();
		return text;
	}

	@Override
	public String toString()
	{
		return _name + " " + _town + " " + getPlotNum();
	}

	public Player getPlayer()
	{
		// Matches the name exactly; Bukkit returns null when no such player is online.
		return CityCraft.plugin.getServer().getPlayerExact(_name);
	}

}
