/*
 * Checks right-clicks on a happy ghast with items in hand. Renamed name tags and harnesses toggle
 * silence, shears take the harness off, sneaking clicks on the top face place blocks, sneaking
 * owners can pick the ghast up as a spawn egg, and a cure item heals it. Each test starts with a
 * ghast at 0.5 64 8 and an opped player, and hand takes a material, a count and a name.
 */
package com.brasaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Name tags, harnesses, blocks on top, pick-up as an egg and healing.
 */
class InteractTest extends HostTest {
    String g;

    @BeforeEach
    void alice() {
        g = ghast(0.5, 64, 8);
        run("join Alice", "op Alice");
    }

    @Test
    void renamedNameTagsSilenceAndUnsilence() throws Exception {
        run("hand Alice NAME_TAG 2 Silence Me", "interact Alice " + g);
        // The named tag changes nothing until silence-happy-ghast.enable is turned on.
        assertTrue(run("entity " + g).contains("silent=false"));
        config("silence-happy-ghast.enable", true);
        assertTrue(run("interact Alice " + g).contains("[Alice] You silenced the happy ghast!"));
        assertTrue(run("entity " + g).contains("silent=true"));
        // Silencing uses one tag, so the stack goes from 2 to 1.
        assertTrue(run("player Alice").contains("hand=1 NAME_TAG"));
        run("hand Alice NAME_TAG 1 let_me_talk", "interact Alice " + g);
        assertTrue(run("entity " + g).contains("silent=false"));
        // The tag named let_me_talk unsilences, and its single tag is used up, leaving the hand
        // empty.
        assertTrue(run("player Alice").contains("hand=1 AIR"));
    }

    @Test
    void aHarnessSilencesAndShearsUnsilence() throws Exception {
        config("silence-harness-set", true);
        assertTrue(run("hand Alice RED_HARNESS", "interact Alice " + g).contains("[Alice] You silenced the happy ghast!"));
        assertTrue(run("entity " + g).contains("silent=true harness=RED_HARNESS"));
        // A second harness on a ghast that already wears one prints nothing.
        assertEquals("", run("hand Alice BLUE_HARNESS", "interact Alice " + g));
        assertTrue(run("hand Alice SHEARS", "interact Alice " + g).contains("[Alice] Now the happy ghast is back to talking!"));
        assertTrue(run("entity " + g).contains("silent=false harness=none"));
        // Shears on a ghast without a harness print nothing.
        assertEquals("", run("interact Alice " + g));
    }

    @Test
    void aSneakingClickOnTopPlacesTheBlockFacingThePlayer() {
        run("sneak Alice true", "hand Alice FURNACE 2", "interact Alice " + g + " 0 4 0");
        // A click at offset 0 4 0 on the ghast at 0.5 64 8 hits its top, so the furnace lands at 0
        // 68 8 facing north, and one furnace is used.
        assertEquals("FURNACE facing=NORTH contents=[]\n", run("block 0 68 8"));
        assertTrue(run("player Alice").contains("hand=1 FURNACE"));
        run("hand Alice STONE", "interact Alice " + g + " 0 2 0", "sneak Alice false", "interact Alice " + g + " 1 4 0");
        // Neither a click at offset height 2, below the top, nor a click without sneaking places a
        // block.
        assertEquals("AIR\nAIR\n", run("block 0 66 8", "block 1 68 8"));
        run("sneak Alice true", "hand Alice SAND", "interact Alice " + g + " 1 4 0");
        // Sand is not placed, even by a sneaking click on the top face.
        assertEquals("AIR\n", run("block 1 68 8"));
    }

    @Test
    void doorsGoWholeContainersKeepTheirContentsAndCreativeUsesNothing() {
        run("sneak Alice true", "gamemode Alice creative", "hand Alice OAK_DOOR", "interact Alice " + g + " 0 4 0");
        // A door fills two blocks, its bottom at 68 and its top at 69, and creative mode keeps the
        // stack at 1.
        assertEquals("OAK_DOOR facing=NORTH half=BOTTOM\nOAK_DOOR facing=NORTH half=TOP\n", run("block 0 68 8", "block 0 69 8"));
        assertTrue(run("player Alice").contains("hand=1 OAK_DOOR"));
        run("hand Alice CHEST", "put Alice PAPER 5", "interact Alice " + g + " 1 4 0");
        // Items put into the held chest stay in the placed chest.
        assertEquals("CHEST facing=NORTH contents=[5 PAPER;]\n", run("block 1 68 8"));
    }

    @Test
    void pickedUpGhastComesBackFromItsEgg() throws Exception {
        run("cmd Alice ghast lock", "cmd Alice ghast name set Nemo", "hand Alice RED_HARNESS", "interact Alice " + g, "hand Alice AIR");
        config("pickup-happy-ghast", true);
        run("sneak Alice true");
        // While archiving is still enabled, the sneaking click prints nothing; pickup works once
        // archive-with-comand.enable is false.
        assertEquals("", run("interact Alice " + g));
        config("archive-with-comand.enable", false);
        assertTrue(run("interact Alice " + g).contains("[Alice] You've collected a Happy Ghast!"));
        assertTrue(run("player Alice").contains("hand=1 HAPPY_GHAST_SPAWN_EGG \"Nemo\""));
        assertTrue(host.getWorld().getEntities().stream().noneMatch(e -> e.getUniqueId().toString().equals(g)));
        run("sneak Alice false", "use Alice 0 63 3", "tick 12");
        String hatched = host.getWorld().getEntities().stream().filter(e -> "Nemo".equals(e.getCustomName())).findFirst().orElseThrow().getUniqueId().toString();
        // Using the egg at 0 63 3 hatches, after 12 ticks, a ghast at 0.50 64.00 3.50 with the
        // stored name, owner, full health and harness, but with speed 0.0.
        assertTrue(run("entity " + hatched).contains("HAPPY_GHAST \"Nemo\" at 0.50 64.00 3.50 data={smarthappyghast:happyghast=Alice} speed=0.0 "
                + "health=20.0/20.0 silent=false harness=RED_HARNESS"));
        assertTrue(run("player Alice").contains("hand=1 AIR"));
    }

    @Test
    void pickUpIsForOwnersOnly() throws Exception {
        config("pickup-happy-ghast", true);
        config("archive-with-comand.enable", false);
        // An unlocked ghast is not picked up, even by a sneaking op.
        assertEquals("", run("sneak Alice true", "interact Alice " + g));
        run("cmd Alice ghast lock", "join Bob", "tp Bob 1.5 64 0.5", "sneak Bob true");
        assertTrue(run("interact Bob " + g).contains("[Bob] This Ghast does not belong to you!"));
        assertTrue(run("entity " + g).contains("HAPPY_GHAST"));
    }

    @Test
    void theCureItemHealsAndAnEmptyHandAsksForAHarness() throws Exception {
        assertTrue(run("interact Alice " + g).contains("[Alice] You must equip a harness to ride it."));
        config("happy-ghast-cure.enable", true);
        run("damage " + g + " 10", "sneak Alice true", "hand Alice GOLDEN_APPLE 2", "interact Alice " + g);
        String ghast = run("entity " + g);
        // The damage takes health from 20 to 10, and one golden apple brings it to 15 and also
        // gives absorption and regeneration.
        assertTrue(ghast.contains("health=15.0/20.0"));
        assertTrue(ghast.contains("effects=[ABSORPTION 2400t amp 1, REGENERATION 100t amp 0]"));
        assertTrue(run("player Alice").contains("hand=1 GOLDEN_APPLE"));
        run("hand Alice GOLDEN_APPLE 2", "interact Alice " + g, "interact Alice " + g);
        assertTrue(run("entity " + g).contains("health=20.0/20.0"));
        // Two more clicks from a fresh pair spend only one apple, and health stops at the 20
        // maximum.
        assertTrue(run("player Alice").contains("hand=1 GOLDEN_APPLE"));
        run("hand Alice RED_HARNESS", "sneak Alice false", "interact Alice " + g);
        // Once the harness is on, another click prints nothing.
        assertEquals("", run("interact Alice " + g));
    }
}
