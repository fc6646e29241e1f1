// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit;

import org.bukkit.block.data.BlockData;

/**
 * Flags: b block, s solid, w wooden sound, c container, d facing, o axis, r rotation, D door.
 */
public enum Material {
    AIR("b"), STONE("bs"), SAND("bs"), OAK_LOG("bswo"), OAK_DOOR("bswdD"), CHEST("bswcd"), FURNACE("bscd"),
    NOTE_BLOCK("bsw"), BARRIER("bs"), DRIED_GHAST("bs"), PLAYER_HEAD("bsr"),
    BLACK_STAINED_GLASS_PANE("bs"), RED_STAINED_GLASS_PANE("bs"), LIME_STAINED_GLASS_PANE("bs"),
    YELLOW_STAINED_GLASS_PANE("bs"), WHITE_STAINED_GLASS_PANE("bs"), RED_WOOL("bs"), LIME_WOOL("bs"),
    YELLOW_WOOL("bs"), GREEN_WOOL("bs"), LIME_CONCRETE_POWDER("bs"), RED_CONCRETE_POWDER("bs"),
    SNOWBALL(""), NAME_TAG(""), SHEARS(""), LEAD(""), HAPPY_GHAST_SPAWN_EGG(""), GOLDEN_APPLE(""),
    ENCHANTED_GOLDEN_APPLE(""), WIND_CHARGE(""), SPYGLASS(""), REDSTONE(""), PAPER(""), KNOWLEDGE_BOOK(""),
    BLAZE_POWDER(""), RED_DYE(""), FEATHER(""), RED_HARNESS(""), BLUE_HARNESS("");

    private final String flags;

    Material(String flags) {
        this.flags = flags;
    }

    public boolean has(char flag) {
        return flags.indexOf(flag) >= 0;
    }

    public boolean isBlock() {
        return has('b');
    }

    public boolean isSolid() {
        return has('s');
    }

    public boolean isAir() {
        return this == AIR;
    }

    public BlockData createBlockData() {
        return BlockData.of(this);
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Material matchMaterial(String name) {
        return getMaterial(name.toUpperCase().replace("MINECRAFT:", ""));
    }
}
