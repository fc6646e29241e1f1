// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public enum EntityType {
    HAPPY_GHAST(4, 4, 20, 0.05), PIG(0.9, 0.9, 10, 0), PLAYER(0.6, 1.8, 20, 0);

    final double width, height, health, flyingSpeed;

    EntityType(double width, double height, double health, double flyingSpeed) {
        this.width = width;
        this.height = height;
        this.health = health;
        this.flyingSpeed = flyingSpeed;
    }

    public static EntityType of(Class<? extends Entity> type) {
        return type == HappyGhast.class ? HAPPY_GHAST : valueOf(type.getSimpleName().toUpperCase());
    }

    /** A new entity of this type, not yet in a world. */
    public Entity create(Location at) {
        return this == HAPPY_GHAST ? new HappyGhast(at) : new Mob(this, at, UUID.randomUUID());
    }
}
