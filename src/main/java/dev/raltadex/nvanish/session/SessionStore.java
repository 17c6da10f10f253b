/*
 * Maps player UUIDs to sessions and creates a default session, with every flag false, on first
 * lookup.
 */
package dev.raltadex.nvanish.session;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SessionStore {
    private final ConcurrentMap<UUID, PlayerSession> sessions = new ConcurrentHashMap<>();

    public PlayerSession getOrCreate(UUID uuid) {
        // computeIfAbsent creates at most one session per UUID, so all callers share the same
        // instance.
        return sessions.computeIfAbsent(uuid, ignored -> new PlayerSession());
    }

    public boolean isVanished(UUID uuid) {
        // An unknown UUID gets an empty session as a side effect.
        return getOrCreate(uuid).vanished();
    }

    public Collection<UUID> vanishedPlayers() {
        // Returns an unmodifiable snapshot of the UUIDs that are vanished at iteration time.
        return sessions.entrySet().stream()
                .filter(entry -> entry.getValue().vanished())
                .map(Map.Entry::getKey)
                .toList();
    }
}
