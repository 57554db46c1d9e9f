// Stand-in for the Paper server's API: game modes.
package org.bukkit;

/**
 * Only two of the server's four modes are here; ADVENTURE and SPECTATOR are absent.
 */
public enum GameMode {
    SURVIVAL, CREATIVE
}
