// Stand-in for the Paper server's API: a handful of materials.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(1), STONE(1), SPAWNER(2), CHEST(2), DIAMOND(0), EMERALD(0), ELYTRA(0);

    // 0: an item only, 1: a block, 2: a block with a tile state
    private final int kind;

    Material(int kind) {
        this.kind = kind;
    }

    public boolean isBlock() {
        return kind > 0;
    }

    public boolean hasTileState() {
        return kind == 2;
    }

    public static Material matchMaterial(String name) {
        try {
            // Spaces are not turned into underscores here, unlike Bukkit's matchMaterial.
            return valueOf(name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", ""));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
