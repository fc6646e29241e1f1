/*
 * Checks attracting, spawning, mounting, dismounting and flight of happy ghasts. It sends text
 * commands through run and checks the text of entity and player reports with substring matches, so
 * the expected strings must follow the report format exactly. Before each test a ghast g is
 * spawned at 0.5 64 8, Alice and Bob join, Bob is moved to 1.5 64 0.5, and only Alice gets the
 * lock permission. A config change made inside a test acts only on what runs after it, such as
 * ghasts spawned later.
 */
package com.brasaria;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Attracting, new ghasts, mounting, dismounting and flight while riding.
 */
class RideTest extends HostTest {
    String g;

    @BeforeEach
    void players() {
        g = ghast(0.5, 64, 8);
        run("join Alice", "join Bob", "tp Bob 1.5 64 0.5", "lp user Alice permission set smarthappyghast.lock true");
    }

    @Test
    void theAttractItemPullsTheLookedAtGhast() {
        // A feather is not the attract item: after ten ticks the ghast is still at z 8.00.
        run("hand Alice FEATHER", "tick 10");
        assertTrue(run("entity " + g).contains("at 0.50 64.00 8.00"));
        run("hand Alice SNOWBALL", "tick 2");
        // Two ticks with a snowball pull the ghast 0.30 towards Alice, from z 8.00 to 7.70.
        assertTrue(run("entity " + g).contains("at 0.50 64.00 7.70"));
        // Yaw 180 faces north (-z), away from the ghast to the south at z 7.70, so it is no longer
        // pulled.
        run("tp Alice 0.5 64 0.5 180 0", "tick 10");
        assertTrue(run("entity " + g).contains("at 0.50 64.00 7.70"));
        String h = ghast(20.5, 64, 10);
        // Bob's snowball moves h from z 10.00 to 9.70 in five ticks, while g stays at 7.70.
        run("tp Alice 0.5 64 5.5", "tp Bob 20.5 64 0.5", "hand Bob SNOWBALL", "tick 5");
        assertTrue(run("entity " + g).contains("at 0.50 64.00 7.70"));
        assertTrue(run("entity " + h).contains("at 20.50 64.00 9.70"));
    }

    @Test
    void newGhastsTakeTheDefaultSpeedWithinLimitsAndTheHealth() throws Exception {
        // Without config, a new ghast has speed 0.05 and health 20.
        assertTrue(run("entity " + g).contains("speed=0.05 health=20.0/20.0"));
        config("speed-value.default", 0.5);
        config("happy-ghast-health", 40);
        // A default speed of 0.5 is cut to 0.3, and the configured health becomes both the current
        // and the maximum health.
        assertTrue(run("entity " + ghast(0, 64, 30)).contains("speed=0.3 health=40.0/40.0"));
        config("speed-value.default", 0);
        // A default of 0 is raised to 0.01, so new ghasts never get a speed outside 0.01 to 0.3 in
        // these cases.
        assertTrue(run("entity " + ghast(0, 64, 30)).contains("speed=0.01 "));
    }

    @Test
    void onlyOwnersMountALockedGhastAtTheBestProfileSpeed() throws Exception {
        config("speed-value.riding.fast", 0.2);
        run("cmd Alice ghast lock");
        // Once Alice has locked g, Bob's mount is refused with this message.
        assertTrue(run("mount Bob " + g).contains("[Bob] This Ghast does not belong to you!"));
        run("lp user Alice permission set smarthappyghast.riding.user true", "lp user Alice permission set smarthappyghast.riding.fast true");
        run("mount Alice " + g, "tick 5");
        // With both riding permissions, Alice's mount sets the speed to the fast profile's
        // configured 0.2.
        assertTrue(run("entity " + g).contains("speed=0.2 health=20.0/20.0 silent=false harness=none passengers=[Alice]"));
    }

    @Test
    void autoLockAndSilenceOnMount() throws Exception {
        config("auto-lock-on-mount", true);
        config("silence-on-mount", true);
        run("mount Bob " + g, "tick 5");
        // Auto-lock records Bob as owner under the smarthappyghast:happyghast key, and the ghast
        // stays silent while ridden.
        assertTrue(run("entity " + g).contains("data={smarthappyghast:happyghast=Bob} speed=0.05 health=20.0/20.0 silent=true"));
        run("dismount Bob");
        assertTrue(run("entity " + g).contains("silent=false"));
        run("quit Bob");
        // Ownership outlives Bob's session: after he quits, Alice can neither lock nor mount g and
        // is not among its passengers.
        assertTrue(run("cmd Alice ghast lock").contains("[Alice] This Ghast does not belong to you!"));
        assertTrue(run("mount Alice " + g).contains("[Alice] This Ghast does not belong to you!"));
        assertFalse(run("entity " + g).contains("Alice"));
    }

    @Test
    void theFirstOwnerLeavingParksTheGhast() throws Exception {
        run("cmd Alice ghast lock", "mount Alice " + g);
        // Alice locked g before riding, so dismounting parks it and its speed drops to 0.0.
        assertTrue(run("dismount Alice").contains("[Alice] The Ghast has been parked, it will wait for your return."));
        assertTrue(run("entity " + g).contains("speed=0.0 "));
        // After a tick Alice stands at y 68.10, over the ghast's x and z.
        assertTrue(run("tick", "player Alice").contains("PLAYER at 0.50 68.10 8.00"));
        config("ghast-parking", false);
        run("mount Alice " + g, "dismount Alice");
        // With ghast-parking off, dismounting keeps the normal 0.05 speed.
        assertTrue(run("entity " + g).contains("speed=0.05 "));
    }

    @Test
    void aSurvivalRiderMayFlyUntilOff() {
        run("mount Bob " + g, "tick");
        // Bob, in survival, is allowed to fly while mounted, and the flag is cleared five ticks
        // after he dismounts.
        assertTrue(run("player Bob").contains("allow-flight=true"));
        run("dismount Bob", "tick 5");
        assertTrue(run("player Bob").contains("allow-flight=false"));
        run("op Bob", "mount Bob " + g, "tick 5");
        // Once Bob is an op, mounting does not report allow-flight=true for him.
        assertFalse(run("player Bob").contains("allow-flight=true"));
    }
}
