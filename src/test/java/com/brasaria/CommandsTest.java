/*
 * Checks the plugin's life cycle and command front end. The tests cover defaults written on start
 * and kept on restart, tasks ended on stop, help filtered by permission, spawning for oneself or a
 * named player, reload picking up file edits, and tab completion that depends on argument position
 * and permissions.
 */
package com.brasaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Start and stop, help, spawn, reload and tab completion.
 */
class CommandsTest extends HostTest {
    @Test
    void startWritesTheDefaultsOnceAndStopEndsTheTasks() throws Exception {
        assertEquals(0.05, config().getDouble("speed-value.default"));
        assertEquals("SNOWBALL", config().getString("attract-with-item.item"));
        assertTrue(config().contains("shop-effect.next-btn.icon"));
        assertTrue(data("effects.yml").exists());
        assertTrue(data("database.db").exists());
        // The edited value must survive a stop and a start, showing that writing defaults leaves
        // an existing key alone.
        config("maximum-locking-distance", 30);
        host.stop();
        start();
        assertEquals(30, config().getInt("maximum-locking-distance"));
        String g = ghast(0.5, 64, 8);
        run("join Alice", "hand Alice SNOWBALL");
        host.stop();
        // A ghast 8 blocks from a player holding the attract item does not move in 10 ticks after
        // stop, so the follow task has ended.
        assertTrue(run("tick 10", "entity " + g).contains("at 0.50 64.00 8.00"));
    }

    @Test
    void helpShowsTheLinesThePermissionsAllow() {
        run("join Alice", "op Alice", "join Bob", "join Carol", "lp user Bob permission set smarthappyghast.setname true");
        String all = run("cmd Alice ghast help");
        assertTrue(all.contains("[Alice] /ghast archive - Archive the ghast you are looking at"));
        assertTrue(all.contains("[Alice] /ghast reload - Reload the config"));
        // No warning may be logged while an op's full help is built.
        assertFalse(all.contains("[WARNING]"));
        assertEquals("""
                [Bob]        SmartHappyGhast Commands      \s
                [Bob] /ghast name set [name] - Customize the ghast's name
                [Bob] /ghast name remove - Remove ghast's name
                [Bob]                                                 \s
                """, run("cmd Bob ghast"));
        // A player with none of the permissions gets no help lines at all, not even the header.
        assertEquals("", run("cmd Carol ghast help"));
    }

    @Test
    void spawnInFrontOfThePlayerFromAPlayerOrTheConsole() {
        run("join Alice", "op Alice", "join Bob", "tp Bob 20 64 20");
        run("cmd Alice ghast spawn", "ghast spawn Bob", "cmd Alice ghast spawn Bob", "ghast spawn Nobody");
        // Three ghasts are expected: one for the sender, one from the console for the named
        // player, and one from a player for another; an unknown name spawns none. For the player
        // at 20 64 20 the ghast lands at 20.00 66.62 23.00, 3 blocks ahead and 2.62 up.
        assertEquals("[0.50 66.62 3.50, 20.00 66.62 23.00, 20.00 66.62 23.00]", host.getWorld().getEntities().stream()
                .filter(e -> e.getType().name().equals("HAPPY_GHAST")).map(e -> e.getLocation().toString()).toList().toString());
    }

    @Test
    void reloadTakesTheNewConfigAndRestartsTheTasks() throws Exception {
        String g = ghast(0.5, 64, 8);
        run("join Alice", "hand Alice SNOWBALL");
        var config = config();
        config.set("messages.not-looking", "&cLook at a ghast");
        config.set("attract-with-item.enable", false);
        config.set("help.line1", "&7/ghast info - What the ghast is");
        config.set("archive-with-comand.enable", false);
        config.save(data("config.yml"));
        assertEquals("[console] Configuration reloaded!\n", run("ghast reload"));
        // With attract-with-item disabled by the reload, the ghast stays put despite the held
        // snowball.
        assertTrue(run("tick 10", "entity " + g).contains("at 0.50 64.00 8.00"));
        run("op Alice");
        String help = run("cmd Alice ghast help");
        assertTrue(help.contains("[Alice] /ghast info - What the ghast is"));
        assertFalse(help.contains("/ghast archive"));
        // With archive-with-comand.enable false, the command prints nothing and leaves the ghast.
        assertEquals("", run("cmd Alice ghast archive", "tick"));
        assertTrue(run("entity " + g).contains("HAPPY_GHAST"));
        run("tp Alice 0.5 64 0.5 180 0");
        // Facing away with yaw 180 brings the reworded not-looking message, shown without its &c
        // code.
        assertTrue(run("cmd Alice ghast lock").contains("[Alice] Look at a ghast"));
        // The settings menu needs a player, so the console is refused.
        assertEquals("[console] Command executable only in game!\n", run("ghast settings"));
    }

    @Test
    void tabCompletesByPositionAndPermission() {
        String g = ghast(0.5, 64, 8);
        run("join Alice", "op Alice", "join Bob", "tp Bob 1.5 64 0.5", "lp user Bob permission set smarthappyghast.lock true",
                "cmd Alice ghast lock");
        // An op gets all eleven subcommands, in this order.
        assertEquals("[tab] settings reload lock unlock info shop spawn archive list passengers name\n", run("tab Alice ghast "));
        assertEquals("[tab] lock unlock info\n", run("tab Bob ghast "));
        assertEquals("[tab] add remove\n", run("tab Bob ghast lock "));
        // After lock add the nearby player who is not an owner is offered; after lock remove the
        // owner's name is offered here.
        assertEquals("[tab] Bob\n", run("tab Alice ghast lock add "));
        assertEquals("[tab] Alice\n", run("tab Alice ghast lock remove "));
        assertEquals("[tab] &aCustom_name\n", run("tab Alice ghast name set "));
        // Without the setname permission, the name argument has no suggestions.
        assertEquals("[tab] \n", run("tab Bob ghast name "));
    }
}
