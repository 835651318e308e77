/*
 * Models an audio control panel with one mixer per radio or intercom line plus headset and speaker
 * outputs, and flags for power and failure. checkFailState masks a status word for each panel
 * group and hands the result to doACPPowerUpdate, which marks the panel and its radio as failed or
 * powered, updates a status label, and then either closes the audio or rebuilds crew comms.
 * Speaker levels come from scaling each line mixer by the speaker mixer. ACPmix writes volume and
 * mute onto the source data lines that its line keeps in a map keyed by radio name.
 */
package SolvoVan;

import java.util.Iterator;

import javax.sound.sampled.SourceDataLine;
import javax.swing.JLabel;

public class ACP {

	//ACP Line Mixers
	ACPmix aVHFL   = new ACPmix();
	ACPmix aVHFC   = new ACPmix();
	ACPmix aVHFR   = new ACPmix();
	ACPmix aHFL    = new ACPmix();
	ACPmix aHFR    = new ACPmix();
	ACPmix aSATL   = new ACPmix();
	ACPmix aSATR   = new ACPmix();	
	ACPmix aNAVL   = new ACPmix();
	ACPmix aNAVR   = new ACPmix();
	ACPmix aFLT    = new ACPmix();
	ACPmix aCAB    = new ACPmix();
	ACPmix aPA     = new ACPmix();
	ACPmix aHeadset= new ACPmix();
	ACPmix aSpeaker= new ACPmix();

	public String   name;
	public Boolean fail    = false;
	public Boolean powered = true;
	
	public javax.sound.sampled.Mixer.Info  HeadsetMixerInfo; //Headset Output
    public javax.sound.sampled.Mixer.Info  SpeakerMixerInfo; //Spkr Output		
    public javax.sound.sampled.Mixer.Info  MicMixerInfo; //Mic Input
    /**
     * Starts at -1 until a microphone line is set.
     */
    public int micSelLine = -1;
	
	/**
	 * A zero masked result means failure. Each group is applied to both its radio and its speaker
	 * line, so the two fail or recover together. The override panel is tested against the observer
	 * mask, so it follows the same bits as the observer panel.
	 */
	static void checkFailState (Integer val) {

		Integer check;
	  	
		//CP-L
		check = val & Master.ACPLmask;
		doACPPowerUpdate(check, Master.CPTACP, Master.CPTr, Master.winMain.ALPower);
		doACPPowerUpdate(check, Master.CPTACP, Master.CPTSpkr, Master.winMain.ALPower);	
		
		//FO-R
		check = val & Master.ACPRMask;
		doACPPowerUpdate(check, Master.FOACP, Master.FOr, Master.winMain.ARPower);
		doACPPowerUpdate(check, Master.FOACP, Master.FOSpkr, Master.winMain.ARPower);	
		
		//OBS-L/R
		check = val & Master.ACPOBSmask;
		doACPPowerUpdate(check, Master.OBSACP, Master.OBSr, Master.winMain.ASPower);	
		doACPPowerUpdate(check, Master.OBSACP, Master.OBSSpkr, Master.winMain.ASPower);
		
		//OVRD power update
		check = val & Master.ACPOBSmask;
		doACPPowerUpdate(check, Master.OVRDACP, Master.OVRD, Master.winMain.ASPower);	
		doACPPowerUpdate(check, Master.OVRDACP, Master.OVRDSpkr, Master.winMain.ASPower);
	}	
	
	static void doACPPowerUpdate(Integer check,  ACP theACP, Radio theRadio, JLabel dialogBox ){
		
		if (check == 0) {
			theRadio.failed 	= true;		 //Radio is failed
			theACP.powered     = false;	     //ACP is failed
			System.out.println("ACP: Fail " + theACP.name);
			dialogBox.setText("FAILED");
			// In VHF-L direct mode the captain panel's lines stay open when it fails; every other
			// failure closes all of the radio's lines.
			if (!(Master.vHFLDirect && theACP==Master.CPTACP) ) {
				mySDL.closeAllSDLs(theRadio);
			};
		} else {
			theRadio.failed = false;
			theACP.powered  = true;
			
			// Recovery rebuilds crew comms for the whole panel instead of only resetting the
			// flags.
			LineSel.createCrewComms(theACP);  
			
			dialogBox.setText("OK");
		}
	}
	
	void updateSpeakerLines() {
		doSpkrLineVolume(Master.VHFL, aVHFL);
		doSpkrLineVolume(Master.VHFC, aVHFC);
		doSpkrLineVolume(Master.VHFR, aVHFR);
		doSpkrLineVolume(Master.HFL, aHFL);		
		doSpkrLineVolume(Master.HFR, aHFR);
		doSpkrLineVolume(Master.SATL, aSATL);
		doSpkrLineVolume(Master.SATR, aSATR);
		doSpkrLineVolume(Master.NAVL, aNAVL);
		doSpkrLineVolume(Master.NAVR, aNAVR);
		doSpkrLineVolume(Master.FLT,  aFLT);
		doSpkrLineVolume(Master.CAB,  aCAB);
		doSpkrLineVolume(Master.PA,   aPA);	
	
	}
	
	void doSpkrLineVolume(Radio srcRadio, ACPmix srcACPMix) {
		int adjLineVol;

		adjLineVol = (aSpeaker.volume * srcACPMix.volume) / 100;
		aSpeaker.setMixLineVolume(srcRadio, adjLineVol, srcACPMix);		
	}
	
	
	public class ACPmix {
		Radio	 aLine;
		int    volume; 
		Boolean muteState = true;
		Boolean selected  = false;
		int     	inType;
		
		void setMixLineVolume(Radio srcRadio, int vol, ACPmix srcLine){

			// The level is stored only when the source mixer is this one. It is stored before the
			// direct-mode override, so the saved level is not overwritten by 0 or 100.
			if (srcLine == this)  volume = vol;
			// Direct mode passes only VHF-L, at full volume, to the captain headset and silences
			// every other radio and mixer pairing.
			if (Master.vHFLDirect ) {
				if(srcRadio == Master.VHFL && this == Master.CPTACP.aHeadset)vol = 100;
				else vol = 0;
			}
			
			// The line's map is keyed by radio name, and the looked-up line is passed to
			// mySDL.setVolume as is.
			SourceDataLine sDL = aLine.sDLmap.get(srcRadio.name);
			mySDL.setVolume( vol, sDL);
		}
		
		/**
		 * Synchronized on this mixer, so two mute updates on the same mixer run one after the
		 * other.
		 */
		synchronized void UpdateLineMute () {
			
			boolean mutetoset;
			if (!(this == Master.CPTACP.aSpeaker) || !Master.vHFLDirect )
				mutetoset = muteState;  //always use the line's own state unless it is the CP speaker in VHF-L direct mode			
			else mutetoset = true;
			
			for (Iterator<SourceDataLine> it = aLine.sDLmap.values().iterator(); it.hasNext();) {
				SourceDataLine sDL = it.next();
				// Map entries may be null and are skipped, so only lines present in the map get
				// the mute.
				if (sDL != null) {
					 System.out.println("ACPmix: setting MUTE on: " + aLine.name + " to: " + muteState);
					 mySDL.setSDLMute(mutetoset, sDL);
				
				} 
			}
			
		}
		
		void updateLineSel(ACPmix srcACPmix, ACPmix destACPMix, Radio srcRadio) {
			
			// Nothing happens unless the destination line is already selected.
			if ( (destACPMix.selected) && (srcRadio != Master.OVRD) && (srcRadio != Master.OVRDSpkr)  ) {
				//resend on selected line automatically on updating line sel, excluding OVRD and OVRDSpkr

				destACPMix.selected = srcACPmix.selected;
				
				int dir = 1; //Audio Turning on, so activate OVRD Transmit				
				
				System.out.println("ACP: Selecting Line -  ACP: " + Master.OVRDACP.name +
						                            "  srcRadio: " + srcRadio.name + "  ACPLine:" + destACPMix.aLine.name);
				
				
				// The selection always goes through the override panel with dir 1, whichever panel
				// the mixers belong to.
				LineSel.doAudioSelection( dir, Master.OVRDACP, srcRadio, destACPMix);

			}
		}
	}
	

	
}
