// Stand-in for the Bukkit API: the plug-in's base class, with its server, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private File configFile;
	private FileConfiguration config;

	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	/** Reads config.yml from the data folder, with the bundled one for the keys that it lacks. */
	public void reloadConfig() {
		config = new FileConfiguration();
		config.load(getClass().getResourceAsStream("/config.yml"));
		if (configFile.exists())
			try (InputStream in = new FileInputStream(configFile)) {
				config.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
	}

	public void saveDefaultConfig() {
		try {
			if (!configFile.exists()) {
				configFile.getParentFile().mkdirs();
				Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
