// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(T getProvider) {
}
