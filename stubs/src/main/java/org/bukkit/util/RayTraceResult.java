// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.util;

import org.bukkit.entity.Entity;

public record RayTraceResult(Entity getHitEntity) {
}
