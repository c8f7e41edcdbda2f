/*
 * Base for timed plot upgrades: it holds the plot, a level capped by maxLevel and a period in
 * milliseconds that isReady compares with the time since lastRun. Subclasses implement run and
 * reuse serialize, which stores only time, level and maxLevel, so the plot and lastRun are not
 * persisted.
 */
package net.zalbetro.citycraft.data.plotTypes;

import java.util.HashMap;
import java.util.Map;

import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.data.Plot;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;

@SerializableAs("EspecialPlot")
public abstract class EspecialPlot implements ConfigurationSerializable
{
	protected Plot m_plot;
	protected long lastRun;
	protected double time;
	public enum PlotType
	{
		NONE,
		FARM,
		FISHERY,
		ENCHANTER,
	}

	protected int level = 0;
	protected int maxLevel = 3;

	public EspecialPlot(Map<String, Object> map)
	{
		// Loading restarts the timer from now, and m_plot stays null until setPlot is called; each
		// of the three keys must be present, since the casts unbox them.
		this.lastRun = System.currentTimeMillis();
		this.time = (Double) map.get("time");
		this.level = (Integer) map.get("level");
		this.maxLevel = (Integer) map.get("maxLevel");
	}

	public EspecialPlot(Plot plot)
	{
		// New upgrades start at level 1 with time left at 0, so isReady is true until a subclass
		// sets a period.
		level = 1;
		m_plot = plot;
		lastRun = System.currentTimeMillis();
	}

	public boolean isReady()
	{
		long count = System.currentTimeMillis() - lastRun;
		if (count >= time)
		{
			return true;
		}
		return false;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public abstract void run();

	public int getLevel()
	{
		return level;
	}

	public int getMaxLevel()
	{
		return maxLevel;
	}

	public Plot getPlot()
	{
		return m_plot;
	}

	public void setPlot(Plot plot)
	{
		m_plot = plot;
	}

	public static PlotType parseType(String type)
	{

		// Compared ignoring case; any other text maps to NONE.
		if (type.equalsIgnoreCase("farm"))
			return PlotType.FARM;
		if (type.equalsIgnoreCase("fishery"))
			return PlotType.FISHERY;
		if (type.equalsIgnoreCase("enchanter"))
			return PlotType.ENCHANTER;

		return PlotType.NONE;
	}

	@Override
	public Map<String, Object> serialize()
	{
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("time", this.time);
		data.put("level", this.level);
		data.put("maxLevel", this.maxLevel);
		return data;
	}

	public boolean levelUp()
	{
		if (level < maxLevel)
		{
			level++;
			return true;
		}
		return false;
	}

	public String details()
	{
		String txt;
		txt = CityUtil.Label("Level: ", this.level + "") + "\n";
		txt += CityUtil.Label("MaxLevel: ", this.maxLevel + "") + "\n";
		txt += CityUtil.Label("Plot:", m_plot.toString()) + "\n";

		return txt;
	}
}
