/*
 * Adds get-with-default methods on top of the Storage primitives. A key that exists returns its
 * stored value; a missing key has the default written through the matching setter and returned, so
 * later reads see that value.
 */
package net.zalbetro.util;

public abstract class AbstractStorage implements Storage
{
    public String getString(final String key, final String defaultValue)
    {
        if (keyExists(key)) return getString(key);

        // Whether this reaches disk depends on the setString implementation, since no save is
        // called here.
        setString(key, defaultValue);
        return defaultValue;
    }
    public int getInt(final String key, final int defaultValue)
    {
        if (keyExists(key)) return getInt(key);

        setInt(key, defaultValue);        
        return defaultValue;
    }

    public double getDouble(final String key, final double defaultValue)
    {
        if (keyExists(key)) return getDouble(key);

        setDouble(key, defaultValue);        
        return defaultValue;
    }
    public long getLong(final String key, final long defaultValue)
    {
        if (keyExists(key)) return getLong(key);

        setLong(key, defaultValue);        
        return defaultValue;
    }
    public boolean getBoolean(final String key, final boolean defaultValue)
    {
        if (keyExists(key)) return getBoolean(key);

        setBoolean(key, defaultValue);        
        return defaultValue;
    }
    
}
