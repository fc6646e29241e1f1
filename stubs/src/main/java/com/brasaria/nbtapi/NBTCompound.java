// Stand-in (see README): item-nbt-api's compound, over a map of the stand-in entity's NBT.
package com.brasaria.nbtapi;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class NBTCompound {
    private final Map<String, Object> tag;

    NBTCompound(Map<String, Object> tag) {
        this.tag = tag;
    }

    @SuppressWarnings("unchecked")
    public NBTCompound getCompound(String name) {
        return tag.get(name) instanceof Map<?, ?> sub ? new NBTCompound((Map<String, Object>) sub) : null;
    }

    /** An item compound {id:"minecraft:x",Count:n} as a stack; null when missing or unknown. */
    public ItemStack getItemStack(String name) {
        NBTCompound item = getCompound(name);
        if (item == null || !(item.tag.get("id") instanceof String id)) return null;
        Material material = Material.matchMaterial(id);
        return material == null ? null : new ItemStack(material, item.tag.get("Count") instanceof Number n ? n.intValue() : 1);
    }

    /** Copies the other's entries in, going into compounds that both hold. */
    public void mergeCompound(NBTCompound other) {
        other.tag.forEach((key, value) -> {
            if (value instanceof Map<?, ?> && getCompound(key) != null) getCompound(key).mergeCompound(other.getCompound(key));
            else tag.put(key, value);
        });
    }
}
