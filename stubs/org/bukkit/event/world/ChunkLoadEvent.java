// Stand-in for the Paper server's API: a chunk has loaded.
package org.bukkit.event.world;

import org.bukkit.Chunk;

public final class ChunkLoadEvent extends ChunkEvent {
    public ChunkLoadEvent(Chunk chunk) {
        super(chunk);
    }
}
