// Stand-in for the Paper server's API: particles.
package org.bukkit;

public enum Particle {
    /**
     * Only one constant is defined, so any other name is unknown here.
     */
    PORTAL
}
