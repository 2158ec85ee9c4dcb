// Stand-in for the Bukkit server, not a game server: loads the plug-in that plugin.yml names and reads console lines.
package org.bukkit;

import java.io.*;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface; this class also has a main that enables the plug-in named by
 * plugin.yml's main key and turns console lines into joins, quits and commands.
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public static void main(String[] args) throws Exception {
		Server server = Bukkit.server = new Server();
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(server, new File(args.length > 0 ? args[0] : ".", "plugins/" + description.get("name")));
		plugin.onEnable();
		Map<String, Command> commands = new HashMap<>();
		Map<String, Map<String, List<String>>> declared = (Map) description.get("commands");
		declared.forEach((name, properties) -> {
			Command command = new Command();
			commands.put("/" + name, command);
			properties.get("aliases").forEach(alias -> commands.put("/" + alias, command));
		});
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.equals("stop");) {
			String[] words = line.split(" +");
			Player player = server.players.get(words[words.length > 1 && words[0].equals("quit") ? 1 : 0]);
			// The boolean from onCommand is ignored in the command branch, whereas Bukkit sends
			// the command's usage text when it is false.
			if (words[0].equals("join") && words.length > 1)
				server.join(new Player(words[1], words.length > 2 && words[2].equals("op")));
			else if (words[0].equals("quit") && player != null)
				server.quit(player);
			else if (player != null && words.length > 1 && commands.containsKey(words[1]))
				plugin.onCommand(player, commands.get(words[1]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			else
				System.out.println("Unknown command");
		}
	}

	private void join(Player player) throws ReflectiveOperationException {
		players.put(player.getName(), player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, player.getName() + " joined the game");
		pluginManager.callEvent(event);
		broadcast(event.getJoinMessage());
	}

	/** The player is still online while the event is handled. */
	private void quit(Player player) throws ReflectiveOperationException {
		PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
		pluginManager.callEvent(event);
		broadcast(event.getQuitMessage());
		players.remove(player.getName());
	}

	private void broadcast(String message) {
		if (message != null)
			for (Player player : players.values())
				player.sendMessage(message);
	}
}
