/*
 * A fishery plot upgrade, allowing five levels when newly created, that supplies two random rolls:
 * a number from 1 to level and a luck check that succeeds more often at higher levels; its run
 * does nothing.
 */
package net.zalbetro.citycraft.data.plotTypes;

import java.util.Map;

import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.data.Plot;
import net.zalbetro.util.MyRandom;

import org.bukkit.configuration.serialization.SerializableAs;

@SerializableAs("Fishery")
public class FisheryPlot extends EspecialPlot
{
	public FisheryPlot(Map<String, Object> map)
	{
		super(map);
	}

	public FisheryPlot(Plot plot)
	{
		super(plot);
		this.maxLevel = 5;
	}

	public void run()
	{

	}

	public String details()
	{
		String txt = CityUtil.Header1("Fishery Plot") + "\n";
		txt += super.details();
		return txt;
	}

	public int getNumber()
	{
		// nextInt(level) gives 0 to level-1, so level 3 yields 1 to 3; level must be positive.
		return MyRandom.getRandom().nextInt(level) + 1;
	}

	public boolean isLucky()
	{
		if (level <= 0)
			return false;

		// Odds are 1 in (maxLevel - level + 2): level 1 of 5 gives 1 in 6, and level 5 gives 1 in
		// 2.
		if (MyRandom.getRandom().nextInt(maxLevel - level + 2) == 0)
			return true;

		return false;
	}

	@Override
	public Map<String, Object> serialize()
	{
		return super.serialize();
	}

	public static FisheryPlot deserialize(Map<String, Object> map)
	{
		return new FisheryPlot(map);
	}

	public static FisheryPlot valueOf(Map<String, Object> map)
	{
		return new FisheryPlot(map);
	}

}
