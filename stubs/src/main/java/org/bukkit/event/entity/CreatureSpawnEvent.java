// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntitySpawnEvent implements Cancellable {
    private final SpawnReason reason;

    public CreatureSpawnEvent(Entity entity, SpawnReason reason) {
        super(entity);
        this.reason = reason;
    }

    public SpawnReason getSpawnReason() {
        return reason;
    }

    public enum SpawnReason { CUSTOM, SPAWNER_EGG }
}
