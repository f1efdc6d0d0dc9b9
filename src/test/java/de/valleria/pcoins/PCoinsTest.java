/*
 * Runs the PCoins plug-in end to end inside StandInServer. A test may first write config.yml into
 * its fresh temporary folder, then starts the server, types console and player lines, and checks
 * the printed text, the cached CoinPlayer balances and the table rows. All output lands in one
 * buffer that start and type reset, so each comparison sees only what its own lines printed. The
 * server points UUIDFetcher at its own local account API, so names such as Alex or Nobody get
 * UUIDs without network access, and no-such-name! gets null.
 */
package de.valleria.pcoins;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.valleria.pcoins.database.DatabaseHandler;
import de.valleria.pcoins.database.PreparedStatementBuilder;
import de.valleria.pcoins.events.CoinChangeEvent;
import de.valleria.pcoins.utils.CoinPlayer;
import de.valleria.pcoins.utils.UUIDFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Each test runs the plug-in, loaded from its plugin.yml, in the stand-in server in a new folder.
 */
class PCoinsTest {

    /**
     * The text the plug-in puts before its messages when config.yml sets no Prefix, with & codes
     * already turned into §, as in the §2[P] §7 case below.
     */
    private static final String PREFIX = "§8[§6Coins§8] §7";

    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeAll
    static void locale() {
        // Set once for the class so that locale-dependent number formatting prints balances such
        // as 2.718 and 12.5 with a dot.
        Locale.setDefault(Locale.US);
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    private void config(String yaml) throws Exception {
        File config = new File(folder, "plugins/PCoins/config.yml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), yaml);
    }

    /** Starts the server and waits until the player cache has loaded. */
    private void start() throws Exception {
        output.reset();
        server = new StandInServer(folder, new PrintStream(output, true, UTF_8));
        // The test class loader finds the plug-in's plugin.yml on the test classpath, so no jar is
        // needed.
        server.enable(getClass().getClassLoader());
        // The cache message may come after enable returns, so this polls every 20 ms, up to 500
        // times (about 10 s), and goes on without failing if the message never appears.
        for (int i = 0; i < 500 && !output.toString(UTF_8).contains("Player cache geladen."); i++) Thread.sleep(20);
    }

    private void restart() throws Exception {
        server.stop();
        start();
    }

    /** Types the lines and gives what the server printed. */
    private String type(String... lines) {
        output.reset();
        for (String line : lines) server.line(line);
        return output.toString(UTF_8);
    }

    private DatabaseHandler handler() {
        return PCoinsPlugin.getInstance().getDatabaseHandler();
    }

    /** The balance in the database, not in the cache. */
    private double stored(String name) {
        // Taking the entry out of the cache makes getPlayer go to the table; putting it back
        // leaves later cached reads as they were.
        UUID uuid = UUIDFetcher.getUUID(name);
        CoinPlayer cached = handler().getCache().remove(uuid);
        double coins = handler().getPlayer(uuid).getCoins();
        handler().getCache().put(uuid, cached);
        return coins;
    }

    private void deleteRows() {
        // Empties the table but not the cache, which ownCoins needs in order to show that /coins
        // then treats the player as unknown.
        handler().getSql().update(new PreparedStatementBuilder("DELETE FROM CoinPlayers", handler().getSql()).build());
    }

    @Test
    void startWritesDefaultsKeepsEditedValuesAndLoadsCache() throws Exception {
        config("Prefix: '&2[P] &7'\nstartCoins: 5\n");
        start();

        String config = Files.readString(new File(folder, "plugins/PCoins/config.yml").toPath());
        for (String key : new String[] {"SQLite: true", "Host: 127.0.0.1", "Port: 3306", "Database: ", "User: ",
                "Password: ", "Prefix: '&2[P] &7'", "noPerm: '%prefix%&cDazu hast du keinen Zugriff.'",
                "ownCoins: '%prefix%Du hast &a%coins% Coins'", "otherCoins: '%prefix%&e%playerName% &7hat &a%coins% Coins'",
                "adminSet: '%prefix%&e%playerName% &7hat nun &a%coins% Coins'", "startCoins: 5"}) {
            assertTrue(config.contains(key), key);
        }
        assertTrue(new File(folder, "plugins/PCoins/data.db").exists());
        assertTrue(handler().isLoaded());
        assertTrue(output.toString(UTF_8).contains("§2[P] §7§aPlugin geladen."));
        // The split with limit 2 drops the join line; startCoins 5 prints as 5, not 5.0.
        assertEquals("[Alex] §2[P] §7Du hast §a5 Coins\n", type("join Alex", "Alex: /coins").split("\n", 2)[1]);
    }

    @Test
    void stopClosesTheConnection() throws Exception {
        start();
        type("join Alex");
        UUID alex = UUIDFetcher.getUUID("Alex");
        assertTrue(handler().existsPlayer(alex));

        output.reset();
        server.stop();
        // Cleared so that stop in @AfterEach does not shut the server down a second time.
        server = null;
        assertTrue(output.toString(UTF_8).endsWith(PREFIX + "§cPlugin entladen.\n"));
        assertFalse(handler().existsPlayer(alex));
    }

    @Test
    void joinInsertsNewPlayersAndCachesKnownOnes() throws Exception {
        config("startCoins: 5\n");
        start();
        assertEquals(PREFIX + "§7Alex §8wurde zur Datenbank hinzugefügt.\n", type("join Alex"));
        assertEquals(5.0, stored("Alex"));

        // A second join of a known player prints nothing and keeps the cached 5.0.
        assertEquals("", type("join Alex"));
        assertEquals(5.0, CoinPlayer.getCoinPlayer(UUIDFetcher.getUUID("Alex")).getCoins());
    }

    @Test
    void balancesAndEditedConfigSurviveARestart() throws Exception {
        config("Prefix: '&2[P] &7'\n");
        start();
        type("join Alex", "coins Alex set 12.5");
        // Alex's 12.5 must come back from data.db into the cache, and the edited Prefix must
        // survive.
        restart();

        assertEquals(12.5, CoinPlayer.getCoinPlayer(UUIDFetcher.getUUID("Alex")).getCoins());
        assertEquals("§2[P] §7§eAlex §7hat §a12.5 Coins\n", type("coins Alex"));
    }

    @Test
    void ownCoins() throws Exception {
        start();
        // The third printed line is Alex's reply; 2.71828 shows as 2.718 (and 3.23456 as 3.235
        // further down), so balances print rounded to three decimals.
        assertEquals("[Alex] " + PREFIX + "Du hast §a2.718 Coins\n", type("join Alex", "coins Alex set 2.71828", "Alex: /coins").split("\n", 3)[2]);

        deleteRows();
        assertEquals("[Alex] " + PREFIX + "§aDer angegebene Spieler ist nicht in unserer Datenbank.\n", type("Alex: /coins"));
        assertEquals("", type("coins"));
    }

    @Test
    void otherCoinsNeedsPermissionAndAKnownAccount() throws Exception {
        start();
        type("join Alex", "join Bob", "coins Bob set 3");
        assertEquals("[Alex] " + PREFIX + "§cDazu hast du keinen Zugriff.\n", type("Alex: /coins Bob"));
        // op with a permission grants only coins.other, which is enough to read another player's
        // balance.
        assertEquals("[Alex] " + PREFIX + "§eBob §7hat §a3 Coins\n", type("op Alex coins.other", "Alex: /coins Bob"));
        // Nobody has a UUID but no row and gets the not-in-database message; no-such-name! gets no
        // UUID and no reply at all.
        assertEquals(PREFIX + "§aDer angegebene Spieler ist nicht in unserer Datenbank.\n", type("coins Nobody"));
        assertEquals("", type("coins no-such-name!"));
    }

    @Test
    void setAddAndRemoveEachNeedTheirPermission() throws Exception {
        start();
        type("join Alex", "join Bob");
        // Each row is action, amount and expected balance, and the rows build on each other: set
        // 10, then 10 + 2.5 = 12.5, then 12.5 - 5 = 7.5.
        String[][] actions = {{"set", "10", "10"}, {"add", "2.5", "12.5"}, {"remove", "5", "7.5"}};
        for (String[] action : actions) {
            String line = "Bob: /coins Alex " + action[0] + " " + action[1];
            // Refused each time, even though Bob already holds the grants of earlier rows, so one
            // action's permission does not cover another.
            assertEquals("[Bob] " + PREFIX + "§cDazu hast du keinen Zugriff.\n", type(line));
            assertEquals("[Bob] " + PREFIX + "§eAlex §7hat nun §a" + action[2] + " Coins\n", type("op Bob coins." + action[0], line));
            assertEquals(Double.parseDouble(action[2]), stored("Alex"));
        }
    }

    @Test
    void wrongArgumentsLeaveTheBalance() throws Exception {
        start();
        type("join Alex", "coins Alex set 4");
        // None of these malformed lines may change the 4.0 balance, which is checked against the
        // table at the end.
        assertEquals(PREFIX + "§4Fehler: §eabc §cist keine Zahl.\n", type("coins Alex add abc"));
        assertEquals(PREFIX + "Usage: /coins <Player> <set/add/remove> <Zahl>\n", type("coins Alex give 1"));
        assertEquals(PREFIX + "Usage: /coins\n", type("coins Alex set"));
        assertEquals(PREFIX + "§aDer angegebene Spieler ist nicht in unserer Datenbank.\n", type("coins Nobody set 1"));
        assertEquals("", type("coins no-such-name! set 1"));
        assertEquals(4.0, stored("Alex"));
    }

    @Test
    void everyChangeFiresOneEventWithTheBalanceBefore() throws Exception {
        start();
        List<String> events = new ArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onChange(CoinChangeEvent event) {
                events.add(event.getCoinsBefor() + " -> " + event.getCoinPlayer().getCoins());
            }
        }, PCoinsPlugin.getInstance());

        type("join Alex", "coins Alex set 10", "coins Alex add 2.5", "coins Alex remove 5");
        // There are three entries only, and the join fires none; Alex starts from 0.0 with no
        // startCoins configured, and each command reports the balance it replaced.
        assertEquals(List.of("0.0 -> 10.0", "10.0 -> 12.5", "12.5 -> 7.5"), events);
    }

    @Test
    void apiChangesAreStoredAndCached() throws Exception {
        start();
        type("join Alex");
        UUID alex = UUIDFetcher.getUUID("Alex");
        assertTrue(CoinPlayer.exist(alex));
        assertFalse(CoinPlayer.exist(UUIDFetcher.getUUID("Nobody")));

        CoinPlayer coinPlayer = CoinPlayer.getCoinPlayer(alex);
        coinPlayer.set(3.0);
        coinPlayer.add(1.23456);
        coinPlayer.remove(1.0);
        // 3 + 1.23456 - 1 = 3.23456 is stored to within 1e-9 but formatted as 3.235.
        assertEquals("3.235", coinPlayer.getFormatCoins());
        assertEquals(3.23456, stored("Alex"), 1e-9);

        handler().resetPlayer(handler().getPlayer(alex));
        assertEquals(0.0, CoinPlayer.getCoinPlayer(alex).getCoins());
        assertEquals(0.0, stored("Alex"));
    }

    /** Needs the MariaDB database and user that the README's MySQL section and .ci/run set up. */
    @Test
    void mySqlStorage() throws Exception {
        config("SQLite: false\nMySQL:\n  Host: 127.0.0.1\n  Port: 3306\n  Database: pcoins\n  User: pcoins\n  Password: pcoins\n");
        start();
        // Dropping the table lets the restart create it anew, so rows left from earlier runs in
        // the shared MySQL database can't break the insert below.
        handler().getSql().update(new PreparedStatementBuilder("DROP TABLE CoinPlayers", handler().getSql()).build());
        restart();
        assertTrue(type("join Alex").contains("Alex §8wurde zur Datenbank hinzugefügt."));
        type("coins Alex set 10", "coins Alex add 2.5", "coins Alex remove 0.5");
        // 10 + 2.5 - 0.5 = 12.0 in the table, printed after the restart as 12.
        assertEquals(12.0, stored("Alex"));

        restart();
        assertEquals(12.0, CoinPlayer.getCoinPlayer(UUIDFetcher.getUUID("Alex")).getCoins());
        assertEquals(PREFIX + "§eAlex §7hat §a12 Coins\n", type("coins Alex"));
    }
}
