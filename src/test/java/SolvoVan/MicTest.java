/*
 * Tests captain and First Officer mic routing: which radios get a muted route from a panel's mic,
 * how PTT unmutes it with sidetone and speaker muting, which listening panels hear the
 * transmission, and that turning the mic off or moving it drops the old route. The setup gives
 * VHF-R both devices and VHF-C an output only.
 */
package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MicTest {

	@BeforeAll
	static void connect() throws Exception {
		Deck.start("audVHFRIn=Stub Card 3", "audVHFROut=Stub Card 3", "audVHFCOut=Stub Card 1");
		Deck.connect();
		Deck.send("Qi", "AcpPwrBits", 7);
		// The First Officer panel's first field sets its VHF-L level to 70, which the cross-panel
		// gain check expects.
		Deck.send("Qs", "RotSelAudioR", "70;50;50;50;50;50;50;50;50;50;50;50;50;0;0;0");
		// Mic index 0 is VHF-L, shown as " VHF-L ".
		Deck.send("Qi", "MicSelectL", 0);
	}

	@Test
	void micSelectRoutesTheCrewMicToTheRadioMuted() {
		assertEquals(" VHF-L ", Master.winMain.ALMic.getText());
		assertEquals(0, Master.CPTACP.micSelLine);
		assertTrue(Master.VHFL.sDLmap.containsKey("CPTr"));
		// The route exists but stays muted until the mic transmits.
		assertTrue(Deck.muted(Master.VHFL, Master.CPTr));
		assertTrue(Master.CPTr.sDLmap.containsKey("VHFL"));
	}

	@Test
	void micOffOrOnAnotherRadioLeavesNoRouteToTheOldOne() {
		Deck.send("Qi", "MicSelectR", 0);
		// -1 turns the captain's mic off, which blanks the label and drops the route to VHF-L.
		Deck.send("Qi", "MicSelectL", -1);
		assertEquals("", Master.winMain.ALMic.getText());
		assertFalse(Master.VHFL.sDLmap.containsKey("CPTr"));
		Deck.send("Qh", "LcpPttCp", 1);
		assertEquals("GLARE", Master.winMain.ALPTT.getText());
		assertTrue(Deck.muted(Master.FOr, Master.CPTr));
		Deck.send("Qh", "LcpPttCp", 0);

		// VHF-C has an output device only, HF-L none
		Deck.send("Qi", "MicSelectL", 1);
		assertTrue(Master.VHFC.sDLmap.containsKey("CPTr"));
		Deck.send("Qi", "MicSelectL", 6);
		assertFalse(Master.VHFC.sDLmap.containsKey("CPTr"));
		Deck.send("Qi", "MicSelectL", 0);
	}

	@Test
	void pttTransmitsWithSidetoneAndMutesSpeakersUntilReleased() {
		Deck.send("Qi", "ReceiverSelL", Master.VLmask | Master.SPKRmask);
		Deck.send("Qh", "LcpPttCp", 1);
		assertEquals("GLARE", Master.winMain.ALPTT.getText());
		assertFalse(Deck.muted(Master.VHFL, Master.CPTr));
		// sidetoneLevel=25 comes from Deck's defaults: 20·log10(0.25) ≈ -12.04 dB.
		assertEquals(Deck.dB(25), Deck.gain(Master.CPTr, Master.CPTr), 0.01);
		assertFalse(Deck.muted(Master.CPTr, Master.CPTr));
		assertTrue(Deck.muted(Master.CPTSpkr, Master.VHFL));

		Deck.send("Qh", "LcpPttCp", 0);
		assertEquals("", Master.winMain.ALPTT.getText());
		assertTrue(Deck.muted(Master.VHFL, Master.CPTr));
		assertTrue(Deck.muted(Master.CPTr, Master.CPTr));
		assertFalse(Deck.muted(Master.CPTSpkr, Master.VHFL));
	}

	@Test
	void pttReachesOnlyPanelsListeningToTheRadioAndOwnVoiceCanBeMuted() {
		Deck.send("Qi", "ReceiverSelR", Master.VLmask);
		Master.muteOwnVoice = true;
		// SwitchesAudioL 26 shows "R/T" and transmits like PTT.
		Deck.send("Qh", "SwitchesAudioL", 26);
		assertEquals("R/T", Master.winMain.ALPTT.getText());
		assertFalse(Deck.muted(Master.FOr, Master.CPTr));
		assertEquals(Deck.dB(70), Deck.gain(Master.FOr, Master.CPTr), 0.01);
		assertTrue(Deck.muted(Master.OBSr, Master.CPTr));
		// With muteOwnVoice set, sidetone drops to -80 dB.
		assertEquals(-80, Deck.gain(Master.CPTr, Master.CPTr), 0.01);

		Deck.send("Qh", "SwitchesAudioL", 0);
		Master.muteOwnVoice = false;
		assertTrue(Deck.muted(Master.FOr, Master.CPTr));
	}

	@Test
	void pttGoesOutOnARadioNoOtherPanelListensTo() {
		// Mic index 2 is VHF-R, which the setup maps to Stub Card 3.
		Deck.send("Qi", "MicSelectR", 2);
		Deck.send("Qi", "ReceiverSelR", Master.VRmask);
		Deck.send("Qh", "LcpPttFo", 1);
		assertFalse(Deck.muted(Master.VHFR, Master.FOr));
		assertTrue(Deck.muted(Master.CPTr, Master.FOr));

		Deck.send("Qh", "LcpPttFo", 0);
		assertTrue(Deck.muted(Master.VHFR, Master.FOr));
	}
}
