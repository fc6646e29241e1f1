// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType getType, int getDuration, int getAmplifier) {
    @Override
    public String toString() {
        return getType + " " + getDuration + "t amp " + getAmplifier;
    }
}
