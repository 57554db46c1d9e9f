// Stand-in for the Paper server (host): loads the plug-in from plugin.yml and holds its world, players and services.
package org.bukkit;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private final Path pluginsFolder;
    private final PrintStream out;
    private final List<World> worlds = List.of(new World(this));
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private PluginManager pluginManager;
    private BukkitScheduler scheduler;
    private JavaPlugin plugin;

    public Server(Path pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.server = this;
    }

    /** Loads the plug-in that plugin.yml names, with plugins/<name> as its data folder. */
    @SuppressWarnings("unchecked")
    public void enable() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.get("permissions"))
            .forEach((permission, settings) -> permissionDefaults.put(permission, String.valueOf(settings.get("default"))));
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(name, pluginsFolder.resolve(name), this);
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(command, new Command(command, plugin));
        }
        plugin.onEnable();
        print("Enabled " + name);
    }

    public void disable() {
        plugin.onDisable();
        print("Disabled " + plugin.getName());
    }

    /**
     * Fires no join event, unlike a Paper server, which calls PlayerJoinEvent for plug-ins.
     */
    public void join(String name) {
        players.put(name.toLowerCase(Locale.ROOT), new Player(this, name, new Location(worlds.get(0), 0.5D, 64.0D, 0.5D)));
        print(name + " joined");
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(UUID uid) {
        return worlds.stream().filter(world -> world.getUID().equals(uid)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    // true, false, op or not op; op for a permission that plugin.yml does not name
    public String getPermissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }

    public void print(String line) {
        out.println(line);
    }

    /** Prints a message to its receiver as "[name] plain text". */
    public void tell(String name, Component message) {
        print("[" + name + "] " + plain(message));
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
