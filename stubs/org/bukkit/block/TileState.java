// Stand-in for the Paper server's API: a snapshot of a block that keeps persistent data.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

public class TileState extends BlockState {
    private final PersistentDataContainer data;

    public TileState(Block block, PersistentDataContainer data) {
        super(block);
        this.data = data;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** Writes a copy of the snapshot's data back to the block. */
    public boolean update(boolean force, boolean applyPhysics) {
        getBlock().getWorld().setTileData(getBlock().getX(), getBlock().getY(), getBlock().getZ(), new PersistentDataContainer(data));
        return true;
    }
}
