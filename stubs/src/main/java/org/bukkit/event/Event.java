// Stand-in for the Paper API: the cancelled flag of every Cancellable event is kept here.
package org.bukkit.event;

public abstract class Event {
    /**
     * Unlike Paper, every event has this flag.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
