// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit;

public enum Sound { UI_BUTTON_CLICK, BLOCK_STONE_PLACE, BLOCK_WOOD_PLACE }
