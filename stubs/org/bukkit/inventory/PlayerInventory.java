// Stand-in for the Paper server's API: a player's 36 slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class PlayerInventory {
    private static final int MAX_STACK = 64;
    /**
     * Only 36 slots here, while Paper's player inventory also has armour and off-hand slots, 41 in
     * all.
     */
    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        return Arrays.stream(slots).filter(Objects::nonNull).filter(item::isSimilar).mapToInt(ItemStack::getAmount).sum() >= amount;
    }

    /** Fills matching stacks, then empty slots; returns what did not fit, by argument index. */
    public Map<Integer, ItemStack> addItem(ItemStack... items) {
        Map<Integer, ItemStack> leftovers = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            int remaining = items[index].getAmount();
            for (int slot = 0; slot < slots.length; slot++) {
                if (slots[slot] != null && slots[slot].isSimilar(items[index])) {
                    remaining = fill(slot, remaining);
                }
            }
            for (int slot = 0; slot < slots.length && remaining > 0; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = items[index].asQuantity(0);
                    remaining = fill(slot, remaining);
                }
            }
            if (remaining > 0) {
                leftovers.put(index, items[index].asQuantity(remaining));
            }
        }
        return leftovers;
    }

    private int fill(int slot, int remaining) {
        // Every stack fills to 64 here, while Paper caps each stack at its item's own maximum
        // stack size.
        int moved = Math.min(MAX_STACK - slots[slot].getAmount(), remaining);
        slots[slot].setAmount(slots[slot].getAmount() + moved);
        return remaining - moved;
    }
}
