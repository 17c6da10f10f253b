/*
 * Mutable per-player state: the vanish flag, the staff-mode flag, and the flight settings captured
 * before staff mode changed them so they can be restored. Each accessor is synchronized, so a
 * single read or write is atomic, but a read followed by a write is not.
 */
package dev.raltadex.nvanish.session;

public final class PlayerSession {
    private boolean vanished;
    private boolean staffMode;
    private boolean previousAllowFlight;
    private boolean previousFlying;

    public synchronized boolean vanished() {
        return vanished;
    }

    public synchronized void vanished(boolean vanished) {
        this.vanished = vanished;
    }

    public synchronized boolean staffMode() {
        return staffMode;
    }

    public synchronized void staffMode(boolean staffMode) {
        this.staffMode = staffMode;
    }

    public synchronized boolean previousAllowFlight() {
        return previousAllowFlight;
    }

    public synchronized void previousAllowFlight(boolean previousAllowFlight) {
        this.previousAllowFlight = previousAllowFlight;
    }

    public synchronized boolean previousFlying() {
        return previousFlying;
    }

    public synchronized void previousFlying(boolean previousFlying) {
        this.previousFlying = previousFlying;
    }
}
