// Stand-in for the Paper server's API: entity types.
package org.bukkit.entity;

public enum EntityType {
    ENDER_DRAGON
}
