// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit;

public enum Particle { HEART, FLAME, NOTE }
