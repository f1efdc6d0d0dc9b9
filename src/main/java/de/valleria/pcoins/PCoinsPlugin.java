/*
 * Starts the coin plugin. On enable it stores the static instance, reads config.yml through
 * FileManager, and opens a database connection, either to an SQLite file or to the configured
 * server. It then creates the CoinPlayers table and registers the /coins executor and the join
 * listener. The player cache is filled on a separate thread, so enabling finishes before
 * DatabaseHandler reports it as loaded. Other classes reach the file manager and the database
 * handler through getInstance(), which is null until onEnable has run.
 */
package de.valleria.pcoins;

import de.valleria.pcoins.commands.CoinsCommand;
import de.valleria.pcoins.database.DatabaseHandler;
import de.valleria.pcoins.database.MySQL;
import de.valleria.pcoins.database.PreparedStatementBuilder;
import de.valleria.pcoins.file.FileManager;
import de.valleria.pcoins.file.FileWriter;
import de.valleria.pcoins.listener.JoinListener;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class PCoinsPlugin extends JavaPlugin {

    private static PCoinsPlugin instance;
    private FileManager fileManager;

    private DatabaseHandler databaseHandler;

    @Override
    public void onEnable() {
        // Set first, because log, the command, the listener and DatabaseHandler.loadPlayers all
        // reach the plugin through getInstance().
        instance = this;

        fileManager = new FileManager(new FileWriter(getDataFolder().getPath(), "config.yml"));
        // Must follow the FileManager creation, since loadDatabase reads isUseSQLite, the
        // connection settings and the prefix from it.
        loadDatabase();

        loadCommands();
        loadListener();


        log("§aPlugin geladen.");
    }

    @Override
    public void onDisable() {
        databaseHandler.getSql().disconnect();

        log("§cPlugin entladen.");
    }

    private void loadCommands() {
        getCommand("coins").setExecutor(new CoinsCommand());
    }

    private void loadListener() {
        getServer().getPluginManager().registerEvents(new JoinListener(), this);
    }

    private void loadDatabase() {
        MySQL mySQL = null;
        // For SQLite it loads the JDBC driver and makes sure data.db exists in the data folder.
        // The file's absolute path goes in the host slot and the other connection fields are null.
        // Any exception leaves mySQL null and skips all setup below.
        if(getFileManager().isUseSQLite()) {
            try {
                Class.forName("org.sqlite.JDBC");
                File databaseFile = new File(getDataFolder().getPath() + File.separator + "data.db");
                if(!databaseFile.exists()) databaseFile.createNewFile();
                mySQL = new MySQL(databaseFile.getAbsolutePath(), null, null, null, null, fileManager.getPrefix(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mySQL = new MySQL(fileManager.getHost(), fileManager.getPort(), fileManager.getDatabase(), fileManager.getUser(), fileManager.getPassword(), fileManager.getPrefix(), false);
        }

        if(mySQL != null) {
            mySQL.connect();

            // The table is created before the handler exists so that loadPlayers' SELECT has a
            // table to read.
            mySQL.update(new PreparedStatementBuilder("CREATE TABLE IF NOT EXISTS CoinPlayers(uuid VARCHAR(64) PRIMARY KEY, coins DOUBLE)", mySQL).build());

            databaseHandler = new DatabaseHandler(mySQL);
            // Loads every row into the cache off the server thread; isLoaded() turns true when
            // this ends, even after an error.
            new Thread(() -> {
               databaseHandler.loadPlayers();
               Thread.currentThread().stop();
            }).start();
        }
    }

    public void log(String message) {
        // Every console line gets the configured prefix, so log needs fileManager to be set.
        getServer().getConsoleSender().sendMessage(getFileManager().getPrefix() + message);
    }

    public static PCoinsPlugin getInstance() {
        return instance;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public DatabaseHandler getDatabaseHandler() {
        return databaseHandler;
    }
}
