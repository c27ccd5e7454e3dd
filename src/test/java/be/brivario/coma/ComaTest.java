/*
 * Drives a coma plugin through scripted action lines and checks what the look lines report and
 * what gets printed. A deadly hit leaves the player in spectator mode, with a skull of theirs at
 * their block. A torch click on that skull revives them, while bleeding out, breaking the skull,
 * quitting or the suicide command kills them.
 */
package be.brivario.coma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

public class ComaTest {
	
	private static final String DEAD_ALEX = "Alex 0.0 SURVIVAL at 0.5 64.0 0.5 facing 0.0 0.0 1.0 holding null";
	
	/**
	 * A fresh buffer per test, as JUnit makes a new instance for each test.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	@Before
	public void capture () {
		System.setOut(new PrintStream(out, true));
	}
	
	/**
	 * Starts a server, plays the lines and returns what the looks saw, a line each.
	 */
	private String play (String... lines) {
		// A new server per call, so players, blocks and the plugin start over each time.
		Server server = new Server();
		String looks = "";
		for (String line : lines) {
			String seen = server.play(line);
			looks += seen == null ? "" : seen + "\n";
		}
		return looks.trim();
	}
	
	@Test
	public void bleedoutSetting () throws Exception {
		File config = new File("plugins/Coma/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "bleedouttime: 0".getBytes());
		try {
			assertEquals("SKULL of Alex\nAIR", play("join Alex", "damage Alex 20", "tick 2000", "look 0 64 0", "suicide Alex", "look 0 64 0"));
			assertFalse(out.toString().contains("respawn"));
		}
		finally {
			config.delete();
		}
	}
	
	@Test
	public void deadlyBlowStartsComa () {
		// The deadly 15 and the later 30 leave health at 15, and 2.2 and 3.7 snap to the block
		// centre at 2.5 and 3.5.
		assertEquals("Alex 15.0 SPECTATOR at 2.5 64.0 3.5 facing 0.0 0.0 1.0 holding null\nSKULL of Alex",
				play("join Alex", "move Alex 2.2 64 3.7 0 0 1", "damage Alex 5", "damage Alex 15", "damage Alex 30", "look Alex", "look 2 64 3"));
		assertTrue(out.toString().contains("Alex is in a coma"));
	}
	
	@Test
	public void skullClimbsToAir () {
		// Bob's skull goes up one block, as 0 64 0 is already taken.
		assertEquals("SKULL of Alex\nSKULL of Bob", play("join Alex", "join Bob", "damage Alex 20", "damage Bob 20", "look 0 64 0", "look 0 65 0"));
	}
	
	@Test
	public void bleedout () {
		// The 600th tick ends the coma in death and removes the skull.
		assertEquals("SKULL of Alex\n" + DEAD_ALEX + "\nAIR",
				play("join Alex", "damage Alex 20", "tick 599", "look 0 64 0", "tick 1", "look Alex", "look 0 64 0"));
		assertTrue(out.toString().contains("You will respawn in 30 seconds"));
	}
	
	@Test
	public void torchRevives () {
		// A held skull does nothing; each revive uses one torch, and the last one leaves the hand
		// empty.
		assertEquals("SKULL of Alex\nAlex 20.0 SURVIVAL at 0.5 64.0 0.5 facing 0.0 0.0 1.0 holding null\nAIR\nBob 20.0 SURVIVAL at 0.5 64.0 0.5 facing 0.0 0.0 1.0 holding 1 REDSTONE_TORCH_ON\nAIR\nBob 20.0 SURVIVAL at 0.5 64.0 0.5 facing 0.0 0.0 1.0 holding null",
				play("join Alex", "join Bob", "damage Alex 20", "give Bob SKULL 1", "click Bob 0 64 0", "look 0 64 0", "give Bob REDSTONE_TORCH_ON 2", "click Bob 0 64 0", "look Alex", "look 0 64 0", "look Bob", "damage Alex 20", "click Bob 0 64 0", "look 0 64 0", "look Bob"));
	}
	
	@Test
	public void frozenInPlace () {
		// A straight-up move keeps the body in place, takes only the new facing and prints no dead
		// notice.
		assertEquals("Alex 20.0 SPECTATOR at 0.5 64.0 0.5 facing 0.0 1.0 0.0 holding null", play("join Alex", "damage Alex 20", "move Alex 0.5 70 0.5 0 1 0", "look Alex"));
		assertFalse(out.toString().contains("You are currently dead"));
		play("join Alex", "damage Alex 20", "move Alex 3 64 0.5 0 0 1");
		assertTrue(out.toString().contains("You are currently dead"));
	}
	
	@Test
	public void breakingSkullKills () {
		assertEquals(DEAD_ALEX, play("join Alex", "damage Alex 20", "break 0 64 0", "look Alex"));
		// Skulls not tied to a player in a coma neither use the torch nor kill anyone when broken.
		assertTrue(play("join Alex", "place 0 64 0 Alex", "place 1 64 0 Cy", "place 2 64 0", "give Alex REDSTONE_TORCH_ON 1", "click Alex 0 64 0", "click Alex 1 64 0", "click Alex 2 64 0", "break 0 64 0", "break 2 64 0", "look Alex").matches("Alex 20.0 .* 1 REDSTONE_TORCH_ON"));
	}
	
	@Test
	public void leavingKills () {
		assertEquals("AIR\n" + DEAD_ALEX, play("join Alex", "damage Alex 20", "quit Alex", "look 0 64 0", "join Alex", "look Alex"));
	}
	
	@Test
	public void suicide () {
		assertEquals(DEAD_ALEX, play("join Alex", "damage Alex 20", "suicide Alex", "suicide", "join Bob", "suicide Bob", "look Alex"));
		assertTrue(out.toString().contains("Only players can execute this command"));
	}
}
