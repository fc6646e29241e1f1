// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.potion;

public enum PotionEffectType { ABSORPTION, REGENERATION, FIRE_RESISTANCE, RESISTANCE }
