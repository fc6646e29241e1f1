/*
 * Looks up the economy registered with the server's services manager once, at construction, and
 * passes balance reads and withdrawals straight to it. isEnabled reports whether one was found;
 * money and takeMoney call the economy without that check.
 */
package com.brasaria;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Vault's economy as the server serves it. Without a registered economy the shop stays closed.
 */
public class EconomyManager {
    private final Economy economy;

    public EconomyManager() {
        RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
        economy = provider != null ? provider.getProvider() : null;
    }

    public boolean isEnabled() {
        return economy != null;
    }

    public double money(Player player) {
        return economy.getBalance(player);
    }

    public void takeMoney(Player player, double amount) {
        economy.withdrawPlayer(player, amount);
    }
}
