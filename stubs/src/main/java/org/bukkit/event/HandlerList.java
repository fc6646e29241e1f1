// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.event;

/**
 * An event class that declares getHandlerList() has its own listeners: those of its superclass
 * do not get it.
 */
public final class HandlerList {
}
