/*
 * Runs the stubbed server end to end: run starts Server.main on a temporary data root, feeds it
 * console lines such as "join Alice op" or "Alice /wbmsg text", and returns all printed output,
 * where players' messages appear as "[NAME] TEXT". Each run makes a new server and plug-in, but
 * config.yml stays in the folder for the whole test, so a later run sees the players an earlier
 * one recorded.
 */
package me.alreren.WelcomeMSG;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/** Runs the stand-in server on console lines, as the README's run command does. */
public class MainTest {
	/**
	 * A fresh folder per test, so each test starts with no config.yml.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reaching the end of the joined input ends Server.main's read loop, so the call returns;
	 * System.out is restored in the finally block even when main throws, while System.in is just
	 * replaced by the next run.
	 */
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes("UTF-8")));
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Server.main(new String[] { folder.getRoot().getPath() });
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	private static void assertShows(String out, String... texts) {
		for (String text : texts)
			assertTrue(text, out.contains(text));
	}

	private Path file() {
		return folder.getRoot().toPath().resolve("plugins/CustomWelcomeMessage/config.yml");
	}

	private Map<String, Object> config() throws IOException {
		return new Yaml().load(Files.readString(file()));
	}

	/** config.yml holds the bundled texts and these players. */
	private void assertUnchanged(String... players) throws IOException {
		// Map equality ignores key order and layout but not value types, so the saved file counts
		// as unchanged only if it parses to the bundled values plus this players list.
		Map<String, Object> bundled = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		bundled.put("players", List.of(players));
		assertEquals(bundled, config());
	}

	@Test
	public void enableWritesTheConfigOnlyWhenMissing() throws Exception {
		assertTrue(run().startsWith("[CustomWelcomeMessage] Enabled :)"));
		assertUnchanged();
		// The second run must leave this hand edit alone, because the file already exists.
		Files.writeString(file(), "WelcomeMessage: edited\n");
		run();
		assertEquals("WelcomeMessage: edited\n", Files.readString(file()));
	}

	@Test
	public void firstJoinWelcomesEveryone() throws Exception {
		String out = run("join Alice", "join Bob");
		// Both lines under [Alice] in one string prove Alice sees Bob's join line and then his
		// welcome, in that order.
		assertShows(out, "[Alice] §8[§a+§8] §7Bob\n[Alice] §aWelcome to the server, §eBob§a!", "[Bob] §aWelcome to the server, §eBob");
		assertFalse(out.contains("joined the game"));
		assertUnchanged("Alice", "Bob");
	}

	@Test
	public void returningJoinWelcomesBackPrivately() throws Exception {
		run("join Bob");
		// Bob was saved by the first run, so this new server treats him as returning while Alice
		// is new.
		String out = run("join Alice", "join Bob");
		assertShows(out, "[Alice] §8[§a+§8] §7Bob\n[Bob] §8[§a+§8] §7Bob\n[Bob] §aWelcome back, §eBob§a!");
		assertFalse(out.contains("[Alice] §aWelcome back"));
	}

	@Test
	public void quitTellsEveryone() throws Exception {
		String out = run("join Alice", "join Bob", "quit Bob");
		// Bob gets his own leave lines because he stays online until the quit broadcast is done.
		assertShows(out, "[Alice] §8[§c-§8] §7Bob\n[Alice] §eBob §7has left", "[Bob] §8[§c-§8] §7Bob\n[Bob] §eBob §7has left");
		assertFalse(out.contains("left the game"));
	}

	@Test
	public void welcomemsgSetsTheWelcomeMessage() throws Exception {
		// The echo shows the & codes translated, while the file keeps them raw and {player} is
		// filled in only when Bob joins.
		assertShows(run("join Alice op", "Alice /welcomemsg &bHi {player}", "join Bob"),
				"Welcome message now set to §8: §e§bHi {player}", "[Bob] §bHi Bob");
		assertEquals("&bHi {player}", config().get("WelcomeMessage"));
	}

	@Test
	public void wbmsgSetsTheWelcomeBackMessage() throws Exception {
		run("join Bob");
		assertShows(run("join Alice op", "Alice /wbmsg &eBack {player}", "join Bob"),
				"Welcome back message now set to §8: §e§eBack {player}", "[Bob] §eBack Bob");
		assertEquals("&eBack {player}", config().get("WelcomeBackMessage"));
	}

	@Test
	public void leavemsgSetsTheQuitMessage() throws Exception {
		assertShows(run("join Alice op", "Alice /leavemsg &cBye {player}", "quit Alice"),
				"Leave message now set to §8: §e§cBye {player}", "[Alice] §cBye Alice");
		assertEquals("&cBye {player}", config().get("QuitMessage"));
	}

	@Test
	public void wmprefixSetsThePrefix() throws Exception {
		assertShows(run("join Alice op", "Alice /wmprefix &6[WM]", "Alice /wmset"),
				"[Alice] §6[WM] §8§l>> §aPrefix now set to §8: §e§6[WM]", "[Alice] §6[WM] §8§l>> §cPlease specify");
		assertEquals("&6[WM]", config().get("Prefix"));
	}

	@Test
	public void welcomerlReloads() throws Exception {
		assertShows(run("join Alice op", "Alice /welcomerl"),
				"§dCustomWelcomeMessages§b Configuration has been reloaded.", "§dCustomWelcomeMessages§b ArrayList has been reloaded and set.");
		assertUnchanged("Alice");
		// A hand-written comment line would not survive a YAML dump, so keeping it proves /wrl
		// does not rewrite the file.
		Files.writeString(file(), "# Edited by hand\n" + Files.readString(file()));
		run("join Alice op", "Alice /wrl");
		assertTrue(Files.readString(file()).startsWith("# Edited by hand\n"));
	}

	@Test
	public void settersWithoutTextAskForIt() throws Exception {
		// These are aliases of the four setters; none may save anything.
		assertShows(run("join Alice op", "Alice /wmset", "Alice /wbmsg", "Alice /lmsg", "Alice /wmsgprefix"),
				"specify a welcome message.", "specify a welcome back message.", "specify a leave message.", "specify a prefix");
		assertUnchanged("Alice");
	}

	@Test
	public void playerWithoutPermissionIsRefused() throws Exception {
		// Alice has no op flag, so every hasPermission check fails.
		String out = run("join Alice", "Alice /lmsg x", "Alice /wrl");
		assertShows(out, "[Alice] §8[§aWelcome§8]§8§l>> §cYou don't have permissions to do this.");
		assertFalse(out.contains("reloaded"));
		assertUnchanged("Alice");
	}
}
