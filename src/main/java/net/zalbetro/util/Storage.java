package net.zalbetro.util;

import java.io.File;

/**
 * A keyed store of values kept in one file. A key with dots names nested sections, e.g.
 * "info.new_city". Nothing is written to the file until save is called.
 */
public interface Storage
{
    public boolean keyExists(final String key);

    public Object getRaw(final String key);

    /**
     * The stored value, or defaultValue when the key is absent; nothing is written.
     */
    public Object getRaw(final String key, final Object defaultValue);

    /**
     * A null value removes the key.
     */
    public void setRaw(final String key, final Object value);

    public String getString(final String key);
    public int getInt(final String key);
    public double getDouble(final String key);
    public long getLong(final String key);
    public boolean getBoolean(final String key);

    public String getString(final String key, final String defaultValue);
    public int getInt(final String key, final int defaultValue);
    public double getDouble(final String key, final double defaultValue);
    public long getLong(final String key, final long defaultValue);
    public boolean getBoolean(final String key, final boolean defaultValue);

    public void setString(final String key, final String value);
    public void setInt(final String key, final int value);
    public void setDouble(final String key, final double value);
    public void setLong(final String key, final long value);
    public void setBoolean(final String key, final boolean value);

    public void save();

    public File getFile();

    /**
     * Moves the file into the given folder, the path taken as given; later saves go to the moved
     * file.
     */
    public void moveFile(final String folder);
}
