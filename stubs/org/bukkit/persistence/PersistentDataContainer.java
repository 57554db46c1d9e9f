// Stand-in for the Paper server's API: persistent data of a block, entity or item, by key.
package org.bukkit.persistence;

import java.util.HashMap;

import org.bukkit.NamespacedKey;

public final class PersistentDataContainer extends HashMap<NamespacedKey, Object> {
    public PersistentDataContainer() {
    }

    public PersistentDataContainer(PersistentDataContainer copied) {
        super(copied);
    }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return has(key, type) ? type.type().cast(get(key)) : null;
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        put(key, value);
    }

    public boolean has(NamespacedKey key, PersistentDataType<?> type) {
        return type.type().isInstance(get(key));
    }
}
