// Stand-in for the Paper server's API: a plug-in's command, run by its onCommand.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public final class Command {
    private final String name;
    private final JavaPlugin plugin;
    private TabCompleter tabCompleter;

    public Command(String name, JavaPlugin plugin) {
        this.name = name;
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // No permission test here, and no usage message when onCommand returns false, unlike
        // Paper's plugin commands.
        return plugin.onCommand(sender, this, label, args);
    }

    public List<String> complete(CommandSender sender, String alias, String[] args) {
        return tabCompleter == null ? List.of() : tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
