// Stand-in for the Paper server (host): its console, which starts the server and drives the plug-in, one command a line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class Console implements CommandSender {
    private static final String USAGE = "usage: a plug-in command or a console command that README.md lists";
    private final Server server;
    private final World world;

    public Console(Server server) {
        this.server = server;
        this.world = server.getWorlds().get(0);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("plugins"), System.out);
        server.enable();
        Console console = new Console(server);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.strip().equals("stop")) {
            if (!line.isBlank()) {
                console.run(line);
            }
        }
        server.disable();
    }

    @Override
    public String getName() {
        return "Console";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        server.tell(getName(), message);
    }

    /** Runs one line; a line it cannot read prints the usage. */
    public void run(String line) {
        String[] words = line.strip().split("\\s+");
        try {
            switch (words[0]) {
                case "as" -> runCommand(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "complete" -> complete(words, line.endsWith(" "));
                case "join" -> server.join(words[1]);
                case "op" -> player(words[1]).setOp(true);
                case "gamemode" -> player(words[2]).setGameMode(GameMode.valueOf(words[1].toUpperCase(Locale.ROOT)));
                case "perm" -> player(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
                case "give" -> give(player(words[1]), words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1);
                case "place" -> place(player(words[1]), Integer.parseInt(words[2]), block(words, 3));
                case "use" -> use(player(words[1]), block(words, 2));
                case "break" -> clearUnlessCancelled(new BlockBreakEvent(block(words, 2), player(words[1])), block(words, 2));
                case "explode" -> explode(block(words, 1), words.length > 4);
                case "dragon" -> clearUnlessCancelled(new EntityChangeBlockEvent(EntityType.ENDER_DRAGON, block(words, 1)), block(words, 1));
                case "unload", "load" -> chunk(words[0], new Chunk(world, Integer.parseInt(words[1]), Integer.parseInt(words[2])));
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "inv" -> inventory(player(words[1]));
                case "entities" -> entities();
                default -> runCommand(this, words);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            server.print(USAGE);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("unknown player " + name);
        }
        return player;
    }

    private Block block(String[] words, int first) {
        return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    private <T extends Event> T call(T event) {
        return server.getPluginManager().callEvent(event);
    }

    private Command command(String name) {
        Command command = server.getCommand(name);
        if (command == null) {
            throw new IllegalArgumentException("unknown command " + name);
        }
        return command;
    }

    private void runCommand(CommandSender sender, String[] words) {
        command(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A trailing space completes an empty last word. */
    private void complete(String[] words, boolean trailingSpace) {
        String[] args = Arrays.copyOfRange(words, 2, words.length + (trailingSpace ? 1 : 0));
        if (trailingSpace) {
            args[args.length - 1] = "";
        }
        server.print("completions: " + String.join(" ", command(words[1]).complete(this, words[1], args)));
    }

    /** As the server's own give command: what does not fit drops at the player's feet. */
    private void give(Player player, String materialName, int amount) {
        Material material = Material.matchMaterial(materialName);
        if (material == null) {
            throw new IllegalArgumentException("unknown material " + materialName);
        }
        player.getInventory().addItem(new ItemStack(material, amount)).values()
            .forEach(leftover -> world.dropItemNaturally(player.getLocation(), leftover));
        server.print("Gave " + amount + " " + material + " to " + player.getName());
    }

    /** Sets the block from the slot's item; cancelled puts the old block back, else one item is used. */
    private void place(Player player, int slot, Block block) {
        ItemStack item = player.getInventory().getItem(slot);
        if (item == null || !item.getType().isBlock()) {
            throw new IllegalArgumentException("no block in slot " + slot);
        }
        Material old = block.getType();
        block.setType(item.getType());
        if (call(new BlockPlaceEvent(block, item)).isCancelled()) {
            block.setType(old);
        } else {
            item.setAmount(item.getAmount() - 1);
            player.getInventory().setItem(slot, item.getAmount() > 0 ? item : null);
        }
        server.print(block.toString());
    }

    /** A right click fires for the main hand, then for the off hand. */
    private void use(Player player, Block block) {
        for (EquipmentSlot hand : EquipmentSlot.values()) {
            call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, hand));
        }
    }

    private void clearUnlessCancelled(Event event, Block block) {
        if (!call(event).isCancelled()) {
            // Sets AIR and drops nothing, while a player's survival break on a server can drop
            // items or experience.
            block.setType(Material.AIR);
        }
        server.print(block.toString());
    }

    /** The 3x3x3 blocks around the centre that are not AIR; those left in the event's list become AIR. */
    private void explode(Block center, boolean byBlock) {
        List<Block> blocks = new ArrayList<>();
        for (int x = center.getX() - 1; x <= center.getX() + 1; x++) {
            for (int y = center.getY() - 1; y <= center.getY() + 1; y++) {
                for (int z = center.getZ() - 1; z <= center.getZ() + 1; z++) {
                    if (world.getType(x, y, z) != Material.AIR) {
                        blocks.add(world.getBlockAt(x, y, z));
                    }
                }
            }
        }
        // Every non-AIR block of the cube is listed, unlike Minecraft explosions, which pick
        // blocks by rays and blast resistance.
        if (!call(byBlock ? new BlockExplodeEvent(blocks) : new EntityExplodeEvent(blocks)).isCancelled()) {
            blocks.forEach(block -> block.setType(Material.AIR));
        }
        server.print("destroyed " + blocks.size() + " blocks");
    }

    private void chunk(String action, Chunk chunk) {
        if (action.equals("load")) {
            world.loadChunk(chunk);
            call(new ChunkLoadEvent(chunk));
        } else {
            call(new ChunkUnloadEvent(chunk));
            world.unloadChunk(chunk);
        }
        server.print(action + "ed chunk " + chunk.getX() + " " + chunk.getZ());
    }

    private void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            // Only runs scheduled tasks; unlike a server tick, nothing in the world moves.
            server.getScheduler().tick();
        }
        server.print("ran " + ticks + " ticks");
    }

    private void inventory(Player player) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                Component name = contents[slot].getItemMeta().displayName();
                server.print(slot + ": " + contents[slot].getType() + " x" + contents[slot].getAmount() + (name == null ? "" : " \"" + Server.plain(name) + "\""));
            }
        }
    }

    private void entities() {
        server.print("entities: " + world.getEntities().size());
        for (Entity entity : world.getEntities()) {
            String item = entity instanceof ItemDisplay display ? " item " + display.getItemStack().getType() : "";
            server.print(entity.getClass().getSimpleName() + " at " + entity.getLocation() + " yaw " + entity.getLocation().getYaw() + item + " glowing " + entity.isGlowing());
        }
    }
}
