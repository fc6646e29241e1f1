/*
 * Checks /ghast archive and /ghast list against the SQLite file the plugin writes. Archiving
 * removes the ghast and stores one row, a limit or another owner refuses it, and clicking a listed
 * ghast respawns it and deletes its row. Each test starts with a ghast spawned at 0.5 64 8 and an
 * opped player.
 */
package com.brasaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Archiving to SQLite and the stored list that respawns.
 */
class ArchiveTest extends HostTest {
    String g;

    @BeforeEach
    void alice() {
        g = ghast(0.5, 64, 8);
        run("join Alice", "op Alice");
    }

    /**
     * Reads columns 1, 3, 4 and 5 of each row; the first test shows them as the ghast UUID, its
     * name, its harness and the owner's UUID.
     */
    List<String> rows() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + data("database.db"));
             ResultSet rs = c.createStatement().executeQuery("SELECT * FROM happy_ghasts")) {
            while (rs.next()) rows.add(rs.getString(1) + " " + rs.getString(3) + " " + rs.getString(4) + " " + rs.getString(5));
        }
        return rows;
    }

    @Test
    void archiveStoresTheGhastAndRemovesIt() throws Exception {
        assertTrue(run("cmd Alice ghast list", "tick").contains("[Alice] You have no archived ghasts!"));
        run("cmd Alice ghast lock", "cmd Alice ghast name set Nemo", "hand Alice RED_HARNESS", "interact Alice " + g, "hand Alice AIR");
        String id = host.getPlayer("Alice").getUniqueId().toString();
        assertTrue(run("cmd Alice ghast archive", "tick").contains("[Alice] HappyGhast archived successfully!"));
        assertTrue(run("entity " + g).contains("error: java.lang.IllegalArgumentException: no entity"));
        // The expected row is the spawned ghast's UUID, then Nemo, RED_HARNESS and the owner's
        // UUID, joined by spaces as rows builds it.
        assertEquals(List.of(g + " Nemo RED_HARNESS " + id), rows());
    }

    @Test
    void archiveStopsAtTheLimitAndTakesNoOthersGhast() throws Exception {
        config("archive-with-comand.max-archive", 1);
        run("cmd Alice ghast archive", "tick");
        String second = ghast(0.5, 64, 8);
        // With a limit of 1 and one ghast already stored, the next archive is refused with the
        // limit message.
        assertTrue(run("cmd Alice ghast archive", "tick").contains("[Alice] You have reached the maximum limit of 1 HappyGhasts!"));
        run("join Bob", "tp Bob 1.5 64 0.5", "lp user Bob permission set smarthappyghast.lock true", "cmd Bob ghast lock");
        // Once another player owns the looked-at ghast, the ownership refusal is printed instead
        // of the limit one, and it still holds after that owner quits.
        assertTrue(run("cmd Alice ghast archive", "tick").contains("[Alice] This Ghast does not belong to you!"));
        assertEquals(1, rows().size());
        assertTrue(run("entity " + second).contains("happyghast=Bob"));
        assertTrue(run("quit Bob", "cmd Alice ghast archive", "tick").contains("[Alice] This Ghast does not belong to you!"));
    }

    @Test
    void listRespawnsAboveThePlayerUnlessTheSpaceIsBlocked() throws Exception {
        run("cmd Alice ghast lock", "cmd Alice ghast name set Nemo", "cmd Alice ghast archive", "tick", "cmd Alice ghast list", "tick");
        assertEquals("""
                menu      Your HappyGhasts
                10 DRIED_GHAST "Nemo" |  /  %s /  / Click to spawn
                26 RED_STAINED_GLASS_PANE "Exit"
                """.formatted(g), run("show Alice"));
        // A stone block at 2 68 2 makes the respawn refuse, and the row stays stored.
        assertTrue(run("block 2 68 2 STONE", "click Alice 10", "tick").contains("[Alice] The place is blocked!"));
        assertEquals(1, rows().size());
        config("ghast-parking", false);
        run("block 2 68 2 AIR", "cmd Alice ghast list", "tick");
        assertTrue(run("click Alice 10", "tick").contains("[Alice] Your Happy Ghast is back!"));
        assertEquals(0, rows().size());
        String back = host.getWorld().getEntities().stream().filter(e -> "Nemo".equals(e.getCustomName())).findFirst().orElseThrow().getUniqueId().toString();
        // The ghast comes back at 0.50 65.00 0.50 with its name, owner data and speed.
        assertTrue(run("entity " + back).contains("\"Nemo\" at 0.50 65.00 0.50 data={smarthappyghast:happyghast=Alice} speed=0.05 "));
    }

    @Test
    void listOfMoreThan28ShowsTheFirst28() throws Exception {
        config("archive-with-comand.max-archive", 29);
        for (int i = 0; i < 29; i++) run("cmd Alice ghast archive", "tick", "spawn HAPPY_GHAST 0.5 64 8");
        String menu = run("cmd Alice ghast list", "tick", "show Alice");
        // The exit at 53 shows a six-row menu, and slot 43 holding a ghast fits 28 entries laid
        // out from slot 10 in rows of seven.
        assertTrue(menu.contains("43 DRIED_GHAST \"HappyGhast\"") && menu.contains("53 RED_STAINED_GLASS_PANE \"Exit\""), menu);
    }
}
