// Stand-in for the Paper server's API: a handle on one position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    /** A snapshot: a tile state holds a copy of the block's persistent data. */
    public BlockState getState() {
        if (!getType().hasTileState()) {
            return new BlockState(this);
        }
        return new TileState(this, new PersistentDataContainer(world.getTileData(x, y, z)));
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z + " is " + getType();
    }
}
