/*
 * An enchanter plot upgrade that adds a power value and a cost rate, both scaled by level, and
 * serializes under the alias Enchanter with only the base fields.
 */
package net.zalbetro.citycraft.data.plotTypes;

import java.util.Map;

import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.data.Plot;

import org.bukkit.configuration.serialization.SerializableAs;

@SerializableAs("Enchanter")
public class EnchanterPlot extends EspecialPlot
{
	private float power = 0.15f;

	public EnchanterPlot(Plot plot)
	{
		super(plot);
	}

	public EnchanterPlot(Map<String, Object> map)
	{
		super(map);
	}

	public void run()
	{
	}

	public float getPower()
	{
		// Grows by 0.15 per level, e.g. level 2 gives 0.30.
		return power * level;
	}

	public float getCostRate()
	{
		// Casts to float so the division is fractional: level 1 of 3 gives 0.333, and times 0.25
		// that is about 0.083.
		float rate = (float) getLevel() / (float) getMaxLevel();

		return rate * 0.25f;
	}

	public String toString()
	{
		return "EnchanterPlot: " + m_plot;
	}

	public String details()
	{
		String txt = CityUtil.Header1("Enchanter Plot") + "\n";
		txt += super.details();
		return txt;
	}

	@Override
	public Map<String, Object> serialize()
	{
		return super.serialize();
	}

	public static EnchanterPlot deserialize(Map<String, Object> map)
	{
		return new EnchanterPlot(map);
	}

	public static EnchanterPlot valueOf(Map<String, Object> map)
	{
		return new EnchanterPlot(map);
	}

}
