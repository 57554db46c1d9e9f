// Stand-in for the Paper server's API: a chunk is about to unload.
package org.bukkit.event.world;

import org.bukkit.Chunk;

public final class ChunkUnloadEvent extends ChunkEvent {
    public ChunkUnloadEvent(Chunk chunk) {
        super(chunk);
    }
}
