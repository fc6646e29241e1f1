/*
 * Checks the ghast shop by opening it with the ghast shop command, clicking menu slots by number,
 * and reading the shown menu, chat lines, Bob's balance and granted permissions. Before each test
 * Bob joins with the shop.ghast, shop.speed and shop.effect permissions, and each test funds him
 * with the money command. balance() reads his balance back from the player report, so each
 * purchase can be checked to lower it by exactly the price.
 */
package com.brasaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The shop over the economy; each purchase is granted by the console command.
 */
class ShopTest extends HostTest {
    @BeforeEach
    void bob() {
        run("join Bob");
        for (String kind : new String[]{"ghast", "speed", "effect"}) run("lp user Bob permission set smarthappyghast.shop." + kind + " true");
    }

    double balance() {
        String line = run("player Bob").strip();
        // Parses the text after the last '=' in Bob's player report; a line ending in =100.0 gives
        // 100.0, and a report not ending in a number throws NumberFormatException.
        return Double.parseDouble(line.substring(line.lastIndexOf('=') + 1));
    }

    @Test
    void buysAHappyGhastWhenTheMoneyIsThere() {
        run("money Bob 1600", "cmd Bob ghast shop");
        assertEquals("""
                menu Shop
                11 HAPPY_GHAST_SPAWN_EGG "Buy a Happy Ghast" |  / Click to select
                13 WIND_CHARGE "Buy a boost" |  / Click to select
                15 REDSTONE "Buy an effect" |  / Click to select
                26 RED_STAINED_GLASS_PANE "Exit"
                """, run("show Bob"));
        // Slot 11 of the main menu opens a confirmation menu that shows the 1500 price in slot 13.
        assertTrue(run("click Bob 11", "show Bob").contains("13 HAPPY_GHAST_SPAWN_EGG \"Buy for 1500.0$\""));
        // A click on slot 33 prints nothing.
        assertEquals("", run("click Bob 33"));
        // Slot 15 confirms the purchase: 1600 - 1500 leaves 100.
        assertTrue(run("click Bob 15").contains("[Bob] You purchased a Happy Ghast for $1500.0"));
        assertEquals(100, balance());
        // Exactly one HAPPY_GHAST entity exists after the purchase.
        assertEquals(1, host.getWorld().getEntities().stream().filter(e -> e.getType().name().equals("HAPPY_GHAST")).count());
        run("cmd Bob ghast shop", "click Bob 11");
        // A second attempt with only 100 is refused and charges nothing.
        assertTrue(run("click Bob 15").contains("[Bob] You don't have enough money to buy it!"));
        assertEquals(100, balance());
    }

    @Test
    void boostsAreSoldInTheirOrder() throws Exception {
        config("speed-value.riding.fast", 0.2);
        config("shop.speed-boost.profile-cost.fast", 300);
        // With 350, user costs 100 and fast is set to 300; fast shows as locked until user is
        // bought.
        run("money Bob 350", "cmd Bob ghast shop", "click Bob 13");
        String menu = run("show Bob");
        assertTrue(menu.contains("0 YELLOW_WOOL \"Boost: user\" | You can buy for / $100 /  / [Click to buy]"));
        assertTrue(menu.contains("1 RED_WOOL \"Boost: fast\" | [LOCK]"));
        assertTrue(run("click Bob 1").contains("[Bob] To unlock this boost you must purchase the previous one"));
        assertTrue(run("click Bob 0").contains("[Bob] You purchased the boost user for $100"));
        assertTrue(host.getPlayer("Bob").hasPermission("smarthappyghast.riding.user"));
        // After a tick the buyer is back at the main shop menu.
        assertTrue(run("tick", "show Bob").contains("menu Shop"));
        menu = run("click Bob 13", "show Bob");
        assertTrue(menu.contains("0 GREEN_WOOL \"Boost: user\" | Already in possession"));
        assertTrue(menu.contains("1 YELLOW_WOOL \"Boost: fast\""));
        // Buying user left 250, short of fast's 300, so fast is now unlocked but still refused and
        // not granted.
        assertTrue(run("click Bob 1").contains("[Bob] You don't have enough money to buy it!"));
        assertFalse(host.getPlayer("Bob").hasPermission("smarthappyghast.riding.fast"));
    }

    @Test
    void effectsAreBoughtOnce() {
        run("money Bob 600", "cmd Bob ghast shop", "click Bob 15");
        // HEART costs 500, so 600 leaves 100, and the menu then marks the effect as owned.
        assertTrue(run("show Bob").contains("0 RED_DYE \"HEART\" | Cost 500.0$"));
        assertTrue(run("click Bob 0").contains("[Bob] You bought the HEART effect for 500.0"));
        assertTrue(host.getPlayer("Bob").hasPermission("smarthappyghast.effect.heart"));
        assertEquals(100, balance());
        assertTrue(run("cmd Bob ghast shop", "click Bob 15", "show Bob").contains("0 RED_DYE \"HEART\" | You already have / this effect (glow)"));
    }
}
