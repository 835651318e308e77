/*
 * Drives connecting, failing to connect, parsing server lines and disconnecting against the socket
 * that Deck.start opens, and reads the results back from Master.winMain's widgets. One program
 * instance serves every test in the class, and each test ends disconnected so that the next one
 * can connect.
 */
package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectionTest {

	@BeforeAll
	static void start() throws Exception {
		Deck.start("enableDebug=true");
	}

	@Test
	void connectLocksSettingsAndDisconnectResetsThePanels() throws Exception {
		Deck.connect();
		assertFalse(Master.winMain.audCPTMic.isEnabled());
		assertFalse(Master.winMain.SidetoneLevel.isEnabled());
		// All three power bits set turn the captain's power readout to "OK".
		Deck.send("Qi", "AcpPwrBits", 7);
		assertEquals("OK", Master.winMain.ALPower.getText());

		Deck.disconnect();
		// Disconnecting sends "exit" to the server before the window is reset.
		assertEquals("exit", Deck.fromProgram.readLine());
		assertEquals("Connect", Master.winMain.Connection.getText());
		assertEquals("", Master.winMain.ConnectSummary.getText());
		assertEquals(" - ", Master.winMain.ALPower.getText());
		assertTrue(Master.CPTr.sDLmap.isEmpty());
		assertTrue(Master.winMain.audCPTMic.isEnabled());
		assertTrue(Master.winMain.SidetoneLevel.isEnabled());
	}

	@Test
	void connectWithNoServerSaysSo() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket straight away gives a port with nothing listening
		// on it.
		try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = gone.getLocalPort();
		}
		Master.winMain.ConnectPort.setText(Integer.toString(closedPort));
		Master.winMain.Connection.doClick();
		// Waits for the failed attempt to finish before the status text is checked.
		Master.watchLoop.join(10000);
		assertEquals("Can't connect to a server at: 127.0.0.1 on port: " + closedPort, Master.winMain.ConnectSummary.getText());
		assertEquals("Connect", Master.winMain.Connection.getText());
		// Puts back the Deck server's port so a later connect reaches it again.
		Master.winMain.ConnectPort.setText(Integer.toString(Deck.sim.getLocalPort()));
	}

	@Test
	void lexiconIsLearntMalformedLinesSkippedAndExitLeaves() throws Exception {
		Deck.connect();
		// These indices come from the lexicon file that Deck.accept sends.
		assertEquals(11, Master.netThread.myLexicon.acpPwrBits.getValue());
		assertEquals(20, Master.netThread.myLexicon.intPhoSwCargo.getValue());
		// Each line is malformed in a different way; the valid Qh line sent afterwards proves the
		// reader kept running.
		for (String bad : new String[] {"", "Q", "Qi11", "Qix=3", "Lq(", "hello"}) {
			Deck.toProgram.println(bad);
		}
		Deck.send("Qh", "IntPhoSwServ", 1);
		assertEquals("ON", Master.winMain.INTServ.getText());

		Deck.toProgram.println("exit");
		Master.watchLoop.join(10000);
		assertNull(Master.netThread);
		// A null read means the program closed its end of the link after the server's "exit".
		assertNull(Deck.fromProgram.readLine());
		assertEquals("Connect", Master.winMain.Connection.getText());
	}

	@Test
	void debugLogShowsTheProgramsOutput() throws Exception {
		Deck.connect();
		Deck.send("Qi", "AcpPwrBits", 7);
		// Finds the Debug tab by its title and unwraps the scroll pane to reach the log.
		JTabbedPane tabs = (JTabbedPane) Master.winMain.getContentPane().getComponent(0);
		JTextArea log = (JTextArea) ((JScrollPane) tabs.getComponentAt(tabs.indexOfTab("Debug"))).getViewport().getView();
		Deck.waitFor(() -> log.getText().contains("LineSel: Crew Comms Link..."));
		Deck.disconnect();
	}
}
