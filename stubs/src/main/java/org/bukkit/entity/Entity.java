// Stand-in for the Paper API: a mob is any other Entity.
package org.bukkit.entity;

public interface Entity {
}
