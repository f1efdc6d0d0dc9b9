// Stand-in for a Minecraft server (the host program), not the real one: it loads each plug-in jar in
// plugins/, enables it and takes console lines from standard input until "stop":
//   join <name>          that player joins
//   op <name>            that player gets every permission
//   op <name> <perm>     that player gets that one permission
//   <name>: /coins ...   that player types the command
//   coins ...            the console types it
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    private final File folder;
    private final PrintStream out;
    private final MojangApi mojangApi = new MojangApi();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    /** "<name> *" for every permission, "<name> <permission>" for one. */
    private final Set<String> grants = new HashSet<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        // The console holds every permission here; in Bukkit it is an operator, so it is still
        // refused a permission declared with default false.
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** Plug-ins are loaded from and keep their data in folder/plugins. */
    public StandInServer(File folder, PrintStream out) throws Exception {
        this.folder = folder;
        this.out = out;
        // Each new server replaces the earlier one in Bukkit; this stub's setServer allows that,
        // while Bukkit's throws once a server is set.
        Bukkit.setServer(this);
        System.setProperty("pcoins.mojangApi", mojangApi.address());
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) server.line(line);
        server.stop();
    }

    /** Loads the main class that plugin.yml names, with the data folder plugins/<name>, and enables it. */
    @SuppressWarnings("unchecked")
    public void enable(ClassLoader loader) {
        try {
            Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
            Map<String, PluginCommand> own = new HashMap<>();
            for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
                own.put(name, commands.computeIfAbsent(name, key -> new PluginCommand()));
            }
            plugin.init(this, new File(folder, "plugins/" + description.get("name")), own);
            plugins.add(plugin);
            plugin.onEnable();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void line(String line) {
        try {
            String[] words = line.trim().split(" ");
            if (words[0].equals("join")) {
                Player player = new OnlinePlayer(words[1], mojangApi.uuid(words[1]));
                players.put(player.getName(), player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            } else if (words[0].equals("op")) {
                grants.add(words[1] + " " + (words.length > 2 ? words[2] : "*"));
            } else if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
                Player player = players.get(words[0].substring(0, words[0].length() - 1));
                if (player == null) out.println(words[0] + " is not online.");
                else dispatch(player, line.substring(line.indexOf('/') + 1));
            } else {
                dispatch(console, line);
            }
        } catch (Throwable e) {
            e.printStackTrace(out);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) out.println("Unknown command: " + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Disables every plug-in and stops the account API. */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mojangApi.stop();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    private class OnlinePlayer implements Player {

        private final String name;
        private final UUID uuid;

        OnlinePlayer(String name, UUID uuid) {
            this.name = name;
            this.uuid = uuid;
        }

        public UUID getUniqueId() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            // A player without a grant holds nothing here, while Bukkit gives every player the
            // permissions declared with default true.
            return grants.contains(name + " *") || grants.contains(name + " " + permission);
        }
    }
}
