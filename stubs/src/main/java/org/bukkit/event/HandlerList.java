// Stand-in for the Bukkit API of a Minecraft server, not the real one: only what PCoins calls.
package org.bukkit.event;

/** The stand-in PluginManager finds handlers itself, so this list holds nothing. */
public class HandlerList {
}
