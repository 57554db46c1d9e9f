/*
 * Drives the DradeTra plug-in end to end through the test server and its text console, then
 * compares what the console printed. Each test calls start first, which writes an optional
 * config.yml into a fresh plugins folder, enables the server and sets up Steve with a vault at 0
 * 64 0. run then feeds console lines in order and returns only what those lines printed, because
 * the shared buffer is cleared before them. The expected strings therefore spell out the console's
 * exact formats for players, inventories and entities.
 */
package com.dradetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.text.Component;
import org.bukkit.Console;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DradeTraPluginTest {
    /**
     * The entities listing for one item display at the centre of the vault block at 0 64 0; each
     * test appends the yaw and item it expects.
     */
    private static final String DISPLAY = "entities: 1\nItemDisplay at 0.50 64.50 0.50 yaw ";
    /**
     * What one successful use prints: the chat line, then the sound and 50 particles, both at 0.50
     * 64.75 0.50.
     */
    private static final String UNLOCKED = "[Steve] You unlocked the vault and received 1 Elytra!\n"
        + "sound BLOCK_END_PORTAL_SPAWN at 0.50 64.75 0.50\nparticles 50 PORTAL at 0.50 64.75 0.50\n";

    @TempDir
    Path plugins;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private Console console;

    /** Enables the plug-in, with this config.yml if not null; Steve places a vault at 0 64 0. */
    private void start(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(plugins.resolve("DradeTra"));
            Files.writeString(plugins.resolve("DradeTra/config.yml"), config);
        }
        // The autoflush PrintStream sends each printed line straight into output, where run
        // collects it.
        server = new Server(plugins, new PrintStream(output, true));
        server.enable();
        console = new Console(server);
        run("join Steve", "dradetra give Steve", "place Steve 0 0 64 0");
    }

    private String run(String... lines) {
        // Clearing first keeps setup lines and earlier runs out of the returned text.
        output.reset();
        for (String line : lines) {
            console.run(line);
        }
        return output.toString();
    }

    @Test
    void enableSavesConfigAndGivesExistingVaultsATurningDisplay() throws Exception {
        start(null);
        assertTrue(Files.exists(plugins.resolve("DradeTra/config.yml")));
        // Two ticks give yaw 20.0, so the display turns 10 degrees a tick, a rate later tests rely
        // on.
        assertEquals("ran 2 ticks\n" + DISPLAY + "20.0 item ELYTRA glowing true\n", run("tick 2", "entities"));
        server.disable();
        assertEquals("entities: 0\n", run("entities"));
        server.enable();
        // After re-enabling, one tick gives 10.0, so the turn counts again from 0.
        assertTrue(run("tick", "entities").endsWith(DISPLAY + "10.0 item ELYTRA glowing true\n"));
    }

    @Test
    void giveHandsMarkedVaultItems() throws Exception {
        start(null);
        assertEquals("[Console] Gave 2 vault spawner(s) to Steve.\n[Steve] You received 2 Elytra vault spawner(s).\n"
            + "0: SPAWNER x2 \"Elytra Vault Spawner\"\n", run("dradetra give Steve 2", "inv Steve"));
        // As op, Steve may give, and the lower-case name still finds him; giving to himself prints
        // one line.
        assertEquals("[Steve] Gave 1 vault spawner(s) to Steve.\n", run("op Steve", "as Steve dradetra give steve"));
    }

    @Test
    void reloadAppliesTheEditedConfigToExistingDisplays() throws Exception {
        start(null);
        Path config = plugins.resolve("DradeTra/config.yml");
        // This changes the config only if the saved default holds the exact text item: ELYTRA.
        Files.writeString(config, Files.readString(config).replace("item: ELYTRA", "item: EMERALD"));
        assertTrue(run("dradetra reload", "entities").endsWith(DISPLAY + "0.0 item EMERALD glowing true\n"));
    }

    @Test
    void completionFiltersByPrefix() throws Exception {
        start(null);
        // An empty argument lists both subcommands, G matches give regardless of case, s matches
        // Steve, and the amount prefix 1 leaves 1 and 10.
        assertEquals("completions: reload give\ncompletions: give\ncompletions: Steve\ncompletions: 1 10\n",
            run("complete dradetra ", "complete dradetra G", "complete dradetra give s", "complete dradetra give Steve 1"));
    }

    @Test
    void onlyAMarkedItemPlacesAVault() throws Exception {
        start(null);
        // Start's placement emptied slot 0, so the plain spawner and then the diamond each land
        // there.
        run("give Steve SPAWNER", "place Steve 0 5 64 5", "give Steve DIAMOND");
        // Only the first vault's display exists, and using the plain spawner takes no diamond.
        assertEquals(DISPLAY + "0.0 item ELYTRA glowing true\n0: DIAMOND x1\n", run("use Steve 5 64 5", "entities", "inv Steve"));
    }

    @Test
    void usingAVaultChargesOnceRewardsAndStartsTheCooldown() throws Exception {
        start(null);
        var gem = new ItemStack(Material.DIAMOND);
        var meta = gem.getItemMeta();
        meta.displayName(Component.text("Gem"));
        gem.setItemMeta(meta);
        // The renamed Gem holds slot 0, so the 3 plain diamonds go to slot 1 instead of stacking
        // with it.
        server.getPlayerExact("Steve").getInventory().setItem(0, gem);
        run("give Steve DIAMOND 3");
        // The use fires for both hands yet unlocks once: one diamond leaves the plain stack, the
        // Gem stays, and the Elytra goes to slot 2.
        assertEquals(UNLOCKED + "0: DIAMOND x1 \"Gem\"\n1: DIAMOND x2\n2: ELYTRA x1\n[Steve] You must wait 1200 before using this vault again.\n",
            run("use Steve 0 64 0", "inv Steve", "use Steve 0 64 0"));
    }

    @Test
    void onlyCreativePlayersBreakAVault() throws Exception {
        start(null);
        assertEquals("0 64 0 is SPAWNER\n", run("break Steve 0 64 0"));
        assertEquals("0 64 0 is AIR\nentities: 0\n", run("gamemode creative Steve", "break Steve 0 64 0", "entities"));
    }

    @Test
    void explosionsAndTheDragonLeaveAVaultStanding() throws Exception {
        start(null);
        // The stone from slot 0 is placed at 1 64 0, so the blast around 0 64 0 lists the stone
        // and the vault.
        run("give Steve STONE 3", "place Steve 0 1 64 0");
        // Only the stone is destroyed, because the vault was taken out of the explosion's list.
        assertEquals("destroyed 1 blocks\n", run("explode 0 64 0"));
        run("place Steve 0 1 64 0", "place Steve 0 0 65 0");
        // The block explosion destroys the two stones, and the dragon's change event leaves the
        // spawner.
        assertEquals("destroyed 2 blocks\n0 64 0 is SPAWNER\n", run("explode 0 64 0 block", "dragon 0 64 0"));
    }

    @Test
    void displaysTurnAndComeBackOnceAfterUnloadAndLoad() throws Exception {
        start(null);
        // 37 ticks at 10 degrees make 370, shown as 10.0, so the yaw wraps at 360.
        assertTrue(run("tick 37", "entities").endsWith(DISPLAY + "10.0 item ELYTRA glowing true\n"));
        // replaceFirst drops the unload line, leaving just the entity count.
        assertEquals("entities: 0\n", run("unload 0 0", "entities").replaceFirst(".*\n", ""));
        assertTrue(run("load 0 0", "tick", "entities").endsWith(DISPLAY + "10.0 item ELYTRA glowing true\n"));
    }

    @Test
    void playersWithoutPermissionAreRefused() throws Exception {
        start(null);
        run("give Steve DIAMOND");
        // Without op, Steve is refused give and reload; with dradetra.use denied, he is refused
        // once and keeps his diamond.
        assertEquals("[Steve] You do not have permission for that.\n".repeat(2) + "[Steve] You can't use this vault.\n0: DIAMOND x1\n",
            run("as Steve dradetra give Steve", "as Steve dradetra reload", "perm Steve dradetra.use false", "use Steve 0 64 0", "inv Steve"));
    }

    @Test
    void badArgumentsAreReported() throws Exception {
        start(null);
        // No argument and an unknown one both print the main usage; a missing name, an offline
        // Alex and a non-number each get their own message, and -3 still gives 1. The replace
        // removes Steve's receipt line.
        assertEquals("[Console] Usage: /dradetra <reload|give>\n".repeat(2) + "[Console] Usage: /dradetra give <player> [amount]\n"
            + "[Console] Player not found.\n[Console] Amount must be a number.\n[Console] Gave 1 vault spawner(s) to Steve.\n",
            run("dradetra", "dradetra fly", "dradetra give", "dradetra give Alex", "dradetra give Steve many", "dradetra give Steve -3")
                .replace("[Steve] You received 1 Elytra vault spawner(s).\n", ""));
    }

    @Test
    void notEnoughItemsTakesNothingAndNoCooldownWhenItIsOff() throws Exception {
        start("cost:\n  amount: 3\ncooldown:\n  enabled: false\n");
        run("give Steve DIAMOND 2");
        // Holding 2 of the 3 diamonds needed, the refusal names the material in lower case and
        // takes nothing.
        assertEquals("[Steve] You need 3 diamond to unlock this vault.\n0: DIAMOND x2\n", run("use Steve 0 64 0", "inv Steve"));
        run("give Steve DIAMOND 4");
        // With 6 diamonds, both uses take 3 and unlock, since no cooldown applies.
        assertEquals(UNLOCKED.repeat(2), run("use Steve 0 64 0", "use Steve 0 64 0"));
    }

    @Test
    void aRewardThatDoesNotFitIsDropped() throws Exception {
        start(null);
        run("give Steve DIAMOND 2", "give Steve STONE 2240");
        // Paying one of the 2 diamonds keeps their slot occupied, so the Elytra does not fit and
        // drops at Steve's feet.
        assertTrue(run("use Steve 0 64 0").contains("dropped ELYTRA x1 at 0.50 64.00 0.50\n"));
    }

    @Test
    void unusableSettingsFallBack() throws Exception {
        start("vault:\n  block: DIAMOND\ndisplay:\n  item: NOPE\ncost:\n  material: nope\n  amount: 0\nreward:\n  amount: -2\n"
            + "cooldown:\n  time: 5\n  seconds: 100\nsounds:\n  unlock: NOPE\nparticles:\n  unlock:\n    type: NOPE\n");
        run("give Steve DIAMOND");
        // The diamond pays the fallback cost of one, so the Elytra takes slot 0, and the wait of 5
        // comes from cooldown.time.
        assertEquals(DISPLAY + "0.0 item ELYTRA glowing true\n" + UNLOCKED + "0: ELYTRA x1\n[Steve] You must wait 5 before using this vault again.\n",
            run("entities", "use Steve 0 64 0", "inv Steve", "use Steve 0 64 0"));
    }
}
