/*
 * Plays an MCDU broker on its own loopback socket, which the program's module connects to at
 * start-up. The tests send menu and key events and read back display commands and settings. The
 * first test checks registration and the menu, and starts and stops the simulator connection from
 * the page. The second checks the sidetone range. The third checks that the module ends and
 * unregisters both when the broker closes the link and when finalJobs runs.
 */
package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class McduTest {

	/**
	 * Every display command begins with this prefix; the tests append the row, side, text and
	 * size.
	 */
	static final String DISPLAY = "put mcdu.cmd {display {ACP MGR} ";
	static BufferedReader fromModule;
	static PrintWriter broker;
	static String registration;

	@BeforeAll
	static void start() throws Exception {
		// the broker's socket stays open to the end, as a broker's would
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		Deck.start("enableMCDU=true", "mcduServerPort=" + server.getLocalPort());
		Socket link = server.accept();
		link.setSoTimeout(10000);
		fromModule = new BufferedReader(new InputStreamReader(link.getInputStream()));
		broker = new PrintWriter(link.getOutputStream(), true);
		// The module's three registration lines are read once here, before any test, so the first
		// test can compare them.
		registration = fromModule.readLine() + "; " + fromModule.readLine() + "; " + fromModule.readLine();
		Deck.waitFor(() -> "(MCDU Interface Active)".equals(Master.winMain.netMCUstatus.getText()));
	}

	@Test
	void registersShowsTheMenuAndStartsAndStopsTheConnection() throws Exception {
		assertEquals("register {ACP MGR}; notify mcdu.event; put mcdu.cmd {modadd {ACP MGR}}", registration);
		// The menu event makes the module draw the title and the start key.
		broker.println("mcdu.event {ACP MGR menu}");
		Deck.expect(fromModule, DISPLAY + "0 5 {ACP AUDIO MGR} large}");
		Deck.expect(fromModule, DISPLAY + "2 l {<start   } large}");

		// The left key 1 starts a connection, which Deck.accept takes; pressing it again sends
		// "exit".
		broker.println("mcdu.event {ACP MGR lsk1l}");
		Deck.accept();
		Deck.expect(fromModule, DISPLAY + "2 l {<STOP   } large}");
		broker.println("mcdu.event {ACP MGR lsk1l}");
		assertEquals("exit", Deck.fromProgram.readLine());

		// The right key 1 sets muteOwnVoice in Master and ticks the General check box.
		broker.println("mcdu.event {ACP MGR lsk1r}");
		Deck.expect(fromModule, DISPLAY + "2 r {unmute>} large}");
		assertTrue(Master.muteOwnVoice && Master.winMain.muteOwnVoice.isSelected());

		// After a reset event the module registers itself again with modadd.
		broker.println("mcdu.event reset");
		Deck.expect(fromModule, "put mcdu.cmd {modadd {ACP MGR}}");
	}

	@Test
	void sidetoneLevelTakesZeroToHundredOnly() throws Exception {
		// The value typed on the scratchpad follows the closing brace of the event.
		broker.println("mcdu.event {ACP MGR lsk2r}100");
		Deck.expect(fromModule, DISPLAY + "4 r { 100%} large}");
		assertEquals(100, Master.sidetoneLevel);
		assertEquals("100", Master.winMain.SidetoneLevel.getText());
		// 101 and -1 lie outside 0 to 100, so both get INVALID VALUE and the level stays 100.
		broker.println("mcdu.event {ACP MGR lsk2r}101");
		Deck.expect(fromModule, "put mcdu.cmd {msgadd {ACP MGR} {INVALID VALUE}}");
		broker.println("mcdu.event {ACP MGR lsk2r}-1");
		Deck.expect(fromModule, "put mcdu.cmd {msgadd {ACP MGR} {INVALID VALUE}}");
		broker.println("mcdu.event {ACP MGR lsk2r}0");
		Deck.expect(fromModule, DISPLAY + "4 r { 0%} large}");
		assertEquals(0, Master.sidetoneLevel);
	}

	@Test
	void moduleEndsWhenTheBrokerClosesTheLinkOrAWriteFails() throws Exception {
		// Saved so the finally block can restore the module the other tests use.
		NetMCDU module = Master.mcduThread;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(10000);
			Master.mcduServerPort = server.getLocalPort();
			// The first pass ends the link from the broker's side and the second calls finalJobs;
			// both must send modremove and clear Master.mcduThread.
			for (boolean byBroker : new boolean[] {true, false}) {
				Master.spawnMCDU();
				NetMCDU ended = Master.mcduThread;
				Socket link = server.accept();
				link.setSoTimeout(10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream()));
				Deck.expect(in, "put mcdu.cmd {modadd {ACP MGR}}");
				// a failed write ends in finalJobs, as closing the window does
				if (byBroker) link.shutdownOutput(); else ended.finalJobs();
				Deck.expect(in, "put mcdu.cmd {modremove {ACP MGR}}");
				ended.join(10000);
				assertFalse(ended.isAlive());
				assertNull(Master.mcduThread);
				link.close();
			}
		} finally {
			// Restores the first module's reference, which each pass cleared.
			Master.mcduThread = module;
		}
	}
}
