/*
 * Holds plugin settings and chat messages read from a YAML file through FileWriter. The
 * constructor first writes a default for every key still missing from the file, then reads each
 * key back into the fields, so the fields reflect the file rather than their initial literals.
 * Database type and MySQL credentials come out of plain getters, while the message getters insert
 * the configured prefix each time they are called.
 */
package de.valleria.pcoins.file;

public class FileManager {

    private FileWriter fileWriter;

    //DatabaseType
    private boolean useSQLite;

    //MySQL
    private String host;
    private Integer port;
    private String database;
    private String user;
    private String password;

    //Messages
    private String prefix = "§8[§6Coins§8] §7";
    private String noPerm = "%prefix%§cDazu hast du keinen Zugriff.";
    private String ownCoins = "%prefix%Du hast §a%coins% Coins";
    private String otherCoins = "%prefix%§e%playerName% §7hat §a%coins% Coins";
    private String adminSet = "%prefix%§e%playerName% §7hat nun §a%coins% Coins";

    /**
     * Balance given to players when JoinListener inserts them for the first time.
     */
    private Double startCoins = 0.0;

    public FileManager(FileWriter fileWriter) {
        this.fileWriter = fileWriter;
        // load must run before read, because read expects every key to exist, and getBoolean casts
        // the raw value, which for a fresh file is only present once the default has been written.
        load();
        read();
    }

    private void load() {
        fileWriter.setDefaultValue("SQLite", true);
        fileWriter.setDefaultValue("MySQL.Host", "127.0.0.1");
        fileWriter.setDefaultValue("MySQL.Port", 3306);
        fileWriter.setDefaultValue("MySQL.Database", "YouTuberSystem");
        fileWriter.setDefaultValue("MySQL.User", "YouTuberSystem");
        fileWriter.setDefaultValue("MySQL.Password", "SicheresPassword");

        fileWriter.setDefaultValue("Prefix", this.prefix);
        fileWriter.setDefaultValue("noPerm", this.noPerm);
        fileWriter.setDefaultValue("ownCoins", this.ownCoins);
        fileWriter.setDefaultValue("otherCoins", this.otherCoins);
        fileWriter.setDefaultValue("adminSet", this.adminSet);

        fileWriter.setDefaultValue("startCoins", this.startCoins);
    }

    private void read() {
        setUseSQLite(fileWriter.getBoolean("SQLite"));
        setHost(fileWriter.getString("MySQL.Host"));
        setPort(fileWriter.getInt("MySQL.Port"));
        setDatabase(fileWriter.getString("MySQL.Database"));
        setUser(fileWriter.getString("MySQL.User"));
        setPassword(fileWriter.getString("MySQL.Password"));

        // Messages go through getFormatString so ampersand codes in the file become section-sign
        // codes again, reversing the conversion FileWriter applies when storing strings.
        setPrefix(fileWriter.getFormatString("Prefix"));
        setNoPerm(fileWriter.getFormatString("noPerm"));
        setOwnCoins(fileWriter.getFormatString("ownCoins"));
        setOtherCoins(fileWriter.getFormatString("otherCoins"));
        setAdminSet(fileWriter.getFormatString("adminSet"));
        setStartCoins(fileWriter.getDouble("startCoins"));
    }

    public String getNoPerm() {
        // The prefix is substituted on every call, and %coins% and %playerName% are left for the
        // caller to fill; "%prefix%Du hast §a%coins% Coins" comes back with the prefix text in
        // front and %coins% still in place.
        return noPerm.replace("%prefix%", prefix);
    }

    public String getOwnCoins() {
        return ownCoins.replace("%prefix%", prefix);
    }

    public String getOtherCoins() {
        return otherCoins.replace("%prefix%", prefix);
    }

    public String getAdminSet() {
        return adminSet.replace("%prefix%", prefix);
    }

    public FileWriter getFileWriter() {
        return fileWriter;
    }

    public boolean isUseSQLite() {
        return useSQLite;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getPrefix() {
        return prefix;
    }

    public Double getStartCoins() {
        return startCoins;
    }

    private void setFileWriter(FileWriter fileWriter) {
        this.fileWriter = fileWriter;
    }

    /**
     * The setters are private and only read calls them, so the values stay as loaded for the life
     * of the object.
     */
    private void setUseSQLite(boolean useSQLite) {
        this.useSQLite = useSQLite;
    }

    private void setHost(String host) {
        this.host = host;
    }

    private void setPort(Integer port) {
        this.port = port;
    }

    private void setDatabase(String database) {
        this.database = database;
    }

    private void setUser(String user) {
        this.user = user;
    }

    private void setPassword(String password) {
        this.password = password;
    }

    private void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private void setNoPerm(String noPerm) {
        this.noPerm = noPerm;
    }

    private void setOwnCoins(String ownCoins) {
        this.ownCoins = ownCoins;
    }

    private void setOtherCoins(String otherCoins) {
        this.otherCoins = otherCoins;
    }

    private void setAdminSet(String adminSet) {
        this.adminSet = adminSet;
    }

    private void setStartCoins(Double startCoins) {
        this.startCoins = startCoins;
    }
}
