// Stand-in for the Paper server's API: a block placed from an item.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public final class BlockPlaceEvent extends Event {
    private final Block blockPlaced;
    private final ItemStack itemInHand;

    public BlockPlaceEvent(Block blockPlaced, ItemStack itemInHand) {
        this.blockPlaced = blockPlaced;
        this.itemInHand = itemInHand;
    }

    public Block getBlockPlaced() {
        return blockPlaced;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
