// Stand-in for the Paper server's API: a world of block types, tile data, entities and loaded chunks.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

public final class World {
    private final UUID uid = UUID.randomUUID();
    private final Server server;
    private final Map<List<Integer>, Material> types = new HashMap<>();
    private final Map<List<Integer>, PersistentDataContainer> tileData = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<List<Integer>> unloadedChunks = new HashSet<>();

    public World(Server server) {
        this.server = server;
    }

    public UUID getUID() {
        return uid;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return types.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    /** A new block starts with no tile data. */
    public void setType(int x, int y, int z, Material type) {
        tileData.remove(List.of(x, y, z));
        if (type == Material.AIR) {
            types.remove(List.of(x, y, z));
        } else {
            types.put(List.of(x, y, z), type);
        }
    }

    public PersistentDataContainer getTileData(int x, int y, int z) {
        return tileData.getOrDefault(List.of(x, y, z), new PersistentDataContainer());
    }

    public void setTileData(int x, int y, int z, PersistentDataContainer data) {
        tileData.put(List.of(x, y, z), data);
    }

    public List<Block> getBlocks() {
        return types.keySet().stream().map(position -> getBlockAt(position.get(0), position.get(1), position.get(2))).toList();
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** The chunks that hold blocks, less those unloaded. */
    public Chunk[] getLoadedChunks() {
        Set<List<Integer>> chunks = new LinkedHashSet<>();
        getBlocks().forEach(block -> chunks.add(List.of(block.getX() >> 4, block.getZ() >> 4)));
        chunks.removeAll(unloadedChunks);
        return chunks.stream().map(chunk -> new Chunk(this, chunk.get(0), chunk.get(1))).toArray(Chunk[]::new);
    }

    public void unloadChunk(Chunk chunk) {
        unloadedChunks.add(List.of(chunk.getX(), chunk.getZ()));
        for (Entity entity : chunk.getEntities()) {
            if (!entity.isPersistent()) {
                // Persistent entities stay in the world's entity list while their chunk is
                // unloaded, unlike a server, which unloads them too.
                entity.remove();
            }
        }
    }

    public void loadChunk(Chunk chunk) {
        unloadedChunks.remove(List.of(chunk.getX(), chunk.getZ()));
    }

    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> setup) {
        // Item displays are the only entities spawned here.
        T entity = type.cast(new ItemDisplay(location));
        setup.accept(entity);
        entities.add(entity);
        return entity;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only prints; no sound reaches players.
        server.print("sound " + sound + " at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        server.print("particles " + count + " " + particle + " at " + location);
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        // Only prints and spawns no entity, unlike Bukkit, which spawns and returns a dropped
        // Item.
        server.print("dropped " + item.getType() + " x" + item.getAmount() + " at " + location);
    }
}
