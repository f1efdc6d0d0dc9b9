/*
 * Handles /coins. It resolves a typed player name to a UUID through UUIDFetcher and confirms a row
 * exists through CoinPlayer.exist. It then reads or changes the balance through CoinPlayer and
 * answers with message templates from the plugin's FileManager, filling the %playerName% and
 * %coins% placeholders.
 */
package de.valleria.pcoins.commands;

import de.valleria.pcoins.PCoinsPlugin;
import de.valleria.pcoins.file.FileManager;
import de.valleria.pcoins.utils.CoinPlayer;
import de.valleria.pcoins.utils.UUIDFetcher;

import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * No args shows the sender's own coins, and from the console does nothing. One arg shows another
 * player's coins and needs coins.other. Three or more args run set, add or remove, and anything
 * after the third is ignored.
 * Exactly two args gets the usage message.
 */
public class CoinsCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            // A console sender has no UUID of its own, so the no-arg form stops here without
            // sending any message.
            if (!(sender instanceof Player)) return false;
            Player player = (Player) sender;

            if (!CoinPlayer.exist(player.getUniqueId())) {
                sender.sendMessage(getFileManager().getPrefix() + "§aDer angegebene Spieler ist nicht in unserer Datenbank.");
                return false;
            }

            CoinPlayer coinPlayer = CoinPlayer.getCoinPlayer(player.getUniqueId());
            sender.sendMessage(getFileManager().getOwnCoins().replace("%coins%", coinPlayer.getFormatCoins()));
        } else if(args.length == 1) {
            if(!sender.hasPermission("coins.other")) {
                sender.sendMessage(getFileManager().getNoPerm());
                return false;
            }

            String playerName = args[0];

            // Name-to-UUID lookup; a null result ends the command silently, with no message to the
            // sender.
            UUID uuid = UUIDFetcher.getUUID(playerName);
            if(uuid == null) {
                return false;
            }

            if(!CoinPlayer.exist(uuid)) {
                sender.sendMessage(getFileManager().getPrefix() + "§aDer angegebene Spieler ist nicht in unserer Datenbank.");
                return false;
            }

            CoinPlayer coinPlayer = CoinPlayer.getCoinPlayer(uuid);
            // The shown name comes from CoinPlayer rather than from args[0].
            sender.sendMessage(getFileManager().getOtherCoins()
                    .replace("%playerName%", coinPlayer.getName())
                    .replace("%coins%", coinPlayer.getFormatCoins()));
        } else if(args.length >= 3) {
            String playerName = args[0];
            // The UUID lookup and the existence check run before the action word or the number is
            // examined. So an unknown player is reported even when the action is invalid.
            UUID uuid = UUIDFetcher.getUUID(playerName);
            String key = args[1];

            if(uuid == null) return false;

            if(!CoinPlayer.exist(uuid)) {
                sender.sendMessage(getFileManager().getPrefix() + "§aDer angegebene Spieler ist nicht in unserer Datenbank.");
                return false;
            }

            double value;
            try {
                // Parsed before any permission check: "12.5" gives 12.5, while "abc" sends the
                // not-a-number message. Double.parseDouble also accepts forms such as "1e3"
                // (1000.0) and "NaN".
                value = Double.parseDouble(args[2]);
            } catch (Exception e) {
                sender.sendMessage(getFileManager().getPrefix() + "§4Fehler: §e" + args[2] + " §cist keine Zahl.");
                return false;
            }

            CoinPlayer coinPlayer = CoinPlayer.getCoinPlayer(uuid);

            // The action word is matched case-insensitively, so "SET" and "Set" both reach the set
            // case. Each action checks its own permission (coins.set, coins.add or coins.remove).
            // All three reply with the admin-set template, which shows the balance read after the
            // change.
            switch(key.toLowerCase()) {
                case "set":
                    if(!sender.hasPermission("coins.set")) {
                        sender.sendMessage(getFileManager().getNoPerm());
                        return false;
                    }
                    coinPlayer.set(value);
                    sender.sendMessage(getFileManager().getAdminSet()
                            .replace("%playerName%", coinPlayer.getName())
                            .replace("%coins%", coinPlayer.getFormatCoins()));
                    break;
                case "add":
                    if(!sender.hasPermission("coins.add")) {
                        sender.sendMessage(getFileManager().getNoPerm());
                        return false;
                    }
                    coinPlayer.add(value);
                    sender.sendMessage(getFileManager().getAdminSet()
                            .replace("%playerName%", coinPlayer.getName())
                            .replace("%coins%", coinPlayer.getFormatCoins()));
                    break;
                case "remove":
                    if(!sender.hasPermission("coins.remove")) {
                        sender.sendMessage(getFileManager().getNoPerm());
                        return false;
                    }
                    coinPlayer.remove(value);
                    sender.sendMessage(getFileManager().getAdminSet()
                            .replace("%playerName%", coinPlayer.getName())
                            .replace("%coins%", coinPlayer.getFormatCoins()));
                    break;
                // An unknown action word gets the three-argument usage line, not the bare "/coins"
                // one.
                default:
                    sender.sendMessage(getFileManager().getPrefix() + "Usage: /coins <Player> <set/add/remove> <Zahl>");
                    break;
            }
        } else {
            sender.sendMessage(getFileManager().getPrefix() + "Usage: /coins");
        }

        return false;
    }

    /**
     * Looked up on every call through the static instance, so onEnable must have run first.
     */
    private FileManager getFileManager() {
        return PCoinsPlugin.getInstance().getFileManager();
    }

}
