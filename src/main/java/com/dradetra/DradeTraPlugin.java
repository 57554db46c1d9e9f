/*
 * Turns specially marked blocks (by default spawners) into paid vaults, shows a spinning item
 * above each one, and handles a small admin command. A right-click on a marked block checks
 * permission, then the per-player per-vault cooldown, then the cost. It then takes the cost, gives
 * the reward and starts the cooldown. Placing an item that carries the item marker writes a block
 * marker into the block's tile state, and every later check reads that marker. Display entities
 * are tracked in a map keyed by world UUID and block coordinates; chunk events and a full rebuild
 * keep that map in step, and a repeating task spins them each tick. Cooldowns are kept only in an
 * in-memory map.
 */
package com.dradetra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.TileState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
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
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class DradeTraPlugin extends JavaPlugin implements Listener, TabCompleter {
    /**
     * Parses '&' colour codes; every configurable message and most fixed texts pass through
     * deserialize with it.
     */
    private static final LegacyComponentSerializer LEGACY_SERIALIZER = LegacyComponentSerializer.legacyAmpersand();
    private static final String USE_PERMISSION = "dradetra.use";
    private static final String RELOAD_PERMISSION = "dradetra.reload";
    private static final String GIVE_PERMISSION = "dradetra.give";
    private static final String DEFAULT_NO_PERMISSION = "&cYou can't use this vault.";
    private static final String DEFAULT_ADMIN_NO_PERMISSION = "&cYou do not have permission for that.";

    /**
     * Every vault check compares the block or item type to this first, so changing vault.block on
     * reload leaves blocks marked under the old type inert.
     */
    private Material vaultBlock = Material.SPAWNER;
    private boolean displayEnabled = true;
    /**
     * Degrees of yaw added on every tick of the rotation task; at 10 a display turns once every 36
     * ticks.
     */
    private float rotationSpeed = 10.0F;
    private Material displayItem = Material.ELYTRA;
    private boolean displayGlow = true;

    private Material costMaterial = Material.DIAMOND;
    private int costAmount = 1;
    private Material rewardMaterial = Material.ELYTRA;
    private int rewardAmount = 1;

    private boolean cooldownEnabled = true;
    /**
     * Length of the cooldown in seconds; 1200 is 20 minutes.
     */
    private int cooldownSeconds = 1200;

    private String notEnoughMessage = "&cYou need {amount} {item} to unlock this vault.";
    private String successMessage = "&aYou unlocked the vault and received 1 Elytra!";
    private String cooldownMessage = "&cYou must wait {time} before using this vault again.";
    private String noPermissionMessage = DEFAULT_NO_PERMISSION;

    private Sound unlockSound = Sound.BLOCK_END_PORTAL_SPAWN;
    private Particle unlockParticle = Particle.PORTAL;
    private int unlockParticleCount = 50;

    /**
     * At most one tracked display per vault position; entries go on chunk unload, creative break,
     * rebuild, or when the rotation task finds the block changed.
     */
    private final Map<VaultKey, ItemDisplay> displays = new HashMap<>();
    /**
     * Player UUID to vault to expiry time in epoch milliseconds; an inner map is dropped once its
     * last entry expires on lookup.
     */
    private final Map<UUID, Map<VaultKey, Long>> cooldowns = new HashMap<>();

    private BukkitTask rotationTask;
    /**
     * The three keys are null until onEnable creates them, and all marker reads and writes depend
     * on them.
     */
    private NamespacedKey displayMarkerKey;
    private NamespacedKey vaultBlockKey;
    private NamespacedKey vaultItemKey;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml only when none exists, so loadSettings always has a file
        // to read.
        saveDefaultConfig();
        displayMarkerKey = new NamespacedKey(this, "vault_display");
        vaultBlockKey = new NamespacedKey(this, "vault_block");
        vaultItemKey = new NamespacedKey(this, "vault_item");
        loadSettings();

        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null when the command is not declared in plugin.yml, so tab
        // completion is only attached when it exists.
        if (getCommand("dradetra") != null) {
            getCommand("dradetra").setTabCompleter(this);
        }

        // Chunks already loaded at enable time never fire ChunkLoadEvent, so their vaults get
        // displays here.
        rebuildDisplays();
        startRotationTask();
    }

    @Override
    public void onDisable() {
        // The task is stopped before the displays are removed so it cannot touch entities that are
        // being cleared.
        if (rotationTask != null) {
            rotationTask.cancel();
            rotationTask = null;
        }
        removeAllDisplays();
    }

    /**
     * Overridden so that /dradetra reload and any other caller also reapply settings and
     * rebuild displays.
     */
    @Override
    public void reloadConfig() {
        // Settings must be reloaded before the rebuild, because the rebuild reads vaultBlock,
        // displayEnabled, displayItem and displayGlow.
        super.reloadConfig();
        loadSettings();
        rebuildDisplays();
    }

    private void loadSettings() {
        FileConfiguration config = getConfig();

        // A name that is unknown, blank or not a placeable block falls back to SPAWNER.
        vaultBlock = readVaultBlock(config.getString("vault.block"));

        displayEnabled = config.getBoolean("display.enabled", true);
        rotationSpeed = (float) config.getDouble("display.rotation_speed", 10.0D);
        displayItem = readMaterial(config.getString("display.item"), Material.ELYTRA);
        displayGlow = config.getBoolean("display.glow", true);

        costMaterial = readMaterial(config.getString("cost.material"), Material.DIAMOND);
        // Zero or negative amounts in the config become 1, so a vault never costs or pays nothing.
        costAmount = Math.max(1, config.getInt("cost.amount", 1));

        rewardMaterial = readMaterial(config.getString("reward.material"), Material.ELYTRA);
        rewardAmount = Math.max(1, config.getInt("reward.amount", 1));

        cooldownEnabled = config.getBoolean("cooldown.enabled", true);
        // cooldown.time wins; cooldown.seconds is read only as its default. A negative value
        // clamps to 0, which turns cooldowns off in both the check and the setter.
        cooldownSeconds = Math.max(0, config.getInt("cooldown.time", config.getInt("cooldown.seconds", 1200)));

        notEnoughMessage = config.getString("messages.not_enough", "&cYou need {amount} {item} to unlock this vault.");
        // Only the {amount}/%amount% and {item}/%item% placeholders are replaced in this text; any
        // other wording is sent as written.
        successMessage = config.getString("messages.success", "&aYou unlocked the vault and received 1 Elytra!");
        cooldownMessage = config.getString("messages.cooldown", "&cYou must wait {time} before using this vault again.");
        noPermissionMessage = config.getString("messages.no_permission", DEFAULT_NO_PERMISSION);

        // The name is trimmed and upper-cased, so block_note_block_pling matches
        // BLOCK_NOTE_BLOCK_PLING; an unknown name keeps the fallback.
        unlockSound = readSound(config.getString("sounds.unlock"), Sound.BLOCK_END_PORTAL_SPAWN);
        unlockParticle = readParticle(config.getString("particles.unlock.type"), Particle.PORTAL);
        unlockParticleCount = Math.max(0, config.getInt("particles.unlock.count", 50));
    }

    private Material readVaultBlock(String value) {
        Material material = readMaterial(value, Material.SPAWNER);
        // A material that is not a block could never be placed, so it is replaced by SPAWNER.
        return material.isBlock() ? material : Material.SPAWNER;
    }

    private Material readMaterial(String value, Material fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }

        // matchMaterial ignores case and returns null for unknown names, which falls back here.
        Material material = Material.matchMaterial(value.trim());
        return material == null ? fallback : material;
    }

    private Sound readSound(String value, Sound fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }

        try {
            // valueOf throws IllegalArgumentException for an unknown constant, and the catch turns
            // that into the fallback.
            return Sound.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException exception) {
            return fallback;
        }
    }

    private Particle readParticle(String value, Particle fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }

        try {
            // Same lookup as readSound: trimmed, upper-cased, fallback on an unknown name.
            return Particle.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException exception) {
            return fallback;
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // The event fires once per hand, so ignoring the off hand stops a single click from
        // charging twice.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        Block block = event.getClickedBlock();
        // The cheap type check runs before isVaultBlock, which fetches the block state.
        if (block == null || block.getType() != vaultBlock || !isVaultBlock(block)) {
            return;
        }

        // Cancelled before any checks, so the block's own right-click behaviour never runs on a
        // marked vault, even when the unlock is refused.
        event.setCancelled(true);

        Player player = event.getPlayer();
        if (!player.hasPermission(USE_PERMISSION)) {
            player.sendMessage(deserialize(noPermissionMessage));
            return;
        }

        VaultKey vaultKey = VaultKey.fromBlock(block);
        // The cooldown is checked before the cost, so a player who is still waiting keeps their
        // items.
        long remainingSeconds = getRemainingCooldownSeconds(player.getUniqueId(), vaultKey);
        if (remainingSeconds > 0L) {
            player.sendMessage(deserialize(applyTimePlaceholders(cooldownMessage, remainingSeconds)));
            return;
        }

        // containsAtLeast and removeItems both match only stacks similar to a plain stack, so
        // renamed or enchanted items are neither counted nor taken.
        if (!player.getInventory().containsAtLeast(new ItemStack(costMaterial), costAmount)) {
            player.sendMessage(deserialize(applyItemPlaceholders(notEnoughMessage, costAmount, costMaterial)));
            return;
        }

        // Payment happens first, then the reward, then the cooldown, so the cooldown starts only
        // after an unlock succeeds.
        removeItems(player, costMaterial, costAmount);
        giveReward(player);
        setCooldown(player.getUniqueId(), vaultKey);
        player.sendMessage(deserialize(applyItemPlaceholders(successMessage, rewardAmount, rewardMaterial)));

        playUnlockEffects(block);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (event.getBlockPlaced().getType() != vaultBlock) {
            return;
        }

        // Only placement from a marked item creates a vault; ordinary spawners stay normal blocks.
        if (!isVaultItem(event.getItemInHand())) {
            return;
        }

        markVaultBlock(event.getBlockPlaced());
        syncBlockDisplay(event.getBlockPlaced());
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getBlock().getType() != vaultBlock || !isVaultBlock(event.getBlock())) {
            return;
        }

        // Outside creative mode the break is cancelled, so only creative players can remove a
        // vault.
        if (event.getPlayer().getGameMode() != GameMode.CREATIVE) {
            event.setCancelled(true);
            return;
        }

        // The tile state still exists during the event, so the marker is cleared before the block
        // disappears.
        unmarkVaultBlock(event.getBlock());
        removeDisplay(VaultKey.fromBlock(event.getBlock()));
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        // Protected vaults are dropped from the explosion list while the other blocks in the blast
        // still break.
        event.blockList().removeIf(this::isProtectedVaultBlock);
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        event.blockList().removeIf(this::isProtectedVaultBlock);
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        // The ender dragon destroys blocks through EntityChangeBlockEvent rather than an
        // explosion, so it is blocked here.
        if (event.getEntityType() == EntityType.ENDER_DRAGON && isProtectedVaultBlock(event.getBlock())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        // Marked leftover displays in the chunk are removed before new ones are spawned, so a
        // vault never ends up with two.
        cleanupManagedDisplays(event.getChunk());
        syncChunk(event.getChunk());
    }

    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent event) {
        // Entities unload with their chunk, so dropping the entries stops the map from holding
        // dead displays.
        removeDisplaysInChunk(event.getChunk());
    }

    private void startRotationTask() {
        // A delay of 1 and a period of 1 run this every server tick.
        rotationTask = getServer().getScheduler().runTaskTimer(this, () -> {
            Iterator<Map.Entry<VaultKey, ItemDisplay>> iterator = displays.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<VaultKey, ItemDisplay> entry = iterator.next();
                VaultKey vaultKey = entry.getKey();
                ItemDisplay display = entry.getValue();

                Block block = vaultKey.toBlock();
                // The entry is dropped when the world is unloaded, the block type has changed,
                // displays are disabled, or the entity is gone.
                if (block == null || block.getType() != vaultBlock || !displayEnabled || !display.isValid()) {
                    if (display.isValid()) {
                        display.remove();
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping over the map.
                    iterator.remove();
                    continue;
                }

                Location center = getDisplayLocation(block);
                // The display is teleported only when it has drifted more than 0.01 blocks (the
                // square root of 0.0001).
                if (!sameLocation(display.getLocation(), center)) {
                    display.teleport(center);
                }

                ItemStack currentItem = display.getItemStack();
                // This picks up a new display.item after a reload without respawning the entity.
                if (currentItem == null || currentItem.getType() != displayItem) {
                    display.setItemStack(new ItemStack(displayItem));
                }

                display.setGlowing(displayGlow);
                // A yaw of 355 plus a speed of 10 gives 365, which wrapDegrees turns into 5; pitch
                // stays 0.
                display.setRotation(wrapDegrees(display.getLocation().getYaw() + rotationSpeed), 0.0F);
            }
        }, 1L, 1L);
    }

    private void rebuildDisplays() {
        // Clearing the map first also removes displays for vaults whose chunks are no longer
        // loaded, or that no longer match the new settings.
        removeAllDisplays();
        for (World world : getServer().getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                cleanupManagedDisplays(chunk);
                syncChunk(chunk);
            }
        }
    }

    private void syncChunk(Chunk chunk) {
        if (!displayEnabled) {
            return;
        }

        // Only tile entities are scanned, because the marker lives in a tile state and no other
        // block can carry it.
        for (BlockState state : chunk.getTileEntities()) {
            Block block = state.getBlock();
            if (block.getType() == vaultBlock && isVaultBlock(block)) {
                syncBlockDisplay(block);
            }
        }
    }

    private void syncBlockDisplay(Block block) {
        VaultKey vaultKey = VaultKey.fromBlock(block);
        // The old display is removed first, so calling this twice for one block replaces the
        // display instead of duplicating it.
        removeDisplay(vaultKey);

        if (!displayEnabled || block.getType() != vaultBlock || !isVaultBlock(block)) {
            return;
        }

        // The consumer configures the entity before it is added to the world, so it never appears
        // unmarked or with defaults.
        ItemDisplay display = block.getWorld().spawn(getDisplayLocation(block), ItemDisplay.class, entity -> {
            entity.setItemStack(new ItemStack(displayItem));
            entity.setGravity(false);
            entity.setInvulnerable(true);
            entity.setSilent(true);
            entity.setGlowing(displayGlow);
            // Non-persistent displays are not saved with the chunk; they are spawned again on
            // chunk load instead.
            entity.setPersistent(false);
            entity.setRotation(0.0F, 0.0F);
            // This marker lets cleanupManagedDisplays tell these displays apart from any other
            // item displays.
            entity.getPersistentDataContainer().set(displayMarkerKey, PersistentDataType.BYTE, (byte) 1);
        });

        displays.put(vaultKey, display);
    }

    private void cleanupManagedDisplays(Chunk chunk) {
        for (Entity entity : chunk.getEntities()) {
            // Only displays carrying the marker are removed; other ItemDisplay entities in the
            // chunk are left alone.
            if (entity instanceof ItemDisplay display && isManagedDisplay(display)) {
                entity.remove();
            }
        }
    }

    private boolean isManagedDisplay(ItemDisplay display) {
        return display.getPersistentDataContainer().has(displayMarkerKey, PersistentDataType.BYTE);
    }

    private void removeDisplaysInChunk(Chunk chunk) {
        Iterator<Map.Entry<VaultKey, ItemDisplay>> iterator = displays.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<VaultKey, ItemDisplay> entry = iterator.next();
            // Entries from other chunks or worlds are kept.
            if (!entry.getKey().isInChunk(chunk)) {
                continue;
            }

            ItemDisplay display = entry.getValue();
            if (display.isValid()) {
                display.remove();
            }
            iterator.remove();
        }
    }

    private void removeAllDisplays() {
        // The entities are removed first and then the map is emptied in one step, since removing
        // entries while looping over values would throw.
        for (ItemDisplay display : displays.values()) {
            if (display.isValid()) {
                display.remove();
            }
        }
        displays.clear();
    }

    private void removeDisplay(VaultKey vaultKey) {
        ItemDisplay display = displays.remove(vaultKey);
        if (display != null && display.isValid()) {
            display.remove();
        }
    }

    private void playUnlockEffects(Block block) {
        // This is the block's horizontal centre, three quarters of the way up.
        Location center = block.getLocation().add(0.5D, 0.75D, 0.5D);
        block.getWorld().playSound(center, unlockSound, 1.0F, 1.0F);
        if (unlockParticleCount > 0) {
            // Particles spread 0.35 blocks on x and z and 0.45 on y, with a speed of 0.03.
            block.getWorld().spawnParticle(unlockParticle, center, unlockParticleCount, 0.35D, 0.45D, 0.35D, 0.03D);
        }
    }

    /**
     * Walks the slots in order until the amount is taken; with a cost of 5 and slots holding 3 and
     * 4, the first is emptied (2 left) and the second is set to 2. Callers check containsAtLeast
     * first; otherwise it takes whatever is there.
     */
    private void removeItems(Player player, Material material, int amount) {
        int remaining = amount;
        ItemStack[] contents = player.getInventory().getContents();

        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            // A fresh ItemStack is compared each time, so only plain, unnamed stacks of the
            // material qualify.
            if (item == null || !item.isSimilar(new ItemStack(material))) {
                continue;
            }

            int removed = Math.min(item.getAmount(), remaining);
            int newAmount = item.getAmount() - removed;
            remaining -= removed;

            if (newAmount <= 0) {
                player.getInventory().setItem(slot, null);
            } else {
                item.setAmount(newAmount);
                // The changed stack is written back through setItem rather than relying on the
                // array entry.
                player.getInventory().setItem(slot, item);
            }

            if (remaining <= 0) {
                return;
            }
        }
    }

    private void giveReward(Player player) {
        ItemStack reward = new ItemStack(rewardMaterial, rewardAmount);
        // addItem returns whatever did not fit; it is dropped at the player's feet so no part of
        // the reward is lost.
        Map<Integer, ItemStack> leftovers = player.getInventory().addItem(reward);
        for (ItemStack leftover : leftovers.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
    }

    private long getRemainingCooldownSeconds(UUID playerId, VaultKey vaultKey) {
        // When cooldowns are disabled or set to 0 seconds, no vault ever blocks a player.
        if (!cooldownEnabled || cooldownSeconds <= 0) {
            return 0L;
        }

        Map<VaultKey, Long> playerCooldowns = cooldowns.get(playerId);
        if (playerCooldowns == null) {
            return 0L;
        }

        Long expiresAt = playerCooldowns.get(vaultKey);
        if (expiresAt == null) {
            return 0L;
        }

        // With an expiry 2500 ms away, the rounding below gives (2500 + 999) / 1000 = 3 seconds; 1
        // ms left still gives 1.
        long remainingMillis = expiresAt - System.currentTimeMillis();
        if (remainingMillis <= 0L) {
            // Expired entries are pruned lazily here, because nothing else sweeps the map.
            playerCooldowns.remove(vaultKey);
            if (playerCooldowns.isEmpty()) {
                cooldowns.remove(playerId);
            }
            return 0L;
        }

        // Round up to whole seconds
        return (remainingMillis + 999L) / 1000L;
    }

    private void setCooldown(UUID playerId, VaultKey vaultKey) {
        if (!cooldownEnabled || cooldownSeconds <= 0) {
            return;
        }

        // Multiplying by 1000L does the math in long, so large second counts cannot overflow int;
        // 1200 gives 1,200,000 ms.
        cooldowns.computeIfAbsent(playerId, ignored -> new HashMap<>())
            .put(vaultKey, System.currentTimeMillis() + (cooldownSeconds * 1000L));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("dradetra")) {
            return false;
        }

        if (args.length == 0) {
            sender.sendMessage(Component.text("Usage: /dradetra <reload|give>"));
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission(RELOAD_PERMISSION)) {
                sender.sendMessage(deserialize(DEFAULT_ADMIN_NO_PERMISSION));
                return true;
            }

            reloadConfig();
            sender.sendMessage(Component.text("DradeTra config reloaded."));
            return true;
        }

        if (args[0].equalsIgnoreCase("give")) {
            if (!sender.hasPermission(GIVE_PERMISSION)) {
                sender.sendMessage(deserialize(DEFAULT_ADMIN_NO_PERMISSION));
                return true;
            }

            // Accepts exactly a player name and an optional amount.
            if (args.length < 2 || args.length > 3) {
                sender.sendMessage(Component.text("Usage: /dradetra give <player> [amount]"));
                return true;
            }

            // Matches the exact name of an online player only; offline players give "Player not
            // found."
            Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                sender.sendMessage(Component.text("Player not found."));
                return true;
            }

            int amount = 1;
            if (args.length == 3) {
                try {
                    // Zero or negative amounts become 1; text that is not a number is rejected
                    // without giving anything.
                    amount = Math.max(1, Integer.parseInt(args[2]));
                } catch (NumberFormatException exception) {
                    sender.sendMessage(Component.text("Amount must be a number."));
                    return true;
                }
            }

            ItemStack vaultItem = createVaultItem(amount);
            Map<Integer, ItemStack> leftovers = target.getInventory().addItem(vaultItem);
            for (ItemStack leftover : leftovers.values()) {
                target.getWorld().dropItemNaturally(target.getLocation(), leftover);
            }

            sender.sendMessage(Component.text("Gave " + amount + " vault spawner(s) to " + target.getName() + "."));
            // Skips the second message when a player gives vault items to themselves.
            if (!sender.equals(target)) {
                target.sendMessage(deserialize("&aYou received " + amount + " Elytra vault spawner(s)."));
            }
            return true;
        }

        sender.sendMessage(Component.text("Usage: /dradetra <reload|give>"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!command.getName().equalsIgnoreCase("dradetra")) {
            return List.of();
        }

        if (args.length == 1) {
            // Prefix matching ignores case, so "re" offers reload.
            return filterCompletions(List.of("reload", "give"), args[0]);
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            // Online player names are sorted before they are filtered by the typed prefix.
            return filterCompletions(Bukkit.getOnlinePlayers().stream().map(Player::getName).sorted().toList(), args[1]);
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            return filterCompletions(List.of("1", "2", "5", "10", "64"), args[2]);
        }

        return List.of();
    }

    private boolean isVaultBlock(Block block) {
        if (block == null || block.getType() != vaultBlock) {
            return false;
        }

        BlockState state = block.getState();
        // Only tile states have a persistent data container, so any other block can never be a
        // vault.
        if (!(state instanceof TileState tileState)) {
            return false;
        }

        // The marker must be present and equal to 1.
        Byte marker = tileState.getPersistentDataContainer().get(vaultBlockKey, PersistentDataType.BYTE);
        return marker != null && marker == 1;
    }

    private boolean isProtectedVaultBlock(Block block) {
        // Null-safe predicate shared by the explosion filters and the dragon check.
        return block != null && block.getType() == vaultBlock && isVaultBlock(block);
    }

    private void markVaultBlock(Block block) {
        BlockState state = block.getState();
        if (!(state instanceof TileState tileState)) {
            // With a vault.block that has no tile state, the block is still placed but stays
            // unmarked and never acts as a vault.
            getLogger().warning("Configured vault block '" + vaultBlock + "' does not support persistent data.");
            return;
        }

        tileState.getPersistentDataContainer().set(vaultBlockKey, PersistentDataType.BYTE, (byte) 1);
        // The state is a snapshot; update(true, false) writes the marker back to the world without
        // a physics update, and without it the marker would be lost.
        tileState.update(true, false);
    }

    private void unmarkVaultBlock(Block block) {
        BlockState state = block.getState();
        if (!(state instanceof TileState tileState)) {
            return;
        }

        tileState.getPersistentDataContainer().remove(vaultBlockKey);
        tileState.update(true, false);
    }

    private boolean isVaultItem(ItemStack itemStack) {
        // The item type must equal the current vaultBlock, so items made before vault.block
        // changed no longer create vaults.
        if (itemStack == null || itemStack.getType() != vaultBlock) {
            return false;
        }

        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null) {
            return false;
        }

        Byte marker = itemMeta.getPersistentDataContainer().get(vaultItemKey, PersistentDataType.BYTE);
        return marker != null && marker == 1;
    }

    private ItemStack createVaultItem(int amount) {
        ItemStack itemStack = new ItemStack(vaultBlock, amount);
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta != null) {
            itemMeta.displayName(deserialize("&dElytra Vault Spawner"));
            itemMeta.lore(List.of(
                deserialize("&7Place to create a vault spawner."),
                deserialize("&7Only marked spawners work as Elytra vaults.")
            ));
            // This item marker uses a different key from the block marker; onBlockPlace reads one
            // and writes the other.
            itemMeta.getPersistentDataContainer().set(vaultItemKey, PersistentDataType.BYTE, (byte) 1);
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }

    private List<String> filterCompletions(List<String> options, String input) {
        // Null input becomes an empty prefix, which matches every option.
        String loweredInput = input == null ? "" : input.toLowerCase();
        return options.stream()
            .filter(option -> option.toLowerCase().startsWith(loweredInput))
            .toList();
    }

    private Location getDisplayLocation(Block block) {
        return new Location(
            block.getWorld(),
            block.getX() + 0.5D,
            block.getY() + 0.5D,
            block.getZ() + 0.5D
        );
    }

    private boolean sameLocation(Location first, Location second) {
        // Worlds are compared first because distanceSquared throws for locations in different
        // worlds; the distance check means a gap under 0.01 blocks.
        return first.getWorld() == second.getWorld() && first.distanceSquared(second) < 0.0001D;
    }

    private float wrapDegrees(float value) {
        // Java's % keeps the sign, so -10 gives -10, and the branch below turns it into 350.
        float wrapped = value % 360.0F;
        if (wrapped < 0.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /**
     * Both brace and percent placeholder styles are accepted.
     */
    private String applyItemPlaceholders(String message, int amount, Material material) {
        String itemName = formatMaterialName(material);
        return message
            .replace("{amount}", String.valueOf(amount))
            .replace("%amount%", String.valueOf(amount))
            .replace("{item}", itemName)
            .replace("%item%", itemName);
    }

    private String applyTimePlaceholders(String message, long seconds) {
        return message
            .replace("{time}", String.valueOf(seconds))
            .replace("%time%", String.valueOf(seconds));
    }

    private String formatMaterialName(Material material) {
        // DIAMOND_BLOCK becomes "diamond block".
        return material.name().toLowerCase().replace('_', ' ');
    }

    private Component deserialize(String message) {
        // A missing message becomes an empty component instead of failing.
        return LEGACY_SERIALIZER.deserialize(message == null ? "" : message);
    }

    /**
     * Record equality on world UUID and coordinates lets different Block objects for the same
     * position find the same map entries.
     */
    private record VaultKey(UUID worldId, int x, int y, int z) {
        private static VaultKey fromBlock(Block block) {
            return new VaultKey(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ());
        }

        private Block toBlock() {
            // Returns null when the world is not loaded, which the rotation task treats as a
            // vanished vault.
            World world = Bukkit.getWorld(worldId);
            return world == null ? null : world.getBlockAt(x, y, z);
        }

        // Block coordinates shifted by 4 give chunk coordinates
        private boolean isInChunk(Chunk chunk) {
            // The shift rounds down, so x = -1 gives chunk -1, whereas dividing by 16 would give
            // 0.
            return chunk.getWorld().getUID().equals(worldId)
                && (x >> 4) == chunk.getX()
                && (z >> 4) == chunk.getZ();
        }
    }
}
