// Stand-in for the Paper server's API: a 16 x 16 column of a world, its entities and tile blocks.
package org.bukkit;

import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;

public final class Chunk {
    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public Entity[] getEntities() {
        return world.getEntities().stream().filter(entity -> contains(entity.getLocation())).toArray(Entity[]::new);
    }

    public BlockState[] getTileEntities() {
        return world.getBlocks().stream()
            .filter(block -> block.getType().hasTileState() && contains(block.getLocation()))
            .map(block -> block.getState())
            .toArray(BlockState[]::new);
    }

    private boolean contains(Location location) {
        return (int) Math.floor(location.getX()) >> 4 == x && (int) Math.floor(location.getZ()) >> 4 == z;
    }
}
