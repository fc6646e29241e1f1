// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final List<PotionEffect> effects = new ArrayList<>();
    private double health;

    public LivingEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
        attributes.put(Attribute.MAX_HEALTH, new AttributeInstance(type.health));
        if (type.flyingSpeed > 0) attributes.put(Attribute.FLYING_SPEED, new AttributeInstance(type.flyingSpeed));
        health = type.health;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth());
        this.health = health;
    }

    @Deprecated
    public double getMaxHealth() {
        return attributes.get(Attribute.MAX_HEALTH).getValue();
    }

    public boolean addPotionEffect(PotionEffect effect) {
        // Duplicates pile up here; Bukkit merges an effect into one of the same type.
        return effects.add(effect);
    }

    public List<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects);
    }

    public Location getEyeLocation() {
        // Player eyes stay at 1.62 even when sneaking; Bukkit lowers them for that pose.
        return getLocation().add(0, getType() == EntityType.PLAYER ? 1.62 : getHeight() * 0.85, 0);
    }
}
