/*
 * Implements HeadHandler by passing the range straight to Paper's Player.getTargetEntity.
 */
package com.brasaria.utils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PaperUtils implements HeadHandler{
    @Override
    public Entity getTargetEntity(Player player, int range) {
        return player.getTargetEntity(range);
    }

}
