// Stand-in for the Paper server's API: an entity changes a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

public final class EntityChangeBlockEvent extends Event {
    private final EntityType entityType;
    private final Block block;

    public EntityChangeBlockEvent(EntityType entityType, Block block) {
        this.entityType = entityType;
        this.block = block;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public Block getBlock() {
        return block;
    }
}
