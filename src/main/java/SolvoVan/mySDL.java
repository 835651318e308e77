package SolvoVan;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class mySDL {
   // =================================   SDL  Handling ====================================

	static void makeSDL(Radio destRadio, Radio srcRadio, boolean mute) {
		// Check to see if this radio has already got an SDL for it created (to stop duplicates)
		if (!destRadio.sDLmap.containsKey(srcRadio.name)) {
			// need to define the format for SDLs.
			float fFrameRate = Master.bitRate;
			// sample size is hardcoded to 16 bit signed PCM
			int nInternalBufferSize = Master.bufferSize;
			// work out the other settings for AudioFormat
			AudioFormat SDLformat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, fFrameRate, 16, 2, 4, fFrameRate, false);
			// define the SDL for this radio
			SourceDataLine sourceDataLine = null;
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, SDLformat, nInternalBufferSize);
			System.out.println("SDL: Create SDL on " + destRadio.name + " for Radio:" + srcRadio.name);
			try {
                                Mixer mixer = AudioSystem.getMixer(destRadio.outMixerInfo);
                                sourceDataLine = (SourceDataLine) mixer.getLine(info);
                                // bufferSize is in bytes.
                                sourceDataLine.open(SDLformat, nInternalBufferSize);
				sourceDataLine.start();
                                
				if (mute)
                                {
                                    setSDLMute(mute, sourceDataLine);
                                    System.out.println("SDL: Line Created and MUTE set");
                                }

				// Add to the queues.
				srcRadio.destQueue.put(destRadio.name, sourceDataLine);
				// Add to the hash of SDLs
				destRadio.sDLmap.put(srcRadio.name, sourceDataLine);

			} catch (Exception e) {
				if (sourceDataLine != null) sourceDataLine.close();
				System.out.println("SDL: **  ERROR Creating SDL on " + destRadio.name + "  " + e);
			}

		} // existing SDL
		else {
			System.out.println("SDL The source: " + srcRadio.name + " on  mixer: " + destRadio.name + " Already has an SDL");
		}

	}

	static void destroySDL(Radio destRadio, Radio srcRadio) {
		//closes and destroys the SDL used on the mixer/sdl for the source radio.

		if ((destRadio != null) && (srcRadio != null)) {
			try {
				// need to get the SDL
				SourceDataLine s = destRadio.sDLmap.get(srcRadio.name);
				// remove from the maps and the queue first, so no entry is left behind
				srcRadio.destQueue.remove(destRadio.name);
				srcRadio.destSDLmap.remove(destRadio.name);
				destRadio.sDLmap.remove(srcRadio.name);
				// drain while the line runs: a stopped line with data queued would never drain
				s.drain();
				s.stop();
				s.close();
			} catch (Exception e) {
			}
		}
	}

	static void setSDLMute(boolean mute, SourceDataLine sDL) {
		if (sDL != null) {
			// there are two ways to mute - you can set mute .. or you can set gain to 0.
			BooleanControl muteCtrl = (BooleanControl) sDL.getControl(BooleanControl.Type.MUTE);
			muteCtrl.setValue(mute);
			System.out.println("SDL: Mute set to: " + mute);
		}
	}

	static void setVolume(int vol, SourceDataLine sDL) {
		// Set the Volume
		if (sDL != null) {
			FloatControl volumeCtrl = (FloatControl) sDL.getControl(FloatControl.Type.MASTER_GAIN);
			// standard formula for converting a 0-100 volume to dB
			float GainDb = (float) (20.0 * Math.log(((vol == 0) ? Double.MIN_VALUE : vol / 100.0)) / Math.log(10.0));
			// keep the gain within the control's range
			GainDb = Math.max(GainDb, volumeCtrl.getMinimum());
			GainDb = Math.min(GainDb, volumeCtrl.getMaximum());
			// set the gain value
			volumeCtrl.setValue(GainDb);
			System.out.println("SDL: SDL found - Volume Set: In: " + vol + " converts to gain: " + GainDb);
		}
	}

	static void emptyAllSDLs() {
		// Closes ALL SDLs .
		System.out.println("SDL: ===== Emptying all SDL hashmaps for all radios =====");
		closeAllSDLs(Master.CPTr);
		closeAllSDLs(Master.CPTSpkr);
		closeAllSDLs(Master.FOr);
		closeAllSDLs(Master.FOSpkr);
		closeAllSDLs(Master.OBSr);
		closeAllSDLs(Master.OBSSpkr);
		closeAllSDLs(Master.VHFL);
		closeAllSDLs(Master.VHFC);
		closeAllSDLs(Master.VHFR);
		closeAllSDLs(Master.FLT);
		closeAllSDLs(Master.PA);
		closeAllSDLs(Master.CAB);
		closeAllSDLs(Master.HFL);
		closeAllSDLs(Master.HFR);
		closeAllSDLs(Master.SATL);
		closeAllSDLs(Master.SATR);
		closeAllSDLs(Master.NAVL);
		closeAllSDLs(Master.NAVR);
		closeAllSDLs(Master.OVRD);
		closeAllSDLs(Master.OVRDSpkr);
	}

	/**
	 * Repeats each pass until the map is empty, since destroySDL removes entries.
	 * ConcurrentHashMap iterators tolerate removal during iteration.
	 */
	static void closeAllSDLs(Radio theRadio) {
		String sr;
		String dr;
		Radio srcRadio;
		ConcurrentHashMap<String, SourceDataLine> refMap = theRadio.sDLmap;
		while (!refMap.isEmpty()) {
			Iterator<String> it = refMap.keySet().iterator();
			while (it.hasNext()) {
				sr = it.next();
				srcRadio = Master.radioMapping.get(sr);
				destroySDL(theRadio, srcRadio);
				System.out.println("SDL: sDLMap - SDL closed  from: " + srcRadio.name + " to: " + theRadio.name);
			}
		}
		// NEXT SET, with the lines still queued in destQueue, which the loop thread would move in later
		refMap = theRadio.destSDLmap;
		while (!refMap.isEmpty() || !theRadio.destQueue.isEmpty()) {
			Iterator<String> it = (refMap.isEmpty() ? theRadio.destQueue : refMap).keySet().iterator();
			while (it.hasNext()) {
				dr = it.next();
				Radio dRadio = Master.radioMapping.get(dr);
				// we call destroySDL which knocks off both sides
				destroySDL(dRadio, theRadio);
				System.out.println("SDL: destSDLMap - SDL closed  from: " + theRadio.name + " to: " + dRadio.name);
			}
		}
	}

	static void changeMuteAllSDLs(ConcurrentHashMap<String, SourceDataLine> theSDLs, boolean mutestate) {

		SourceDataLine sDL;

		// changes MUTE state of all SDLS in the given hashmap
		Iterator<SourceDataLine> it = theSDLs.values().iterator();

		while (it.hasNext()) {
			sDL = it.next();
			// set the Mute and unmute        
			mySDL.setSDLMute(mutestate, sDL);
			System.out.println("SDL: changeMuteSDLs - SDL mute set to: " + mutestate);
		}
	}
}
