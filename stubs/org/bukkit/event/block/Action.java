// Stand-in for the Paper server's API: kinds of click.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
