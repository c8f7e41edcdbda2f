/*
 * Builds repeating-style plot effects as Run tasks that each take a Location: one sets every mob
 * that CityUtil finds on that plot on fire, the other gives crop blocks near it a chance to grow.
 */
package net.zalbetro.citycraft.tasks;

import java.util.Set;

import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.data.plotTypes.util.FarmingUtil;
import net.zalbetro.util.MyRandom;
import net.zalbetro.util.Run;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class PowerTask
{
    public static Run BurnMobTask(Location loc)
    {
        return new Run(loc)
        {

            @Override
            public void task()
            {
                Location loc = (Location) this.args[0];

                for (Entity e : CityUtil.getMobsOnPlot(loc))
                {
                    // Fire ticks are game ticks, so 1000 is about fifty seconds at Bukkit's normal
                    // twenty ticks per second.
                    e.setFireTicks(1000);
                }
            }
        };
    }

    public static Run FastFarmTask(Location loc)
    {
        return new Run(loc)
        {

            @Override
            public void task()
            {
                Location loc = (Location) this.args[0];
                // Gathers only blocks whose ids are in the crop list, using 200 for both range
                // arguments of getBlocks.
                Set<Block> blocks = CityUtil.getBlocks(loc, 200, 200, FarmingUtil.getCropsIds());

                for (Block b : blocks)
                {
                    // Each crop grows only when MyRandom.range(0, 1) returns 0, so growth is
                    // spread randomly over runs.
                    if (MyRandom.range(0, 1) == 0)
                        FarmingUtil.GrowBlock(b);
                }
            }
        };
    }
}
