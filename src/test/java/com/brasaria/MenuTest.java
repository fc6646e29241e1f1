/*
 * Checks the effect, passenger and settings menus by clicking slots and reading the drawn menu,
 * the ghast's data and the saved config.yml. Each test starts with a ghast at 0.5 64 8 and an
 * opped player. show prints each filled slot with its material, name and lore.
 */
package com.brasaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The effect, passenger and settings menus.
 */
class MenuTest extends HostTest {
    String g;

    @BeforeEach
    void alice() {
        g = ghast(0.5, 64, 8);
        run("join Alice", "op Alice");
    }

    /** The ± buttons take no click within 100 ms of the last one. */
    String plusMinus(String line) throws InterruptedException {
        // Sleeping 110 ms clears that window, so the click that follows is accepted even right
        // after another one.
        Thread.sleep(110);
        return run(line);
    }

    @Test
    void effectMenuStoresTheEffectThatShowsWhileRidden() {
        run("join Bob", "tp Bob 1.5 64 0.5", "lp user Bob permission set smarthappyghast.lock true",
                "lp user Bob permission set smarthappyghast.effect true", "cmd Bob ghast lock");
        // With the lock and effect permissions but no single effect permission, the player is told
        // that no effects were bought.
        assertTrue(run("cmd Bob ghast effect").contains("[Bob] You haven't purchased any effects yet"));
        run("lp user Bob permission set smarthappyghast.effect.heart true", "cmd Bob ghast effect");
        assertEquals("""
                menu Select your effect
                0 RED_DYE "HEART" | Click to activate
                22 BARRIER "Disable" | effect (glow)
                26 RED_STAINED_GLASS_PANE "Exit"
                """, run("show Bob"));
        // Clicking the heart stores it as active and moves the glow from Disable to the heart.
        assertTrue(run("click Bob 0", "show Bob").contains("0 RED_DYE \"HEART\" | Active (glow)"));
        // Two ticks after mounting, hearts show 1.5 blocks above the ghast's spawn height.
        assertTrue(run("mount Bob " + g, "tick 2").contains("particle HEART x5 at 0.50 65.50 8.00"));
        run("click Bob 22");
        assertTrue(run("entity " + g).contains("happyghasteffect=}"));
        // Disable leaves an empty stored value, and four more ticks draw no particles.
        assertEquals("", run("tick 4"));
    }

    @Test
    void passengerMenuOfTheFirstOwnerEjectsARider() {
        run("join Bob", "tp Bob 1.5 64 0.5", "cmd Alice ghast lock", "cmd Alice ghast lock add Bob", "mount Alice " + g, "mount Bob " + g);
        run("cmd Bob ghast passengers");
        // Only the first owner gets this menu; a co-owner's command opens nothing.
        assertTrue(run("show Bob").contains("has no menu open"));
        run("cmd Alice ghast passengers", "tick");
        // Each rider's head has an eject pane beside it; the second rider's pane at 20 sits next
        // to its head at 21.
        assertEquals("""
                menu       Ghast Passengers
                4 RED_STAINED_GLASS_PANE "Ejects Alice"
                13 PLAYER_HEAD " Alice"
                20 RED_STAINED_GLASS_PANE "Ejects Bob"
                21 PLAYER_HEAD " Bob"
                """, run("show Alice"));
        run("click Alice 20", "tick 5");
        // Five ticks after the click only the owner rides, and the redrawn menu no longer lists
        // the ejected player.
        assertTrue(run("entity " + g).contains("passengers=[Alice]"));
        assertFalse(run("show Alice").contains("Bob"));
    }

    @Test
    void settingsTogglesAreSavedAndRedrawn() {
        run("cmd Alice ghast settings");
        // A toggle saves config.yml at once and plays a click sound; ghast parking goes from true
        // to false here.
        assertTrue(run("click Alice 11").contains("[Alice] sound UI_BUTTON_CLICK"));
        assertFalse(config().getBoolean("ghast-parking"));
        assertTrue(run("show Alice").contains("11 RED_CONCRETE_POWDER \"Ghast parking\" |  False"));
        run("click Alice 14");
        assertTrue(config().getBoolean("auto-lock-on-mount"));
        // Slots 15, 10 and 12 turn on the three silence settings.
        run("click Alice 15", "click Alice 10", "click Alice 12", "click Alice 14");
        assertTrue(config().getBoolean("silence-on-mount") && config().getBoolean("silence-harness-set") && config().getBoolean("silence-happy-ghast.enable"));
        assertTrue(run("click Alice 16", "show Alice").contains("menu     HappyGhast settings"));
        // The first click on 16 leaves the settings menu shown; the second closes it.
        assertTrue(run("click Alice 16", "show Alice").contains("has no menu open"));
    }

    @Test
    void speedEditsStayWithinTheLimits() throws Exception {
        config("speed-value.default", 0.28);
        // Slot 10 of settings opens the speed profiles, and slot 0 opens the default profile.
        run("cmd Alice ghast settings", "click Alice 10", "click Alice 0");
        assertTrue(plusMinus("click Alice 10").contains("sound"));
        // From 0.28, one plus lands at 0.3, the upper limit this test expects.
        assertEquals(0.3, config().getDouble("speed-value.default"));
        assertTrue(run("show Alice").contains("13 WIND_CHARGE \"Speed: default\" | 0.3"));
        config("speed-value.default", 0.03);
        plusMinus("click Alice 16");
        // From 0.03, the minus at slot 16 stops at 0.01.
        assertEquals(0.01, config().getDouble("speed-value.default"));
        plusMinus("click Alice 11");
        // Slot 11 adds 0.01.
        assertEquals(0.02, config().getDouble("speed-value.default"));
        // A click straight after the last one, inside the 100 ms window, prints nothing.
        assertEquals("", run("click Alice 11"));
    }

    @Test
    void newProfilesRefuseDefaultAndExistingNames() throws Exception {
        run("cmd Alice ghast settings", "click Alice 10", "click Alice 18");
        // While a profile is being created, chat lines are read as its name; Default is refused,
        // and user already exists.
        assertTrue(run("chat Alice Default", "tick").contains("[Alice] You cannot create additional default profiles!"));
        assertTrue(run("chat Alice user", "tick").contains("[Alice] This profile already exists!"));
        assertTrue(run("chat Alice fast", "tick").contains("[Alice] Created 'fast' profile!"));
        // A new profile starts at 0.05.
        assertEquals(0.05, config().getDouble("speed-value.riding.fast"));
        // After creation, chat goes through as a normal message again.
        assertTrue(run("chat Alice hello").contains("<Alice> hello"));
        run("click Alice 2");
        plusMinus("click Alice 11");
        assertEquals(0.06, config().getDouble("speed-value.riding.fast"));
        // Slot 35 goes back to the profile list and 18 starts a new profile, which the chat word
        // cancel stops.
        run("click Alice 35", "click Alice 18");
        assertTrue(run("chat Alice cancel", "tick").contains("[Alice] Creation cancelled!"));
        assertTrue(run("show Alice").contains("menu         Speed profiles"));
    }

    @Test
    void profilesAreDeletedAfterAConfirm() throws Exception {
        run("cmd Alice ghast settings", "click Alice 10", "click Alice 1");
        // The profile at slot 1 shows no Delete button.
        assertFalse(run("show Alice").contains("Delete"));
        config("speed-value.riding.fast", 0.2);
        run("cmd Alice ghast settings", "click Alice 10", "click Alice 2", "click Alice 27", "click Alice 15");
        // Slot 27 asks for the deletion, and 15 answers no, so the profile stays.
        assertTrue(config().contains("speed-value.riding.fast"));
        run("click Alice 2", "click Alice 27");
        // Slot 11 confirms the deletion and removes the key from config.yml.
        assertTrue(run("click Alice 11").contains("[Alice] The 'fast' profile has been deleted!"));
        assertFalse(config().contains("speed-value.riding.fast"));
    }

    @Test
    void distancesAndTheAttractItemAreSet() throws Exception {
        config("maximum-locking-distance", 98);
        run("cmd Alice ghast settings", "click Alice 12");
        plusMinus("click Alice 10");
        // From 98, one plus reaches 100.
        assertEquals(100, config().getInt("maximum-locking-distance"));
        run("click Alice 26", "click Alice 13", "click Alice 10");
        // Slot 26 goes back, 13 opens the attract-item settings, and 10 turns attracting off.
        assertFalse(config().getBoolean("attract-with-item.enable"));
        assertTrue(run("click Alice 12").contains("[Alice] You have no item in your main hand"));
        run("hand Alice FEATHER", "cmd Alice ghast settings", "click Alice 13", "click Alice 12");
        assertEquals("FEATHER", config().getString("attract-with-item.item"));
        // With a feather in the main hand, slot 12 saves FEATHER as the attract item and shows it.
        assertTrue(run("show Alice").contains("12 FEATHER \"Item type\""));
        config("attract-with-item.max-distance", 3);
        run("cmd Alice ghast settings", "click Alice 13", "click Alice 14");
        plusMinus("click Alice 16");
        // From 3, the minus lands at 1.
        assertEquals(1, config().getInt("attract-with-item.max-distance"));
    }
}
