/*
 * Drives the panel logic by sending named simulator values through Deck, then checks what each
 * panel (ACP) now holds, the main window's labels and the gain each mixer line gets. Every test
 * shares the single start and connect made in connect() and the static state in Master, so a later
 * send only changes the values it carries.
 */
package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PanelTest {

	/**
	 * Runs once for the class, and VHF-L and the speaker are selected on the captain's panel so
	 * that the gain checks have a live line to measure.
	 */
	@BeforeAll
	static void connect() throws Exception {
		Deck.start();
		Deck.connect();
		Deck.send("Qi", "ReceiverSelL", Master.VLmask | Master.SPKRmask);
	}

	@Test
	void volumesSetEachLineInFieldOrderAndTheNavCaption() {
		// The sixteen fields are ten line volumes in panel order, then the speaker volume (60),
		// NAV-L, NAV-R, and three nav codes that the caption below shows as VOR-L, B and MKR.
		Deck.send("Qs", "RotSelAudioL", "80;21;22;23;24;25;26;27;28;29;60;31;32;0;1;3");
		ACP cpt = Master.CPTACP;
		int[] lines = {cpt.aVHFL.volume, cpt.aVHFC.volume, cpt.aVHFR.volume, cpt.aFLT.volume, cpt.aCAB.volume, cpt.aPA.volume, cpt.aHFL.volume, cpt.aHFR.volume,
				cpt.aSATL.volume, cpt.aSATR.volume, cpt.aNAVL.volume, cpt.aNAVR.volume, cpt.aSpeaker.volume};
		// The speaker comes last in this array, so 60 follows 31 and 32 here, while the label
		// below keeps the order of the fields.
		assertEquals("[80, 21, 22, 23, 24, 25, 26, 27, 28, 29, 31, 32, 60]", java.util.Arrays.toString(lines));
		assertEquals(" | 80 | 21 | 22 | 23 | 24 | 25 | 26 | 27 | 28 | 29 | 60 | 31 | 32", Master.winMain.ALVol.getText());
		assertEquals("  VOR-L   | B |   MKR  ", Master.winMain.ALNav.getText());
		assertEquals(Deck.dB(80), Deck.gain(Master.CPTr, Master.VHFL), 0.01);
		// The speaker gain scales the line volume by the speaker volume: 80 x 60 / 100 = 48.
		assertEquals(Deck.dB(48), Deck.gain(Master.CPTSpkr, Master.VHFL), 0.01);
	}

	@Test
	void speakerLevelTruncatesAndUnknownNavCodesAreMarked() {
		Deck.send("Qs", "RotSelAudioL", "50;0;0;0;0;0;0;0;0;0;33;0;0;4;3;4");
		// 50 x 33 / 100 = 16.5, and the fraction is dropped to give 16.
		assertEquals(Deck.dB(16), Deck.gain(Master.CPTSpkr, Master.VHFL), 0.01);
		// Each position has its own code table: 3 reads MKR in the last field but is unmarked here
		// in the middle one, and 4 is unknown in both outer fields.
		assertEquals(" ** NFI! **  ** NFI! **  ** NFI! ** ", Master.winMain.ALNav.getText());
		Deck.send("Qs", "RotSelAudioL", "0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0");
		// Volume 0 is expected to give -80 dB, the bottom of the stub gain control's range.
		assertEquals(-80, Deck.gain(Master.CPTr, Master.VHFL), 0.01);
	}

	@Test
	void zeroFrequencyFailsTheRadioAndListsIt() {
		// Only the second and fourth fields are zero, and the fail list is expected to name VHFC
		// and HFL, each followed by a space.
		Deck.send("Qs", "FreqsAntenna", "118.10;0;121.50;0;11.27");
		assertEquals("118.10 | 0 | 121.50 | 0 | 11.27", Master.winMain.Freqs.getText());
		assertEquals("VHFC HFL ", Master.winMain.FailList.getText());
		assertTrue(Master.VHFC.failed && Master.HFL.failed);
		assertFalse(Master.VHFL.failed);
		// Non-zero values in all five fields clear both failures and empty the list.
		Deck.send("Qs", "FreqsAntenna", "118.10;122.80;121.50;8.90;11.27");
		assertEquals("", Master.winMain.FailList.getText());
		assertFalse(Master.VHFC.failed || Master.HFL.failed);
	}

	@Test
	void powerFailsAndRestoresEachPanelAndLinksTheCrew() {
		// With all three power bits set, the crew receivers link to one another, but FO's link
		// from CPT is expected to start muted.
		Deck.send("Qi", "AcpPwrBits", Master.ACPLmask | Master.ACPRMask | Master.ACPOBSmask);
		assertEquals("OK OK OK", Master.winMain.ALPower.getText() + " " + Master.winMain.ARPower.getText() + " " + Master.winMain.ASPower.getText());
		assertTrue(Master.FOr.sDLmap.containsKey("CPTr") && Master.OBSr.sDLmap.containsKey("CPTr") && Master.CPTr.sDLmap.containsKey("FOr"));
		assertTrue(Deck.muted(Master.FOr, Master.CPTr));

		// Only the right panel stays powered, so CPTr loses every link and FOr drops CPTr but
		// keeps its own FOr entry.
		Deck.send("Qi", "AcpPwrBits", Master.ACPRMask);
		assertEquals("FAILED OK FAILED", Master.winMain.ALPower.getText() + " " + Master.winMain.ARPower.getText() + " " + Master.winMain.ASPower.getText());
		assertFalse(Master.CPTACP.powered || Master.OBSACP.powered);
		assertTrue(Master.CPTr.sDLmap.isEmpty());
		assertFalse(Master.FOr.sDLmap.containsKey("CPTr"));
		assertTrue(Master.FOr.sDLmap.containsKey("FOr"));
	}

	@Test
	void interphoneSwitches() {
		// The service switch also drives FLT's failed flag, which is set when the switch is off,
		// while the cargo switch is checked only through the cabin label.
		Deck.send("Qh", "IntPhoSwServ", 1);
		assertEquals("ON", Master.winMain.INTServ.getText());
		assertFalse(Master.FLT.failed);
		Deck.send("Qh", "IntPhoSwServ", 0);
		assertEquals("OFF", Master.winMain.INTServ.getText());
		assertTrue(Master.FLT.failed);
		Deck.send("Qh", "IntPhoSwCargo", 1);
		assertEquals("ON", Master.winMain.INTCabin.getText());
		Deck.send("Qh", "IntPhoSwCargo", 0);
		assertEquals("OFF", Master.winMain.INTCabin.getText());
	}
}
