// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class HappyGhast extends Mob implements Vehicle {
    public HappyGhast(Location location) {
        super(EntityType.HAPPY_GHAST, location, UUID.randomUUID());
    }
}
