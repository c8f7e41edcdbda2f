package net.zalbetro.citycraft.tasks;

import java.util.regex.Pattern;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.CityUtil;
import net.zalbetro.citycraft.Settings;
import net.zalbetro.citycraft.data.City;

public class CityCraftTasks {
		
	public static Runnable CollectionTask()
	{
		return new Runnable()
		{
			@Override
			public void run()
			{	
				// Pay maintenance for every city
				for (City city : CityCraft.getManager().getCities())
				{
					city.payMaintenance();
				}
				Settings.update("LastPayTime", System.currentTimeMillis() + "");
			}
		};
	}
	
	public static long getRemainingTicks()
	{
		// 20 ticks per second.
		return getRemainingTime() * 20;
	}
	
	public static long getRemainingTime()
	{
		// Returns in seconds
		String interval = Settings.getString("PayInterval");
		String lastPay = Settings.getString("LastPayTime");
		long time = 0;
		long lastpay = 0;
		long dif = 0;
		
		// Assume this is the first time this was run
		// attempt to parse it.
		try
		{
			lastpay = Long.parseLong(lastPay);
		} catch(NumberFormatException e)
		{
			// An unparsable last pay time restarts the count from now, so the full interval
			// remains.
			lastpay = System.currentTimeMillis();
			// Set to current time if never run before
			Settings.update("LastPayTime", lastpay + "" );
		}
		
		// An interval with no letters leaves time at 0, so the remaining time comes out 0.
		if(Pattern.matches(".*[a-zA-Z].*", interval))
		{
			// Turn into seconds
			time = CityUtil.secondsFromDhms(interval);
		}
		// Elapsed milliseconds become whole seconds. For example, a 3600-second interval with
		// payment 600 seconds ago leaves 3000.
		dif = time - ((System.currentTimeMillis() - lastpay) / 1000);
		if(dif <= 0)
		{
			return 0;
		} else
		{
			return dif;
		}
	}

	
	public static long getPayIntervalTick()
	{
		String interval = Settings.getString("PayInterval");
		return CityUtil.secondsFromDhms(interval) * 20;
	}
}
