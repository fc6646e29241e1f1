// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.event;

/**
 * Holds the cancelled flag for every event; only those implementing Cancellable use it.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
