// Stand-in for PlaceholderAPI: an expansion answers the placeholders under its identifier once registered.
package me.clip.placeholderapi.expansion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    private static final Map<String, PlaceholderExpansion> REGISTERED = new ConcurrentHashMap<>();

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        return REGISTERED.putIfAbsent(getIdentifier().toLowerCase(), this) == null;
    }

    public boolean unregister() {
        return REGISTERED.remove(getIdentifier().toLowerCase(), this);
    }

    public static PlaceholderExpansion registered(String identifier) {
        return REGISTERED.get(identifier.toLowerCase());
    }
}
