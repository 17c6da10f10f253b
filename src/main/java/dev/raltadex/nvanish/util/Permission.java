/*
 * Permission node strings for the plugin's checks; the private constructor blocks instantiation.
 */
package dev.raltadex.nvanish.util;

public final class Permission {
    public static final String VANISH_COMMAND = "nvanish.command.vanish";
    public static final String RELOAD_COMMAND = "nvanish.command.reload";
    public static final String STAFF_MODE = "nvanish.staff";

    private Permission() {
    }
}
