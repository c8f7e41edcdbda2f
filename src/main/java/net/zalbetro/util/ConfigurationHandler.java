package net.zalbetro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalbetro.citycraft.CityCraft;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/**
 * One YAML file under the plug-in's data folder, held in memory as nested maps. A dotted key walks
 * the sections, so "info.new_city" is the key "new_city" of the section "info".
 * 
 * Values keep their types across save and load: a Set is written with YAML's !!set tag and comes
 * back as a Set (a LinkedHashSet). A ConfigurationSerializable is written as its serialize() map
 * plus "==" and its alias, and a map holding "==" is read back through ConfigurationSerialization.
 */
public class ConfigurationHandler extends AbstractStorage
{
    private static final String TYPE_KEY = "==";

    private File _file;
    private final Map<String, Object> _data = new LinkedHashMap<String, Object>();
    private final Yaml _yaml;

    /**
     * The path is taken relative to the plug-in's data folder; the file is read when it exists.
     */
    @SuppressWarnings("unchecked")
    public ConfigurationHandler(final String path)
    {
        _file = new File(CityCraft.plugin.getDataFolder(), path);

        final DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        final LoaderOptions loaderOptions = new LoaderOptions();
        _yaml = new Yaml(new SafeConstructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);

        if (_file.exists())
        {
            try (Reader reader = new InputStreamReader(new FileInputStream(_file), StandardCharsets.UTF_8))
            {
                final Object root = fromYaml(_yaml.load(reader));
                if (root instanceof Map)
                {
                    _data.putAll((Map<String, Object>) root);
                }
            }
            catch (IOException e)
            {
                Messaging.log("Could not load " + _file + ": " + e.getMessage());
            }
        }
    }

    /**
     * The section that holds the last part of the key, or null when a section on the way is
     * missing and create is false.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getSection(final String key, final boolean create)
    {
        Map<String, Object> section = _data;
        final String[] parts = key.split("\\.");
        for (int i = 0; i < parts.length - 1; i++)
        {
            Object child = section.get(parts[i]);
            if (!(child instanceof Map))
            {
                if (!create) return null;

                child = new LinkedHashMap<String, Object>();
                section.put(parts[i], child);
            }
            section = (Map<String, Object>) child;
        }
        return section;
    }

    private static String lastPart(final String key)
    {
        return key.substring(key.lastIndexOf('.') + 1);
    }

    /**
     * Sets and lists are copied, so later changes to the caller's collection are not stored until
     * it is set again.
     */
    private static Object copy(final Object value)
    {
        if (value instanceof Set) return new LinkedHashSet<Object>((Set<?>) value);
        if (value instanceof List) return new ArrayList<Object>((List<?>) value);
        return value;
    }

    /**
     * Turns serializable objects into their maps with the "==" alias, walking maps and lists.
     */
    private static Object toYaml(final Object value)
    {
        if (value instanceof ConfigurationSerializable)
        {
            final ConfigurationSerializable object = (ConfigurationSerializable) value;
            final Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put(TYPE_KEY, ConfigurationSerialization.getAlias(object.getClass()));
            map.putAll(object.serialize());
            return toYaml(map);
        }
        if (value instanceof Map)
        {
            final Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            {
                map.put(String.valueOf(entry.getKey()), toYaml(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List)
        {
            final List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value)
            {
                list.add(toYaml(item));
            }
            return list;
        }
        return value;
    }

    /**
     * Turns maps holding "==" back into their objects, walking maps and lists. Section keys become
     * strings so dotted keys can find them.
     */
    private static Object fromYaml(final Object value)
    {
        if (value instanceof Map)
        {
            final Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            {
                map.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
            }
            if (map.containsKey(TYPE_KEY)) return ConfigurationSerialization.deserializeObject(map);

            return map;
        }
        if (value instanceof List)
        {
            final List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value)
            {
                list.add(fromYaml(item));
            }
            return list;
        }
        return value;
    }

    public boolean keyExists(final String key)
    {
        final Map<String, Object> section = getSection(key, false);
        return section != null && section.containsKey(lastPart(key));
    }

    public Object getRaw(final String key)
    {
        final Map<String, Object> section = getSection(key, false);
        if (section == null) return null;

        return section.get(lastPart(key));
    }

    public Object getRaw(final String key, final Object defaultValue)
    {
        if (keyExists(key)) return getRaw(key);

        return defaultValue;
    }

    public void setRaw(final String key, final Object value)
    {
        if (value == null)
        {
            final Map<String, Object> section = getSection(key, false);
            if (section != null) section.remove(lastPart(key));
            return;
        }
        getSection(key, true).put(lastPart(key), copy(value));
    }

    /**
     * Absent keys read as "", 0 and false; other values as their text or number.
     */
    public String getString(final String key)
    {
        final Object value = getRaw(key);
        return value == null ? "" : String.valueOf(value);
    }
    public int getInt(final String key)
    {
        final Object value = getRaw(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
    public double getDouble(final String key)
    {
        final Object value = getRaw(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
    public long getLong(final String key)
    {
        final Object value = getRaw(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
    public boolean getBoolean(final String key)
    {
        final Object value = getRaw(key);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    public void setString(final String key, final String value)
    {
        setRaw(key, value);
    }
    public void setInt(final String key, final int value)
    {
        setRaw(key, value);
    }
    public void setDouble(final String key, final double value)
    {
        setRaw(key, value);
    }
    public void setLong(final String key, final long value)
    {
        setRaw(key, value);
    }
    public void setBoolean(final String key, final boolean value)
    {
        setRaw(key, value);
    }

    /**
     * Writes the whole file, making its folders.
     */
    public void save()
    {
        _file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(_file), StandardCharsets.UTF_8))
        {
            _yaml.dump(toYaml(_data), writer);
        }
        catch (IOException e)
        {
            Messaging.log("Could not save " + _file + ": " + e.getMessage());
        }
    }

    public File getFile()
    {
        return _file;
    }

    public void moveFile(final String folder)
    {
        final File target = new File(folder, _file.getName());
        target.getParentFile().mkdirs();
        try
        {
            Files.move(_file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            _file = target;
        }
        catch (IOException e)
        {
            Messaging.log("Could not move " + _file + " to " + folder + ": " + e.getMessage());
        }
    }
}
