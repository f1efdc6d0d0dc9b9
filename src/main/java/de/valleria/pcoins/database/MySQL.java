/*
 * Holds one JDBC connection that connect opens, to the SQLite file named by host when sqlite is
 * set and otherwise to the MySQL database at host:port, and that preparedStatement, update and
 * disconnect then use, so connect must succeed before the others. Every SQLException is printed
 * and swallowed: a failed prepare gives null and a failed update changes nothing, and the caller
 * gets no other signal.
 */
package de.valleria.pcoins.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.Bukkit;

/**
 * One connection, either to the SQLite file at host or to the MySQL server at host:port.
 */
public class MySQL {

    private String host;
    private Integer port;
    private String database;
    private String user;
    private String password;
    private String prefix;
    private boolean sqlite;

    private Connection connection;

    public MySQL(String host, Integer port, String database, String user, String password, String prefix, boolean sqlite) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
        this.prefix = prefix;
        this.sqlite = sqlite;
    }

    public void connect() {
        try {
            if (sqlite) {
                // E.g. host data.db gives jdbc:sqlite:data.db; port, database, user and password
                // go unused.
                connection = DriverManager.getConnection("jdbc:sqlite:" + host);
            } else {
                connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
            }
            Bukkit.getConsoleSender().sendMessage(prefix + "§aVerbindung zur Datenbank hergestellt.");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            if (connection != null) connection.close();
            // Printed even when no connection was open.
            Bukkit.getConsoleSender().sendMessage(prefix + "§cVerbindung zur Datenbank getrennt.");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public PreparedStatement preparedStatement(String sql) {
        try {
            return connection.prepareStatement(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void update(PreparedStatement statement) {
        try {
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
