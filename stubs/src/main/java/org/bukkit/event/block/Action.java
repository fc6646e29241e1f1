// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR }
