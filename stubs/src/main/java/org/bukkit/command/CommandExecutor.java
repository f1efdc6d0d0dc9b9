// Stand-in for the Bukkit API of a Minecraft server, not the real one: only what PCoins calls.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
