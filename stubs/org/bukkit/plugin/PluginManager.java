// Stand-in for the Bukkit server: registers listeners and hands events to their handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	/**
	 * Takes each public method marked @EventHandler whose one parameter is an event.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
					&& Event.class.isAssignableFrom(m.getParameterTypes()[0]))
				handlers.add(new Object[] { listener, m, plugin });
		}
		handlers.sort(Comparator.comparing(h -> ((Method) h[1]).getAnnotation(EventHandler.class).priority()));
	}

	/**
	 * A disabled plug-in's listeners get no more events.
	 */
	public void disablePlugin(Plugin plugin) {
		handlers.removeIf(h -> h[2] == plugin);
	}

	/**
	 * Runs the handlers from the lowest priority up. An ignoreCancelled handler is passed over once
	 * the event is cancelled; a handler that throws is logged and the rest still run.
	 */
	public void callEvent(Event event) {
		for (Object[] h : new ArrayList<Object[]>(handlers)) {
			Method m = (Method) h[1];
			if (!m.getParameterTypes()[0].isInstance(event))
				continue;
			if (m.getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable
					&& ((Cancellable) event).isCancelled())
				continue;
			try {
				m.invoke(h[0], event);
			} catch (InvocationTargetException e) {
				Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + m, e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
