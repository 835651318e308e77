package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObserverTest {

	@BeforeAll
	static void connect() throws Exception {
		Deck.start();
		Deck.connect();
		Deck.send("Qi", "AcpPwrBits", 7);
	}

	@Test
	void observerTakesTheCaptainsDevicesAndGivesThemBack() {
		Deck.send("Qh", "ObsAudioSw", -1);
		assertEquals("CAPT", Master.winMain.OBSAudio.getText());
		assertEquals("Stub Card 2", Master.OVRD.inMixerInfo.getName());
		assertEquals("Stub Card 1", Master.OVRDACP.HeadsetMixerInfo.getName());
		assertNull(Master.CPTr.inMixerInfo);

		Deck.send("Qh", "ObsAudioSw", 0);
		assertEquals("NORM", Master.winMain.OBSAudio.getText());
		Deck.waitFor(() -> Master.OVRD.inMixerInfo == null);
		assertEquals("Stub Card 2", Master.CPTr.inMixerInfo.getName());
		assertEquals("Stub Card 1", Master.CPTr.outMixerInfo.getName());
	}
}
