/*
 * Records a start time at construction. Stop fixes the end time and getLog formats the details
 * with the elapsed milliseconds, while getTime reads the live elapsed time.
 */
package net.zalbetro.util;

public class Timer
{
	private long _startTime;
	private long _endTime;
	private String _details = "";
	public Timer(String details) 
	{
		_startTime = System.currentTimeMillis();
		_details = details;
	}
	
	public void Stop()
	{
		_endTime = System.currentTimeMillis();
	}
	public void Stop(String suffix)
	{
		Stop();
		_details += suffix;
	}
	public void appendDetails(String txt)
	{
		_details += txt;
	}
	
	public String getLog()
	{
		String txt = _details + ": ";
		// If Stop was never called, _endTime is 0 and the difference is negative.
		long dif = _endTime - _startTime;
		txt += dif + "\n";
		return txt;
	}
	
	public long getTime()
	{
		return System.currentTimeMillis()- _startTime;
	}
	
}
