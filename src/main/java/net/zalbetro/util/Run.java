/*
 * A Runnable whose run just calls task; the constructor arguments are kept in the public args
 * array for subclasses.
 */
package net.zalbetro.util;

public abstract class Run implements  Runnable 
{
	public Object[] args;
	public Run(Object... args)
	{
		this.args = args;
		
	}
	@Override
	public void run() 
	{
    	task();     
        }
	public abstract void task();
	
}
