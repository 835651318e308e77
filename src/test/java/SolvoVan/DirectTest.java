/*
 * Checks VHF-L direct on the captain's panel: full gain to the headset whatever the receiver
 * switch says, silence on the speaker, and normal routing and power state once direct is switched
 * off again.
 */
package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DirectTest {

	@BeforeAll
	static void connect() throws Exception {
		Deck.start();
		Deck.connect();
	}

	@Test
	void vhfLDirectPlaysVhfLFullOnTheCaptainsHeadsetOnly() {
		Deck.send("Qi", "AcpPwrBits", 7);
		// The first field, 50, is the VHF-L level; 50 % gives 20·log10(0.5) ≈ -6.02 dB, which the
		// final check expects.
		Deck.send("Qs", "RotSelAudioL", "50;50;50;50;50;50;50;50;50;50;50;50;50;0;0;0");
		Deck.send("Qi", "ReceiverSelL", Master.VLmask | Master.SPKRmask);
		Deck.send("Qh", "VhfLDirSw", 1);
		assertEquals("VHF-L DIRECT", Master.winMain.CPTAudio.getText());
		assertEquals(0, Deck.gain(Master.CPTr, Master.VHFL), 0.01);
		assertEquals(-80, Deck.gain(Master.CPTSpkr, Master.VHFL), 0.01);

		// With VHF-L deselected, direct mode still keeps the headset route.
		Deck.send("Qi", "ReceiverSelL", Master.SPKRmask);
		assertTrue(Master.CPTr.sDLmap.containsKey("VHFL"));

		Deck.send("Qh", "VhfLDirSw", 0);
		assertEquals("NORM", Master.winMain.CPTAudio.getText());
		assertFalse(Master.CPTr.sDLmap.containsKey("VHFL"));
		Deck.send("Qi", "ReceiverSelL", Master.VLmask | Master.SPKRmask);
		assertEquals(Deck.dB(50), Deck.gain(Master.CPTr, Master.VHFL), 0.01);
	}

	@Test
	void backToNormKeepsAFailedCaptainPanelFailed() {
		// The First Officer and observer bits only, so the captain's panel stays unpowered through
		// the switching.
		Deck.send("Qi", "AcpPwrBits", Master.ACPRMask | Master.ACPOBSmask);
		Deck.send("Qh", "VhfLDirSw", 1);
		Deck.send("Qh", "VhfLDirSw", 0);
		assertEquals("FAILED", Master.winMain.ALPower.getText());
		assertFalse(Master.CPTACP.powered);
	}
}
