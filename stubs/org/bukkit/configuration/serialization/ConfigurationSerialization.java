// Stand-in for the Bukkit server: turns a saved map carrying an alias under "==" back into the
// registered class.
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationSerialization {
	public static final String SERIALIZED_TYPE_KEY = "==";
	private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new HashMap<String, Class<? extends ConfigurationSerializable>>();

	public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
		aliases.put(alias, clazz);
	}

	/**
	 * Through the class's static deserialize(Map), else valueOf(Map), else a Map constructor. Null
	 * for an alias nobody registered.
	 */
	public static ConfigurationSerializable deserializeObject(Map<String, ?> map) {
		Class<? extends ConfigurationSerializable> clazz = aliases.get(map.get(SERIALIZED_TYPE_KEY));
		if (clazz == null)
			return null;
		try {
			for (String name : new String[] { "deserialize", "valueOf" }) {
				try {
					Method m = clazz.getMethod(name, Map.class);
					if (Modifier.isStatic(m.getModifiers()))
						return (ConfigurationSerializable) m.invoke(null, map);
				} catch (NoSuchMethodException e) {
					// try the next way
				}
			}
			return clazz.getConstructor(Map.class).newInstance(map);
		} catch (ReflectiveOperationException e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			throw new IllegalArgumentException("Could not deserialize " + map.get(SERIALIZED_TYPE_KEY), cause);
		}
	}

	/**
	 * The class's @SerializableAs, else the alias it was registered under, else its name.
	 */
	public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
		SerializableAs as = clazz.getAnnotation(SerializableAs.class);
		if (as != null)
			return as.value();
		for (Map.Entry<String, Class<? extends ConfigurationSerializable>> e : aliases.entrySet())
			if (e.getValue() == clazz)
				return e.getKey();
		return clazz.getName();
	}
}
