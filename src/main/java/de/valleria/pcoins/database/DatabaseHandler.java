/*
 * Keeps the CoinPlayers table and an in-memory map from UUID to CoinPlayer in step. loadPlayers
 * fills the map from every row at startup, insertPlayer and updatePlayer write to the database and
 * then to the map, and getPlayer reads the map before falling back to a query. The loaded flag
 * tells callers whether the bulk load has ended. It is set in a finally block, so it turns true
 * after an error too.
 */
package de.valleria.pcoins.database;

import com.google.common.collect.Maps;

import de.valleria.pcoins.PCoinsPlugin;
import de.valleria.pcoins.utils.CoinPlayer;

import java.sql.ResultSet;
import java.util.Map;
import java.util.UUID;

public class DatabaseHandler {

    private MySQL sql;
    /**
     * getCache hands out this live map itself, and the cached entries are the CoinPlayer objects
     * that were passed in or built from rows.
     */
    private Map<UUID, CoinPlayer> cache = Maps.newHashMap();
    private boolean loaded = false;

    public DatabaseHandler(MySQL sql) {
        this.sql = sql;
    }

    public void loadPlayers() {
        try {
            // Cleared first so that a repeated call rebuilds the map from the table instead of
            // merging with old entries.
            cache.clear();

            ResultSet resultSet = getSql().preparedStatement("SELECT * FROM CoinPlayers").executeQuery();
            while (resultSet.next()) {
                // A uuid column that isn't a valid UUID string throws IllegalArgumentException,
                // which ends the loop; rows read before it stay cached.
                CoinPlayer coinPlayer = new CoinPlayer(UUID.fromString(resultSet.getString("uuid")), resultSet.getDouble("coins"));
                cache.put(coinPlayer.getUniqueId(), coinPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setLoaded(true);
            PCoinsPlugin.getInstance().log("§aPlayer cache geladen.");
        }
    }

    public CoinPlayer getPlayer(UUID uuid) {
        CoinPlayer coinPlayer = null;
        // A cache hit returns the cached object. A miss queries the database but does not add the
        // result to the cache, and it returns null when no row matches or the query fails.
        if (cache.containsKey(uuid)) return cache.get(uuid);
        try {
            ResultSet resultSet = new PreparedStatementBuilder("SELECT * FROM CoinPlayers WHERE uuid=?", getSql())
                    .bindString(uuid.toString())
                    .build()
                    .executeQuery();
            // uuid is the primary key, so at most one row matches.
            while (resultSet.next()) {
                coinPlayer = new CoinPlayer(UUID.fromString(resultSet.getString("uuid")), resultSet.getDouble("coins"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coinPlayer;
    }

    public boolean existsPlayer(UUID uuid) {
        try {
            // Always asks the database and ignores the cache; an exception is printed and counts
            // as "does not exist".
            ResultSet resultSet = new PreparedStatementBuilder("SELECT * FROM CoinPlayers WHERE uuid=?", getSql())
                    .bindString(uuid.toString())
                    .build()
                    .executeQuery();
            return resultSet.next();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void insertPlayer(CoinPlayer coinPlayer) {

        // Binds follow the placeholder order: uuid first, then coins.
        getSql().update(new PreparedStatementBuilder("INSERT INTO CoinPlayers(uuid, coins) VALUES (?, ?)", getSql())
                .bindString(coinPlayer.getUniqueId().toString())
                .bindDouble(coinPlayer.getCoins())
                .build());

        // The map stores the very object passed in, so later changes to it are visible through the
        // cache.
        cache.put(coinPlayer.getUniqueId(), coinPlayer);
    }

    public void updatePlayer(CoinPlayer coinPlayer) {
        // coins binds first and uuid second, matching SET before WHERE.
        getSql().update(new PreparedStatementBuilder("UPDATE CoinPlayers SET coins=? WHERE uuid=?", getSql())
                .bindDouble(coinPlayer.getCoins())
                .bindString(coinPlayer.getUniqueId().toString())
                .build());

        cache.put(coinPlayer.getUniqueId(), coinPlayer);
    }

    public void resetPlayer(CoinPlayer coinPlayer) {
        // Writes a fresh CoinPlayer with 0.0, which replaces the cached entry for that UUID; the
        // passed object itself is left unchanged.
        updatePlayer(new CoinPlayer(coinPlayer.getUniqueId(), 0.0));
    }

    public MySQL getSql() {
        return sql;
    }

    public Map<UUID, CoinPlayer> getCache() {
        return cache;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
