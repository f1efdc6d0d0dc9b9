/*
 * Holds one player's balance, keyed by UUID, and changes it. add, set and remove each create a
 * CoinChangeEvent with the old balance, update the field, write the player through the
 * DatabaseHandler and then fire the event. Lookup by UUID uses the handler's cache, while exist
 * asks the database.
 */
package de.valleria.pcoins.utils;

import de.valleria.pcoins.PCoinsPlugin;
import de.valleria.pcoins.database.DatabaseHandler;
import de.valleria.pcoins.events.CoinChangeEvent;

import java.text.DecimalFormat;
import java.util.UUID;

import org.bukkit.Bukkit;

public class CoinPlayer {

    private UUID uuid;
    private double coins;

    public CoinPlayer(UUID uuid, double coins) {
        this.uuid = uuid;
        this.coins = coins;
    }

    public static CoinPlayer getCoinPlayer(UUID uuid) {
        // Reads only the cache, which JoinListener fills for already stored players when they
        // join.
        return PCoinsPlugin.getInstance().getDatabaseHandler().getCache().get(uuid);
    }

    public static boolean exist(UUID uuid) {
        return PCoinsPlugin.getInstance().getDatabaseHandler().existsPlayer(uuid);
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public double getCoins() {
        return coins;
    }

    public String getName() {
        return UUIDFetcher.getName(getUniqueId());
    }

    public String getFormatCoins() {
        // Up to three decimals, with trailing zeros dropped and at least one integer digit: 12.5
        // gives "12.5", 0.25 gives "0.25" and 3.14159 gives "3.142".
        DecimalFormat decimalFormat = new DecimalFormat("##0.###");
        return decimalFormat.format(coins);
    }

    public void add(Double coins) {
        // Creating the event before the change is what gives getCoinsBefor the old balance; it is
        // fired only after the database write.
        CoinChangeEvent event = new CoinChangeEvent(this, getCoins());
        if (event.isCanceled()) return;

        setCoins(getCoins() + coins);
        getDatabaseHandler().updatePlayer(this);

        Bukkit.getPluginManager().callEvent(event);
    }

    public void set(Double coins) {
        CoinChangeEvent event = new CoinChangeEvent(this, getCoins());
        if (event.isCanceled()) return;

        setCoins(coins);
        getDatabaseHandler().updatePlayer(this);

        Bukkit.getPluginManager().callEvent(event);
    }

    public void remove(Double coins) {
        CoinChangeEvent event = new CoinChangeEvent(this, getCoins());
        if (event.isCanceled()) return;

        // No lower bound applies: removing 8 from 5 leaves -3.
        setCoins(getCoins() - coins);
        getDatabaseHandler().updatePlayer(this);

        Bukkit.getPluginManager().callEvent(event);
    }

    private DatabaseHandler getDatabaseHandler() {
        return PCoinsPlugin.getInstance().getDatabaseHandler();
    }

    private void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    private void setCoins(double coins) {
        this.coins = coins;
    }
}
