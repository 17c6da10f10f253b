// Stand-in for the Paper API: a sender keeps and prints, with its name in front, every message it receives.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final List<String> received = new ArrayList<>();

    /**
     * The permission "*" grants every node, as the console has them all.
     */
    public CommandSender(String name, Collection<String> permissions) {
        this.name = name;
        this.permissions = Set.copyOf(permissions);
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains("*") || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println(name + ": " + message);
    }

    public List<String> received() {
        return received;
    }
}
