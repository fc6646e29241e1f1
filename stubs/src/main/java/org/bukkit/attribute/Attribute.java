// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH, FLYING_SPEED }
