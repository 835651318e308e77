/*
 * Checks receiver selection from the mask sent for each panel through to what it changes: the
 * receive label, the links kept in each receiver's sDLmap, the radio's audio loop and the audio
 * written to a stub sound card. Every test shares the single start and connect made in connect().
 */
package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import javax.sound.sampled.TargetDataLine;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReceiverTest {

	@BeforeAll
	static void connect() throws Exception {
		Deck.start();
		Deck.connect();
	}

	@Test
	void selectedRadioPlaysOnHeadsetAndSpeaker() throws Exception {
		Deck.send("Qs", "RotSelAudioL", "80;50;50;50;50;50;50;50;50;50;60;50;50;0;0;0");
		// The file is removed so that the tone count below only sees audio written after this
		// select.
		Files.deleteIfExists(Path.of("Stub Card 1.raw"));
		Deck.send("Qi", "ReceiverSelL", Master.VLmask | Master.SPKRmask);
		assertEquals(" VHF-L ", Master.winMain.ALReceive.getText());
		assertFalse(Deck.muted(Master.CPTSpkr, Master.VHFL));
		// Polls until about 6400 of card 3's 900 Hz tone (3 x 300 Hz) is counted in Stub Card 1's
		// output, and a read error such as a file not yet written counts as not yet.
		Deck.waitFor(() -> {
			try {
				Map<Long, Integer> tones = Deck.tones("Stub Card 1");
				return Math.abs(tones.getOrDefault(900L, 0) - 6400) < 100;
			} catch (Exception e) {
				return false;
			}
		});

		// Mask 0 clears the label and removes VHFL from both the headset and the speaker links.
		Deck.send("Qi", "ReceiverSelL", 0);
		assertEquals("", Master.winMain.ALReceive.getText());
		assertFalse(Master.CPTr.sDLmap.containsKey("VHFL"));
		assertFalse(Master.CPTSpkr.sDLmap.containsKey("VHFL"));
	}

	@Test
	void radioLoopEndedByAnErrorFreesItsLineAndStartsAgainOnTheNextSelect() throws Exception {
		// Interrupting the loop thread ends it as an error would, and the test expects the loop to
		// close its capture line on the way out and a deselect and reselect to start a new live
		// thread.
		Deck.send("Qi", "ReceiverSelL", Master.VLmask);
		LoopAudio loop = Master.VHFL.loopThread;
		TargetDataLine capture = Master.VHFL.originTDL;
		loop.interrupt();
		loop.join(10000);
		assertFalse(capture.isOpen());
		Deck.send("Qi", "ReceiverSelL", 0);
		Deck.send("Qi", "ReceiverSelL", Master.VLmask);
		assertTrue(Master.VHFL.loopThread.isAlive());
	}

	@Test
	void eachMaskSelectsItsRadioAndTheSpeakerBitUnmutes() {
		// Called directly with panel 1, each mask bit selects one radio, and the label lists them
		// in panel order. The speaker stays muted unless SPKRmask is set, and a new mask replaces
		// the whole selection.
		LineSel.OutSelect(Master.VCmask | Master.HFRmask | Master.NAVLmask, 1, Master.FOACP);
		assertEquals(" VHF-C  HF-R  NAV-L ", Master.winMain.ARReceive.getText());
		assertTrue(Master.FOACP.aVHFC.selected && Master.FOACP.aHFR.selected && Master.FOACP.aNAVL.selected);
		assertFalse(Master.FOACP.aVHFL.selected || Master.FOACP.aHFL.selected || Master.FOACP.aNAVR.selected);
		assertTrue(Master.FOACP.aSpeaker.muteState);
		LineSel.OutSelect(Master.SPKRmask, 1, Master.FOACP);
		assertFalse(Master.FOACP.aSpeaker.muteState);
		assertFalse(Master.FOACP.aVHFC.selected);
	}

	@Test
	void deselectKeepsTheRadioTheMicIsOn() {
		// With FO's mic on the radio that the deselect still keeps, FOr keeps VHFL after a
		// deselect, while the observer, whose mic was not set here, loses it.
		Deck.send("Qi", "MicSelectR", 0);
		Deck.send("Qi", "ReceiverSelR", Master.VLmask);
		Deck.send("Qi", "ReceiverSelR", 0);
		assertTrue(Master.FOr.sDLmap.containsKey("VHFL"));
		Deck.send("Qi", "ReceiverSelC", Master.VLmask);
		assertTrue(Master.OBSr.sDLmap.containsKey("VHFL"));
		Deck.send("Qi", "ReceiverSelC", 0);
		assertFalse(Master.OBSr.sDLmap.containsKey("VHFL"));
	}

	@Test
	void radioDeselectedAtOnceLeavesNoLineForDisconnect() throws Exception {
		// The select is posted and then cancelled at once, so the radio may be dropped before it
		// has a line; disconnect must still finish within ten seconds, and the following connect
		// restores the session for the other tests.
		Deck.post("Qi", "ReceiverSelL", Master.VLmask | Master.SPKRmask);
		Deck.send("Qi", "ReceiverSelL", 0);
		assertTimeoutPreemptively(Duration.ofSeconds(10), Deck::disconnect);
		assertEquals("Connect", Master.winMain.Connection.getText());
		assertEquals(" - ", Master.winMain.ALReceive.getText());
		Deck.connect();
	}
}
