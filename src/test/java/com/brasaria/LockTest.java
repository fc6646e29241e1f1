/*
 * Checks the lock subcommands on a ghast at 0.5 64 8. The players are an opped owner, a second
 * player with lock and setname permissions, and a third with none, placed beside them. Ownership
 * is kept in the ghast's data under happyghast, with co-owners joined after the owner by
 * semicolons.
 */
package com.brasaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Lock, unlock, info, co-owners and names, with their refusals.
 */
class LockTest extends HostTest {
    String g;

    @BeforeEach
    void players() {
        g = ghast(0.5, 64, 8);
        run("join Alice", "op Alice", "join Bob", "tp Bob 1.5 64 0.5", "lp user Bob permission set smarthappyghast.lock true",
                "lp user Bob permission set smarthappyghast.setname true", "join Carol", "tp Carol -1.5 64 0.5");
    }

    @Test
    void lockShowsInfoAndRefusesTheOthers() {
        String out = run("cmd Alice ghast lock");
        assertTrue(out.contains("[Alice] You have successfully locked the Ghast!"));
        // The lock reply ends with the info list, where the owner's name appears behind a star.
        assertTrue(out.contains("[Alice]      ★ Alice"));
        assertTrue(run("entity " + g).contains("happyghast=Alice"));
        assertTrue(run("cmd Alice ghast lock").contains("This Ghast already belongs to you!"));
        assertTrue(run("cmd Bob ghast lock").contains("[Bob] This Ghast belongs to Alice"));
        // Turning to yaw 180 points the player away from the ghast.
        assertTrue(run("tp Bob 0.5 64 0.5 180 0", "cmd Bob ghast lock").contains("[Bob] You are not looking at any Ghast!"));
    }

    @Test
    void unlockByOwnerOrAdminOnly() {
        run("cmd Alice ghast lock");
        assertTrue(run("cmd Bob ghast unlock").contains("[Bob] This Ghast does not belong to you!"));
        String out = run("cmd Alice ghast unlock", "entity " + g);
        // The op owner's unlock is reported with the admin wording.
        assertTrue(out.contains("The Ghast has been unlocked with Admin permissions!"));
        // Unlocking empties the data container but keeps the speed at 0.05.
        assertTrue(out.contains("data={} speed=0.05"));
        assertTrue(run("cmd Alice ghast unlock").contains("This Ghast is not locked!"));
    }

    @Test
    void infoListsCoOwnersAndNearbyPlayersWithButtons() {
        run("cmd Alice ghast lock", "cmd Alice ghast lock add Bob");
        String out = run("cmd Alice ghast info");
        // Info buttons carry the command they run in braces, with the ghast's UUID: remove for
        // each co-owner and add for each other nearby player.
        assertTrue(out.contains("[Alice]  [✕]{/ghast lock remove Bob " + g + "} ★ Bob"));
        assertTrue(out.contains("[Alice]  [+]{/ghast lock add Carol " + g + "} ★ Carol"));
        // A co-owner asking for info is only told who owns the ghast.
        assertTrue(run("cmd Bob ghast info").contains("[Bob] This Ghast belongs to Alice"));
    }

    @Test
    void coOwnersByLookOrByTheButtonsUuid() {
        assertTrue(run("cmd Alice ghast lock add Bob").contains("This Ghast is not locked!"));
        run("cmd Alice ghast lock");
        assertTrue(run("cmd Alice ghast lock add Dave").contains("[Alice] Player not found!"));
        // With the ghast UUID as the last argument, the command works while the player faces away,
        // and the partial name bo finds the second player.
        assertTrue(run("tp Alice 0.5 64 0.5 180 0", "cmd Alice ghast lock add bo " + g).contains("The player has been assigned to the Ghast!"));
        assertTrue(run("cmd Alice ghast lock add Bob " + g).contains("The player is already assigned to this Ghast!"));
        assertTrue(run("entity " + g).contains("happyghast=Alice;Bob"));
        // A co-owner is refused when adding players.
        assertTrue(run("cmd Bob ghast lock add Bob " + g).contains("[Bob] This Ghast does not belong to you!"));
        assertTrue(run("cmd Alice ghast lock remove Bob " + g).contains("The player Bob has been removed from the Ghast!"));
        assertTrue(run("cmd Alice ghast lock remove Bob " + g).contains("The player is not assigned to this Ghast!"));
    }

    @Test
    void namesWithColoursByTheOwnerOnly() {
        run("cmd Alice ghast lock", "cmd Alice ghast name set &aBlue");
        // The &a code is taken out of the shown name, leaving Blue.
        assertTrue(run("entity " + g).contains("HAPPY_GHAST \"Blue\""));
        run("cmd Bob ghast name set Red");
        // A rename by a player who is not the owner leaves the name as it was.
        assertTrue(run("entity " + g).contains("\"Blue\""));
        run("cmd Alice ghast name remove");
        assertFalse(run("entity " + g).contains("Blue"));
    }
}
