// Stand-in for the Paper server's API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
    /**
     * Each new Server replaces this one, unlike Bukkit, which refuses to set a second server.
     */
    static Server server;

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static World getWorld(UUID uid) {
        return server.getWorld(uid);
    }
}
