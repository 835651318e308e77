/*
 * Checks the observer audio switch: in CAPT the OVRD radio takes the captain's mic and headset
 * cards and the captain's loses them, and NORM gives them back. It also checks the override
 * speaker level and a switch that arrives together with a power change.
 */
package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		// These are the captain's cards from Deck.CARDS: mic Stub Card 2, headset Stub Card 1.
		assertEquals("Stub Card 2", Master.OVRD.inMixerInfo.getName());
		assertEquals("Stub Card 1", Master.OVRDACP.HeadsetMixerInfo.getName());
		assertNull(Master.CPTr.inMixerInfo);
		assertTrue(Master.OVRD.sDLmap.containsKey("OBSr") && Master.OBSr.sDLmap.containsKey("OVRD"));

		Deck.send("Qh", "ObsAudioSw", 0);
		assertEquals("NORM", Master.winMain.OBSAudio.getText());
		// Polled rather than asserted at once, because releasing OVRD's devices is not finished
		// when the sync returns.
		Deck.waitFor(() -> Master.OVRD.inMixerInfo == null);
		assertEquals("Stub Card 2", Master.CPTr.inMixerInfo.getName());
		assertEquals("Stub Card 1", Master.CPTr.outMixerInfo.getName());
	}

	@Test
	void overrideSpeakerFollowsTheObserversSpeakerSwitchAndLevel() {
		// Field 11 is 60, and the test expects the speaker gain 80 × 60 % = 48.
		Deck.send("Qs", "RotSelAudioL", "80;50;50;50;50;50;50;50;50;50;60;50;50;0;1;2");
		Deck.send("Qi", "ReceiverSelL", Master.VLmask | Master.SPKRmask);
		Deck.send("Qi", "ReceiverSelR", Master.VLmask);
		// 30 × 50 % gives the 15 expected on the override speaker.
		Deck.send("Qs", "RotSelAudioC", "30;50;50;50;50;50;50;50;50;50;50;50;50;1;2;1");
		Deck.send("Qi", "ReceiverSelC", Master.VLmask);
		Deck.send("Qh", "ObsAudioSw", -1);
		Deck.waitFor(() -> Master.OVRDSpkr.sDLmap.containsKey("VHFL") && Deck.muted(Master.OVRDSpkr, Master.VHFL));
		Deck.send("Qi", "ReceiverSelC", Master.VLmask | Master.SPKRmask);
		Deck.waitFor(() -> !Deck.muted(Master.OVRDSpkr, Master.VHFL));
		assertEquals(Deck.dB(15), Deck.gain(Master.OVRDSpkr, Master.VHFL), 0.01);

		Deck.send("Qh", "ObsAudioSw", 0);
		Deck.waitFor(() -> Master.CPTSpkr.sDLmap.containsKey("VHFL") && Math.abs(Deck.gain(Master.CPTSpkr, Master.VHFL) - Deck.dB(48)) < 0.01);
		assertEquals(Deck.dB(80), Deck.gain(Master.CPTr, Master.VHFL), 0.01);
		assertFalse(Deck.muted(Master.CPTSpkr, Master.VHFL));
	}

	@Test
	void switchInTheSameBurstAsThePowerStillHandsTheObserversSelectionToTheCaptain() {
		Deck.send("Qi", "AcpPwrBits", 0);
		// Posted without a sync, so the power change and the switch are handled in one burst.
		Deck.post("Qi", "AcpPwrBits", 7);
		Deck.post("Qh", "ObsAudioSw", -1);
		Deck.send("Qs", "RotSelAudioC", "30;50;50;50;50;50;50;50;50;50;50;50;50;1;2;1");
		Deck.send("Qi", "ReceiverSelC", Master.VLmask);
		Deck.waitFor(() -> Master.OVRD.sDLmap.containsKey("VHFL"));
		assertEquals("Stub Card 1", Master.OVRD.outMixerInfo.getName());
		assertFalse(Deck.muted(Master.OVRD, Master.VHFL));

		Deck.send("Qh", "ObsAudioSw", 0);
		Deck.waitFor(() -> Master.OVRD.inMixerInfo == null);
	}
}
