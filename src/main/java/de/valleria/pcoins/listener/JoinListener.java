/*
 * On each player join, a player unknown to the database is inserted with the configured starting
 * balance and logged. A known player has their stored record loaded into the database handler's
 * cache, which CoinPlayer.getCoinPlayer reads.
 */
package de.valleria.pcoins.listener;

import de.valleria.pcoins.PCoinsPlugin;
import de.valleria.pcoins.database.DatabaseHandler;
import de.valleria.pcoins.utils.CoinPlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // The database, not the cache, decides whether the player is new.
        if (!getDatabaseHandler().existsPlayer(event.getPlayer().getUniqueId())) {
            getDatabaseHandler().insertPlayer(new CoinPlayer(event.getPlayer().getUniqueId(), PCoinsPlugin.getInstance().getFileManager().getStartCoins()));
            PCoinsPlugin.getInstance().log("§7" + event.getPlayer().getName() + " §8wurde zur Datenbank hinzugefügt.");
        } else {
            getDatabaseHandler().getCache().put(event.getPlayer().getUniqueId(), getDatabaseHandler().getPlayer(event.getPlayer().getUniqueId()));
        }
    }

    private DatabaseHandler getDatabaseHandler() {
        return PCoinsPlugin.getInstance().getDatabaseHandler();
    }
}
