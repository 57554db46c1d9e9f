// Stand-in for the Paper server's API: the hands, main first.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
