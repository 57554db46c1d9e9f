// Stand-in for the Paper server's API: the base of events, with a cancelled flag.
package org.bukkit.event;

/**
 * Every event can be cancelled here, while in Bukkit only Cancellable events can.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
