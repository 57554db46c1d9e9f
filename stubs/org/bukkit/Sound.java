// Stand-in for the Paper server's API: sounds.
package org.bukkit;

public enum Sound {
    BLOCK_END_PORTAL_SPAWN
}
