/*
 * Abstracts looking up the entity a player targets within a range.
 */
package com.brasaria.utils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface HeadHandler {
    Entity getTargetEntity(Player player, int range);
}
