package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in Minecraft server. Run in a folder whose plugins/ holds plug-in jars: it loads and
// enables each, then plays the host's part from console lines until "stop" or the end of input:
//   join NAME [PERMISSION ...] | quit NAME | as NAME /COMMAND [ARGS] | chat NAME TEXT | click NAME SLOT
// Any other line is a command typed at the console. Colour codes are printed as they are.
public class Server {

    public static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    final Map<String, Player> players = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.server = server;
        server.load(new File("plugins"));
        out.println("Done. Lines: join, quit, as, chat, click, a console command, or stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.run(line.trim());
                while (!server.tasks.isEmpty()) {
                    server.tasks.remove(0).run();
                }
            } catch (Exception e) {
                e.printStackTrace(out);
            }
        }
        for (JavaPlugin plugin : server.plugins) {
            plugin.onDisable();
        }
    }

    // each jar's plugin.yml names its main class, which is created, given its folder and enabled
    private void load(File folder) throws Exception {
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        for (File jar : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
            PluginDescriptionFile description;
            try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
                description = new PluginDescriptionFile(YamlConfiguration.loadConfiguration(reader));
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(folder, description.getName()));
            plugins.add(plugin);
            plugin.onEnable();
        }
    }

    private void run(String line) throws Exception {
        String[] words = line.split(" +");
        Player player = words.length > 1 ? Bukkit.getPlayer(words[1]) : null;
        if (words[0].equals("join") && words.length > 1) {
            players.put(words[1].toLowerCase(), new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length))));
        } else if (!List.of("quit", "as", "chat", "click").contains(words[0])) {
            if (!line.isEmpty()) {
                command(Bukkit.getConsoleSender(), line);
            }
        } else if (player == null) {
            out.println("No such player online");
        } else if (words[0].equals("quit")) {
            players.remove(words[1].toLowerCase());
        } else if (words[0].equals("as")) {
            command(player, line.split(" +", 3)[2]);
        } else if (words[0].equals("chat")) {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line.split(" +", 3)[2]);
            callEvent(event);
            out.println("<" + player.getName() + "> " + event.getMessage());
        } else {
            // a click that no listener cancels picks the item up
            int slot = Integer.parseInt(words[2]);
            InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player, slot);
            callEvent(event);
            if (!event.isCancelled() && event.getCurrentItem() != null) {
                event.getInventory().setItem(slot, null);
                out.println("[" + player.getName() + "] takes the item of slot " + slot);
            }
        }
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.replaceFirst("^/", "").split(" +");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0].toLowerCase());
            if (command != null) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command");
    }

    /**
     * Bukkit's Server.getPluginManager returns a separate PluginManager; this stub returns the
     * server itself, which carries registerEvents and callEvent.
     */
    public Server getPluginManager() {
        return this;
    }

    // a task for the main thread, run once the current console line is done
    public void runTask(JavaPlugin plugin, Runnable task) {
        tasks.add(task);
    }

    // the listener's @EventHandler methods, each called for events of its parameter's type
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Bukkit also registers non-public @EventHandler methods declared on the class; getMethods
        // here finds only public ones, so a private handler is never called.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    public void callEvent(Object event) throws Exception {
        // Unlike Bukkit, handlers run in registration order with no priorities and no
        // ignoreCancelled. An exception from a handler is not caught per handler either, so it
        // ends the handling of the whole console line.
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                handler.getValue().invoke(handler.getKey(), event);
            }
        }
    }
}
