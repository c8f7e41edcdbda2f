// Stand-in for the Bukkit server: the base of every event. It keeps the cancelled flag that the
// events implementing Cancellable expose; the PluginManager stand-in finds handlers by the
// event's class, so the HandlerList is only there for events that name one.
package org.bukkit.event;

public abstract class Event {
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled;

	public HandlerList getHandlers() {
		return handlers;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
