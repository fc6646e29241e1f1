// Stand-in (see README): item-nbt-api's entity access, over the stand-in entity's own NBT.
package com.brasaria.nbtapi;

import org.bukkit.entity.Entity;

public class NBTEntity extends NBTCompound {
    public NBTEntity(Entity entity) {
        super(entity.getNbt());
    }
}
