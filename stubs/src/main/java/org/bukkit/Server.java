// Stand-in for the Bukkit API of a Minecraft server, not the real one: only what PCoins calls.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();

    ConsoleCommandSender getConsoleSender();
}
