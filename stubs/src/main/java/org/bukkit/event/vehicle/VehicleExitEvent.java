// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.event.vehicle;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class VehicleExitEvent extends Event implements Cancellable {
    private final Vehicle vehicle;
    private final LivingEntity exited;

    public VehicleExitEvent(Vehicle vehicle, LivingEntity exited) {
        this.vehicle = vehicle;
        this.exited = exited;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public LivingEntity getExited() {
        return exited;
    }
}
