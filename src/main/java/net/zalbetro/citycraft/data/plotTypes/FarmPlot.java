/*
 * A farm plot upgrade that, at most once a minute, gives each crop block on the plot a
 * level-dependent chance to grow, and serializes under the alias Farm.
 */
package net.zalbetro.citycraft.data.plotTypes;

import java.util.Map;
import java.util.Set;

import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.data.Plot;
import net.zalbetro.citycraft.data.plotTypes.util.FarmingUtil;
import net.zalbetro.util.MyRandom;

import org.bukkit.block.Block;
import org.bukkit.configuration.serialization.SerializableAs;

@SerializableAs("Farm")
public class FarmPlot extends EspecialPlot
{
	public FarmPlot(Map<String, Object> map)
	{
		super(map);
	}

	public FarmPlot(Plot plot)
	{
		super(plot);
		// One minute in milliseconds.
		this.time = 1000 * 60;
	}

	public void run()
	{
		if (!isReady())
			return;

		Set<Block> blocks = m_plot.getBlocks(FarmingUtil.getCropsIds());
		for (Block block : blocks)
		{
			// higher levels make each crop more likely to grow
			if (MyRandom.getRandom().nextInt(1 + this.maxLevel - this.level) == 0)
			{
				FarmingUtil.GrowBlock(block);
			}
		}
		// Reset only after a ready pass, so calls made before the minute ends do nothing.
		lastRun = System.currentTimeMillis();
	}

	@Override
	public String toString()
	{
		return "FarmPlot: " + m_plot;
	}

	public String details()
	{
		String txt = CityUtil.Header1("Farm Plot") + "\n";
		txt += super.details();
		return txt;
	}

	@Override
	public Map<String, Object> serialize()
	{
		return super.serialize();
	}

	public static FarmPlot deserialize(Map<String, Object> map)
	{
		return new FarmPlot(map);
	}

	public static FarmPlot valueOf(Map<String, Object> map)
	{
		return new FarmPlot(map);
	}

}
