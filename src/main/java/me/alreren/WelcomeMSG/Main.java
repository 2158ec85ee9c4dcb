/*
 * Replaces a Bukkit server's default join and quit chat lines with messages read from config.yml,
 * and lets admins edit those messages from commands. The config holds WelcomeMessage,
 * WelcomeBackMessage, QuitMessage, Prefix and a "players" list of every name that has joined.
 * Commands need welcomemessage.admin; each one joins its arguments into one string, stores it
 * under its key and saves the file. On join, the name is checked against the players list: a new
 * name gets the welcome message broadcast, a known one gets the welcome-back message privately.
 */
package me.alreren.WelcomeMSG;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	/**
	 * In-memory copy of the config's "players" list, reassigned from the config on enable, on
	 * reload and on every join, so the config stays the source of truth.
	 */
	private List<String> playerlist;
	@Override
	public void onEnable(){
		System.out.println("[CustomWelcomeMessage] Enabled :)");
		// Registers this same object as the listener, so the two @EventHandler methods below
		// receive join and quit events.
		getServer().getPluginManager().registerEvents(this, this);
		if (!getConfig().getStringList("players").equals(null)){
			playerlist = getConfig().getStringList("players");
		}
		// Writes the bundled default config.yml to the data folder only when no file exists there;
		// an existing file is left as it is.
		saveDefaultConfig();
	}
	
	/**
	 * Every label runs through all four blocks in order, and each block accepts two aliases. A
	 * sender without welcomemessage.admin gets the denial from the first block's else branch and
	 * the method returns there, whatever the label. The method always returns true, so Bukkit
	 * never prints the command's usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		//Setting and executing commands and permissions
		
		if (label.equalsIgnoreCase("welcomemsg") && sender.hasPermission("welcomemessage.admin") || label.equalsIgnoreCase("wmset") && sender.hasPermission("welcomemessage.admin")){
				// With no arguments nothing is saved; the sender is only asked for a message.
				if (args.length != 0){
					// Each argument is prefixed with a space and replaceFirst then drops the
					// leading one, e.g. args ["&aHi", "{player}!"] gives " &aHi {player}!" and is
					// stored as "&aHi {player}!".
					StringBuilder message = new StringBuilder();
					for (int i = 0; i < args.length; i++)
						message.append(" ").append(args[i]);
					getConfig().set("WelcomeMessage", message.toString().replaceFirst(" ", ""));
					saveConfig();
					// The '&' color codes are translated only when the message is sent; the raw
					// text with '&' is what gets saved.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &aWelcome message now set to &8: &e" + message.toString().replaceFirst(" ", "")));
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &cPlease specify a welcome message. (Supports color codes :D)"));
				}
		} else {
			if (!sender.hasPermission("welcomemessage.admin")){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + "&8&l>> &cYou don't have permissions to do this. (WELCOMEMESSAGE.ADMIN)"));
				return true;
			}
		}
		
		if (label.equalsIgnoreCase("wrl") && sender.hasPermission("welcomemessage.admin") || label.equalsIgnoreCase("welcomerl") && sender.hasPermission("welcomemessage.admin")){
				// Reads config.yml as it is on disk, so edits by hand are kept.
				reloadConfig();
				// Reassigned after reloadConfig so the field matches the file as it now stands on
				// disk.
				playerlist = getConfig().getStringList("players");
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &bThe &dCustomWelcomeMessages&b Configuration has been reloaded."));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &bThe &dCustomWelcomeMessages&b ArrayList has been reloaded and set."));
		} else {
			if (!sender.hasPermission("welcomemessage.admin")){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + "&8&l>> &cYou don't have permissions to do this. (WELCOMEMESSAGE.ADMIN)"));
				}
		}
		
		if (label.equalsIgnoreCase("welcomebackmsg") && sender.hasPermission("welcomemessage.admin") || label.equalsIgnoreCase("wbmsg") && sender.hasPermission("welcomemessage.admin")){
				if (args.length == 0){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &cPlease specify a welcome back message. (Supports color codes :D)"));
				} else {
					StringBuilder message = new StringBuilder();
					for (int i = 0; i < args.length; i++)
						message.append(" ").append(args[i]);
					getConfig().set("WelcomeBackMessage", message.toString().replaceFirst(" ", ""));
					saveConfig();
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &aWelcome back message now set to &8: &e" + message.toString().replaceFirst(" ", "")));
				}
		} else {
			if (!sender.hasPermission("welcomemessage.admin")){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + "&8&l>> &cYou don't have permissions to do this. (WELCOMEMESSAGE.ADMIN)"));
				}
		}
		
		if (label.equalsIgnoreCase("leavemsg") && sender.hasPermission("welcomemessage.admin") || label.equalsIgnoreCase("lmsg") && sender.hasPermission("welcomemessage.admin")){
			if (args.length == 0){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &cPlease specify a leave message. (Supports color codes :D)"));
			} else {
				StringBuilder message = new StringBuilder();
				for (int i = 0; i < args.length; i++)
					message.append(" ").append(args[i]);
				getConfig().set("QuitMessage", message.toString().replaceFirst(" ", ""));
				saveConfig();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &aLeave message now set to &8: &e" + message.toString().replaceFirst(" ", "")));
			}
		} else {
			if (!sender.hasPermission("welcomemessage.admin")){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + "&8&l>> &cYou don't have permissions to do this. (WELCOMEMESSAGE.ADMIN)"));
				}
		}
		
		if (label.equalsIgnoreCase("wmsgprefix") && sender.hasPermission("welcomemessage.admin") || label.equalsIgnoreCase("wmprefix") && sender.hasPermission("welcomemessage.admin")){
			if (args.length == 0){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &cPlease specify a prefix to be set. (Supports color codes :D)"));
			} else {
				StringBuilder message = new StringBuilder();
				for (int i = 0; i < args.length; i++)
					message.append(" ").append(args[i]);
				getConfig().set("Prefix", message.toString().replaceFirst(" ", ""));
				saveConfig();
				// Prefix is read after the set above, so this confirmation already shows the new
				// prefix.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + " &8&l>> &aPrefix now set to &8: &e" + message.toString().replaceFirst(" ", "")));
			}
		} else {
			if (!sender.hasPermission("welcomemessage.admin")){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix") + "&8&l>> &cYou don't have permissions to do this. (WELCOMEMESSAGE.ADMIN)"));
				}
		}
		return true;
	}
	
	
	@EventHandler
	public void playerJoinEvent(PlayerJoinEvent event){
		// Setting the join message to null stops the server's default join broadcast; the loop
		// below sends the custom lines instead.
		event.setJoinMessage(null);
		Player player = event.getPlayer();
		
		//Getting players list
		playerlist = getConfig().getStringList("players");
		
		//Checking if the player has joined before or not
		boolean firstJoin = !playerlist.contains(player.getName()) && !getConfig().getStringList("players").contains(player.getName());
		// Membership is by exact player-name string, so a name not already in the list counts as a
		// first join.
		if (firstJoin){
			// The name is appended, written back under "players" and saved, so it counts as known
			// on later joins and after a restart; reloadConfig then reads the saved file back in.
			playerlist.add(player.getName());
			getConfig().set("players", playerlist);
			saveConfig();
			reloadConfig();
		}
		
		// Every online player receives the green "[+] name" line, and on a first join also the
		// WelcomeMessage with {player} replaced by the joining name.
		for (Player online : Bukkit.getOnlinePlayers()){
			online.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&a+&8] &7" + player.getName()));
			if (firstJoin){
				online.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("WelcomeMessage").replace("{player}",player.getName())));
			}
		}
		if (!firstJoin){
			// Returning players get WelcomeBackMessage sent only to themselves, not broadcast.
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("WelcomeBackMessage").replace("{player}",player.getName())));
		}
	}
	
	@EventHandler
	public void playerLeaveEvent(PlayerQuitEvent event){
		// Nulling the quit message stops the default broadcast; every online player then gets a
		// red "[-] name" line followed by QuitMessage with {player} replaced.
		event.setQuitMessage(null);
		Player player = event.getPlayer();
		
		for (Player online : Bukkit.getOnlinePlayers()){
			online.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&c-&8] &7" + player.getName()));
			online.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("QuitMessage").replace("{player}",player.getName())));
		}
	}

}
