package net.zalbetro.util;

import java.util.Random;

public class MyRandom 
{
//	this is a utility class. 
//	It can be used for single global random queries
	
	static Random local = new Random(System.currentTimeMillis());
	public static Random getRandom()
	{
		return local;
	}
	
	/**
	 * Both bounds are inclusive: range(3, 5) returns 3, 4 or 5. max must be at least min.
	 */
	public static int range(int min, int max) 
	{
		return (local.nextInt((max-min) + 1)+min);
	}
}
