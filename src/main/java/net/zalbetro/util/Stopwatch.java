/*
 * Measures milliseconds since construction, or, when backwards is set, the milliseconds left of a
 * goal, floored at zero.
 */
package net.zalbetro.util;

public class Stopwatch {
	private long 		_startTime = System.currentTimeMillis();	
	private long        _time; //time goal when counting down
	private boolean     _back;
	
	public Stopwatch() 
	{
	}
	public Stopwatch(long goal,  boolean backwards) 
	{
		this();
		_time = goal;
		_back = backwards;

	}

	
	public long getTime()
	{
		if(_back)
		{
			long remaining = _time - (System.currentTimeMillis() - _startTime);
			// For example, a goal of 5000 read after 7000 ms gives -2000, which is reported as 0.
			if(remaining < 0)
			{
				remaining = 0;
			}
			return remaining;
		}
		else
		{
			return System.currentTimeMillis()- _startTime;
		}
	}

	
}
