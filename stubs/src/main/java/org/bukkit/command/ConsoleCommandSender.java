// Stand-in for the Bukkit API of a Minecraft server, not the real one: only what PCoins calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
