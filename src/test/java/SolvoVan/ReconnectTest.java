/*
 * Starts with connect-on-start and reconnect-on-error set, closes the accepted link, and expects
 * the window to show it is awaiting a retry with Stop still offered, then to accept the new
 * connection and return to Connect when disconnected.
 */
package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ReconnectTest {

	@Test
	void connectsOnStartAndAgainAfterALostConnection() throws Exception {
		Deck.start("connectOnStart=true", "reconnectOnError=true");
		Deck.accept();
		Deck.link.close();
		Deck.waitFor(() -> "No Connection. Awaiting Retry...".equals(Master.winMain.ConnectSummary.getText()));
		assertEquals("Stop", Master.winMain.Connection.getText());
		Deck.accept();
		Deck.disconnect();
		assertEquals("Connect", Master.winMain.Connection.getText());
	}
}
