/*
 * Bukkit event that carries a coin holder and the balance it had before a change. CoinPlayer
 * creates it before changing the balance and fires it after the database write, so listeners can
 * compare getCoinsBefor with getCoinPlayer().getCoins().
 */
package de.valleria.pcoins.events;

import de.valleria.pcoins.utils.CoinPlayer;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class CoinChangeEvent extends Event {

    private static HandlerList handlers = new HandlerList();
    private CoinPlayer coinPlayer;
    private double coinsBefor;
    private boolean canceled = false;

    public CoinChangeEvent(CoinPlayer coinPlayer, double coinsBefor) {
        this.coinPlayer = coinPlayer;
        this.coinsBefor = coinsBefor;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public CoinPlayer getCoinPlayer() {
        return coinPlayer;
    }

    public double getCoinsBefor() {
        return coinsBefor;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
