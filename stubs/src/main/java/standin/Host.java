// Stand-in (see README): a plain host that loads one plugin by its plugin.yml and runs it
// from console lines. It is not a Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Host {
    private static Host current;
    private final File folder;
    private final PrintStream out;
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager services = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    final Bank bank = new Bank();

    /** A fresh host working in the folder, printing to out; it becomes the current one. */
    public Host(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        current = this;
        services.register(Economy.class, bank);
    }

    public static Host current() { return current; }
    public World getWorld() { return world; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return services; }
    public ConsoleCommandSender getConsole() { return console; }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    public List<Player> getPlayers() { return new ArrayList<>(players.values()); }
    public Player getPlayer(String name) { return players.get(name); }

    /** Prints a line with the colour codes stripped. */
    public void print(String line) {
        out.println(line.replaceAll("§.", ""));
    }

    Player join(String name) {
        Player player = new Player(name, new Location(world, 0.5, 64, 0.5));
        players.put(name, player);
        world.addEntity(player);
        return player;
    }

    /** The player leaves: its menu closes and it is no longer online or in the world. */
    void quit(Player player) {
        players.remove(player.getName());
        player.closeInventory();
        player.remove();
    }

    /** Loads a plugin jar or class folder by its plugin.yml, then enables it. */
    public JavaPlugin load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{source.toURI().toURL()}, Host.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        if (description.get("commands") instanceof Map<?, ?> names) names.keySet().forEach(c -> commands.put(c.toString(), new PluginCommand(c.toString())));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Queued async tasks finish, players leave with their menus closed, then each plugin is disabled. */
    public void stop() {
        scheduler.runAsync();
        players.values().forEach(Player::closeInventory);
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    /** A command line as a sender types it, without the slash; the console also knows lp. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        if (sender == console && words.length >= 6 && line.startsWith("lp user ") && words[3].equals("permission") && words[4].equals("set")) {
            Player player = getPlayer(words[2]);
            if (player == null) console.sendMessage("No player " + words[2]);
            else player.setPermission(words[5], words.length < 7 || !words[6].equals("false"));
            return player != null;
        }
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A chat component's text, each click command shown in braces. */
    public static String plain(BaseComponent... components) {
        StringBuilder text = new StringBuilder();
        for (BaseComponent c : components) {
            if (c instanceof TextComponent t) text.append(t.getText());
            if (c.getClickEvent() != null) text.append('{').append(c.getClickEvent().getValue()).append('}');
            if (c.getExtra() != null) text.append(plain(c.getExtra().toArray(new BaseComponent[0])));
        }
        return text.toString();
    }

    /** java standin.Host PLUGIN: the plugin jar or class folder; console lines come on standard input. */
    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("."), System.out);
        host.load(new File(args[0]));
        Console console = new Console(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
        }
        host.stop();
    }
}
