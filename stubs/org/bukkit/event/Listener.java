// Stand-in for the Paper server's API: a holder of event handlers.
package org.bukkit.event;

public interface Listener {
}
