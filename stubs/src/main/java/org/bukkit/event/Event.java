// Stand-in for the Bukkit API of a Minecraft server, not the real one: only what PCoins calls.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
