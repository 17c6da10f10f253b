/*
 * Calls Player.setListed(boolean) through reflection, so the plugin still loads on servers whose
 * Player API lacks that method; there every call does nothing.
 */
package dev.raltadex.nvanish.adapter;

import java.lang.reflect.Method;

import org.bukkit.entity.Player;

public final class ReflectionPlayerListAdapter implements PlayerListAdapter {
    private final Method setListedMethod;

    public ReflectionPlayerListAdapter() {
        Method method;
        try {
            // Looked up once; a null result marks the method absent for the adapter's whole
            // lifetime.
            method = Player.class.getMethod("setListed", boolean.class);
        } catch (NoSuchMethodException exception) {
            method = null;
        }
        this.setListedMethod = method;
    }

    @Override
    public void setListed(Player player, boolean listed) {
        if (setListedMethod == null) {
            return;
        }
        try {
            setListedMethod.invoke(player, listed);
        } catch (Exception ignored) {
            // Invocation failures are ignored.
        }
    }
}
