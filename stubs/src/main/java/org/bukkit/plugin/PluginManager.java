// Stand-in for the Paper API: enables plug-ins and hands each event to the @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class PluginManager {
    private final Set<String> enabled = new HashSet<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void enablePlugin(Plugin plugin) {
        enabled.add(plugin.getName());
        plugin.onEnable();
    }

    /**
     * The plug-in's listeners are dropped with it.
     */
    public void disablePlugin(Plugin plugin) {
        plugin.onDisable();
        listeners.values().removeIf(plugin::equals);
        enabled.remove(plugin.getName());
    }

    /**
     * Unlike Paper, which logs a handler's exception and goes on, this rethrows it; it also
     * ignores EventPriority and ignoreCancelled, calling listeners in registration order.
     */
    public void callEvent(Event event) {
        for (Listener listener : List.copyOf(listeners.keySet())) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException exception) {
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), exception);
                    }
                }
            }
        }
    }
}
