package SolvoVan;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.SourceDataLine;

/**
 * Static routines for the mic selector, the observer override and PTT routing between the crew
 * ACPs and the radios.
 */
public class MicSel {


//====  Microphone Selector ===

public void MicSet() {

}
//////////////////////////////////////////////////////////////////////////////////////////////////

public static void micDescription (int line, int acpIndex) {
	// line is the mic selector index (0..9, or -1 for OFF). acpIndex must be 0 (CPT), 1 (F/O), 2
	// (OBS) or 3 (OVRD), because theACP is dereferenced below without a null check.
	String outText = "";
	ACP theACP = null;
	Radio RadioSel = null;
	Radio RadioSrc = null;
/*
 * muting/unmuting lines
 */
	switch (acpIndex){		
	case 0: theACP = Master.CPTACP; RadioSrc = Master.CPTr;
		break;
	case 1: theACP = Master.FOACP; RadioSrc = Master.FOr;
		break;
	case 2: theACP = Master.OBSACP; RadioSrc = Master.OBSr;
		break;
	case 3: theACP = Master.OVRDACP; RadioSrc = Master.OVRD;
		break;
	default: break;
	}
	ACP.ACPmix srcLine = null;
	RadioSel = getCaseRadioSel(line);		/* Select destination radio - null if -1	*/
	// Index 10..12 gives an ACP line but no radio, so RadioSel is null and the name read below
	// throws.
	srcLine = getACPSelLine(line, theACP);	/* Select ACP destination line - null if -1 */
/*
 *	Remove mappings of the old mic
 */
	if (theACP.micSelLine != -1 ) {  // there is an existing mic selection
		// There is an old mic, so find its config and remove existing old mic mappings
		Radio currentRadioSel = getCaseRadioSel(theACP.micSelLine);
		// The route from the mic to the old radio goes at once, so OFF or a radio with no device
		// leaves none behind; doMicSelection makes the new one.
		mySDL.destroySDL(currentRadioSel, RadioSrc);
		// The old radio's headset and speaker lines are kept when the same line is chosen again or
		// while that line is still selected for listening. Destroying them then would cut audio the
		// ACP still receives.
		ACP.ACPmix currentSrcLine = getACPSelLine(theACP.micSelLine,theACP);
// if currentSrcLine.selected then the line is still selected and its mappings are kept.
		if (theACP.micSelLine !=line && ! currentSrcLine.selected ){
			mySDL.destroySDL(theACP.aHeadset.aLine, currentRadioSel);
			mySDL.destroySDL(theACP.aSpeaker.aLine, currentRadioSel);
		}
	}
/*
 *	Activate new source(s) 
 */
	if (line != -1 ) {		/* mic selected - create new mappings. If line == -1 then mic set to OFF	*/
		System.out.println("MicSet: On " + theACP.name + " select line by MIC sel: " + RadioSel.name);	
		LineSel.doAudioSelection(-1, theACP, RadioSel, srcLine);
		// The route is built only when both ends have a mixer device. The choice is still recorded
		// and displayed when they don't.
		if ( theACP.MicMixerInfo != null && RadioSel.outMixerInfo != null ){
			System.out.println("MicSet: New MIC SDL from " + RadioSrc.name + " to: " + RadioSel.name);
			doMicSelection(RadioSrc, RadioSel); // creates SDLs and audio monitor TDLs
			}
		theACP.micSelLine = line;
		outText = RadioSel.displayName;	// the mic source
		}
	else {
		outText = "";	// setting the mic to off, so clear the display.
		theACP.micSelLine = line;
		}
	
	// OVRD (3) has no display label, so its text is dropped.
	switch (acpIndex){		
	case 0: Master.winMain.ALMic.setText(outText);  // CPT
			break;
	case 1: Master.winMain.ARMic.setText(outText);  // F/O
			break;
	case 2: Master.winMain.ASMic.setText(outText);   // OBS
			break;
	default: break;
	}
	return;
}


////////////////////////////////////////////////////////////////////////////////////////////////////////

public static void overrideCPT(int state) {	//subroutines

	// state 0 returns the captain to NORM and 1 selects VHF-L DIRECT. Nothing happens unless
	// allowCPTVHFDirect is set.
	if ( Master.allowCPTVHFDirect) {
		if ( state == 0 ) {
			System.out.println("MicSel:  --- VHFL DCT to NORM ---");
			Master.winMain.CPTAudio.setText("NORM");
			Master.vHFLDirect = false;
			
			int powerset;
			if (Master.CPTACP.powered==false){
				powerset = 0;
			}else{
				powerset = 1;
			}
			ACP.doACPPowerUpdate(powerset, Master.CPTACP, Master.CPTr, Master.winMain.ALPower);		// re-apply the Capt ACP power state

			// If the OBS override was on CAPT (-1), or was held at -2 while VHF-L direct was on,
			// the captain override is applied again instead of restoring the captain lines here.
			if ( Master.obsOverride == -2 || Master.obsOverride == -1 ) {
				Master.obsOverride = -1;
				MicSel.overrideOBS(-1);
			}else{
				Master.CPTACP.aSpeaker.UpdateLineMute();
				LineSel.updateAllLineSelect(Master.CPTACP);
				Master.CPTACP.aHeadset.setMixLineVolume(Master.VHFL, Master.CPTACP.aVHFL.volume, Master.CPTACP.aHeadset); // sets gain value for VHFL stream to headset
				Master.CPTACP.updateSpeakerLines();
			}

		}else{	// state =1
			System.out.println("MicSel: *** VHFL DCT  ***");
			Master.winMain.CPTAudio.setText("VHF-L DIRECT");
			Master.vHFLDirect = true;  //CPT vhfl is now direct to psx
			// -2 marks the captain override as held, so leaving direct mode restores it (see the
			// NORM branch).
			if ( Master.obsOverride == -1){		// override was used for capt
				Master.obsOverride = 0;
				Master.obsOverride = -2;
				try {
		 			// Spins until the OVRD LoopAudio thread ends. A null loopThread means no thread
		 			// exists; the exception is caught and treated as finished.
		 			while ( Master.OVRD.loopThread.isAlive()) {	
		 				System.out.println("MicSel: Waiting for LoopAudio thread to finish for: OVRD");
		 				}
				} catch ( NullPointerException ex ){}
			}
		// refresh the captain's lines, then select VHFL directly
			ACP theACP= Master.CPTACP;
			LineSel.updateAllLineSelect(theACP);
			LineSel.doAudioSelection(-1, theACP, Master.VHFL, theACP.aVHFL);
		}
	}
	return;
}
////////////////////////////////////////////////////////////////////////////////////////////////////////
public static void overrideOBS(int state) {
	// override is activated
	// All of the lines get mapped between the overridden ACP and the OVRD ACP.
	if (Master.allowOBSOverride ){
		Radio oldRadio = null;
		Radio oldSpkrRadio = null;
		ACP oldACP = null;
		// state -1 is CAPT, 0 is NORM and 1 is F/O. It is stored first because PTT and
		// doMicSelection branch on obsOverride.
		Master.obsOverride = state;		// tell all of the routines what you want to do
		if ( state == -1 ) {
			Master.winMain.OBSAudio.setText("CAPT");
			oldRadio = Master.CPTr;
			oldSpkrRadio = Master.CPTSpkr;
			oldACP = Master.CPTACP;
		}else if ( state == 0 ){
			Master.winMain.OBSAudio.setText("NORM");
		}else{	// state == 1
			Master.winMain.OBSAudio.setText("F/O");
			oldRadio = Master.FOr;
			oldSpkrRadio = Master.FOSpkr;
			oldACP = Master.FOACP;
		}		
		// && binds tighter than ||, so F/O always moves and CAPT moves only when VHF-L direct is
		// off. For NORM the old references stay null and nothing further is done.
		if ( state == 1 || state == -1 && ! Master.vHFLDirect ) {
// close the old radio's SDLs
		mySDL.closeAllSDLs(oldRadio);		
		mySDL.closeAllSDLs(oldSpkrRadio);
		try {
 			while ( oldRadio.loopThread.isAlive()) {	
				System.out.println("MicSel: Waiting for LoopAudio thread to finish for: " + oldRadio.name);
 				}
		} catch ( NullPointerException ex ){}
		
// put old radio lines into new OVRD radio and OVRD's ACP		
		Master.OVRDACP.HeadsetMixerInfo = oldACP.HeadsetMixerInfo;
		// Mixer devices move from the overridden ACP and radios to OVRD. Nulling the originals
		// makes the inMixerInfo checks in PTT and doMicSelection skip the overridden radio.
		Master.OVRDACP.SpeakerMixerInfo = oldACP.SpeakerMixerInfo;
		Master.OVRDACP.MicMixerInfo = oldACP.MicMixerInfo;
		Master.OVRD.inMixerInfo = oldRadio.inMixerInfo;
		Master.OVRD.outMixerInfo = oldRadio.outMixerInfo;
		Master.OVRDSpkr.outMixerInfo = oldSpkrRadio.outMixerInfo;
// wipe out the old ones		
		oldRadio.inMixerInfo = null;
		oldRadio.outMixerInfo = null;
		oldSpkrRadio.outMixerInfo = null;
/*
 * Now set up the crew intercom for the OVRD ACP.
 */
		LineSel.createCrewComms(Master.OVRDACP);
		Master.OVRDACP.aHeadset.selected = true;
/*
 *  Now spawn the OBS Audio monitor thread.
 */
		  ObsOverride obsThread = new ObsOverride();
	      obsThread.start();
	      obsThread.setName("obsOverrideWatch"); 
		}
	}
	return;	
}
////////////////////////////////////////////////////////////////////////////////////////////////////////
public static void PTT(int QIndex, int code ) {

	
	Radio txRadio = null;
	ACP txACP = null;
	// code 27 is INT and forces micSel 3 (FLT). code 26 is R/T and uses the ACP's own mic
	// selection. VHF-L direct forces 0 (VHF-L) for the captain.
	int micSel = 0;		/* Destination for MIC source */
	if ( QIndex == Master.netThread.myLexicon.lcpPttCp.getValue()  ) {	/* from Lexicon file */
		txRadio = Master.CPTr;
		txACP = Master.CPTACP;
		if (Master.vHFLDirect == true ) {
			micSel = 0;  // VHF-L direct: mic goes to VHF-L			
		}else{
			micSel = Master.CPTACP.micSelLine;
		}
		Master.winMain.ALPTT.setText("GLARE");
	}else if ( QIndex == Master.netThread.myLexicon.lcpPttFo.getValue() ) {
		txRadio = Master.FOr;
		txACP = Master.FOACP;
		micSel = Master.FOACP.micSelLine;
		Master.winMain.ARPTT.setText("GLARE");
	}else if ( QIndex == Master.netThread.myLexicon.switchesAudioL.getValue() ) {
		txRadio = Master.CPTr;
		txACP = Master.CPTACP;
		if ( code == 27){
			Master.winMain.ALPTT.setText("INT");
			micSel = 3;
		}else if (code == 26){
			Master.winMain.ALPTT.setText("R/T");		
			if (Master.vHFLDirect == true ) {
				micSel = 0;  // VHF-L direct: mic goes to VHF-L			
			}else{
				micSel = Master.CPTACP.micSelLine;
			}
		}
	}else if ( QIndex == Master.netThread.myLexicon.switchesAudioC.getValue() ){	/* if obsOverride active, use Master.OVRD radio */
		// Any non-zero obsOverride, including -2, routes the OBS switch through OVRD.
		if ( Master.obsOverride == 0){
			txRadio = Master.OBSr;
			txACP = Master.OBSACP;
			if ( code == 27){
				Master.winMain.ASPTT.setText("INT");
				micSel = 3;
			}else if (code == 26){	
				Master.winMain.ASPTT.setText("R/T");		
				micSel = Master.OBSACP.micSelLine;
			}
		}else{		
			txRadio = Master.OVRD;
			txACP = Master.OVRDACP;
			if ( code == 27){
				Master.winMain.ASPTT.setText("INT");
				micSel = 3;
			}else if (code == 26){
				Master.winMain.ASPTT.setText("R/T");
				micSel = Master.OVRDACP.micSelLine;
			}
		}
	}else if ( QIndex == Master.netThread.myLexicon.switchesAudioR.getValue() ) {
		txRadio = Master.FOr;
		txACP = Master.FOACP;
		if ( code == 27){
			Master.winMain.ARPTT.setText("INT");
			micSel = 3;
		}else if (code == 26){
			Master.winMain.ARPTT.setText("R/T");
			micSel = Master.FOACP.micSelLine;
		}
	}
/*
 * PTT pressed: unmute the transmitting radio's SDLs, otherwise mute them
 */
	if  ((( QIndex == Master.netThread.myLexicon.lcpPttCp.getValue() || QIndex == Master.netThread.myLexicon.lcpPttFo.getValue() )
			&& code > 0  || code > 25) && txRadio != null  ) {
		
		// Reached for an LCP PTT with code > 0, or for any code above 25 (26 or 27), when a radio
		// was matched. Everything else counts as release.
		System.out.println("MicSel: PTT detected on: " + txACP.name);		
		
		// All speaker outputs are muted while transmitting. On release they are restored through
		// UpdateLineMute.
		Master.CPTSpkr.muteAllSDLs(true);
		Master.FOSpkr.muteAllSDLs(true);
		Master.OBSSpkr.muteAllSDLs(true);
		Master.OVRDSpkr.muteAllSDLs(true);
		
		ConcurrentHashMap<String, SourceDataLine> refMap = txRadio.destSDLmap;
		Iterator<String> it;
		Radio dRadio = null;
		ACP dACP = null;
		SourceDataLine sDL = null;
		// A radio with no input device has nothing to send.
		if ( ! refMap.isEmpty() &&  txRadio.inMixerInfo != null){
			for (it =  refMap.keySet().iterator(); it.hasNext();) {
				String destRadio = it.next();
				dRadio = Master.radioMapping.get(destRadio);
				dACP = null;
				if ( dRadio == Master.FOr){
					dACP = Master.FOACP;
				}else if ( dRadio == Master.CPTr){			
					dACP = Master.CPTACP;	
				}else if ( dRadio == Master.OBSr ){
					dACP = Master.OBSACP;
				}else if ( dRadio == Master.OVRD ){
					dACP = Master.OVRDACP;
				}
				ACP.ACPmix dACPline = null;
				if (dACP != null ){
					dACPline = getACPSelLine(micSel,dACP);
				}
				// A route is unmuted when the destination isn't a crew ACP, or it has the same mic
				// selection, or it listens to that line, or it is the transmitting ACP. With the mic
				// OFF there is no line, so only the last holds.
				if (dACP == null || dACPline != null && ((dACP.micSelLine == micSel) || dACPline.selected)  || dACP == txACP) {
					sDL = refMap.get(destRadio);
					// The transmitter's own route carries sidetone at sidetoneLevel, or 0 when own
					// voice is muted. Other routes use the listener's line volume.
					if (dRadio == txRadio  ) {
						if ( ! Master.muteOwnVoice) {
							mySDL.setVolume(Master.sidetoneLevel,sDL);
						}else{
							mySDL.setVolume(0,sDL);
						}
					}else if (dACP != null){			
						mySDL.setVolume(dACPline.volume,sDL);
					}
					mySDL.setSDLMute(false,sDL);
					System.out.println("MicSel: unMute SDL from: " + txRadio.name + " to: " + destRadio);
				}
			}
		}
		
		
	// if switch returns to pos 0 then mute call
			}else{
				// txRadio is null only when QIndex matched no known control.
				if (txRadio != null) {
					mySDL.changeMuteAllSDLs(txRadio.destSDLmap,true);
				}
		// restore the speaker line mutes
				Master.CPTACP.aSpeaker.UpdateLineMute();  
				Master.FOACP.aSpeaker.UpdateLineMute(); 
				Master.OBSACP.aSpeaker.UpdateLineMute();
				Master.OVRDACP.aSpeaker.UpdateLineMute();
				System.out.println("MicSel: PTT released");
				// All three PTT labels are cleared, not just the one released.
				Master.winMain.ALPTT.setText("");
				Master.winMain.ARPTT.setText("");
				Master.winMain.ASPTT.setText("");
				}

	return;
}
///////////////////////////////////////////////////////////////////////////////////////////////////
static Radio getCaseRadioSel (int index){
    // Mic selector index 0..9 maps to a radio. Anything else, including -1, gives null.
    Radio RadioSel = null;
	switch (index){
	case 0: RadioSel = Master.VHFL;
		break;
	case 1: RadioSel = Master.VHFC;
		break;
	case 2: RadioSel = Master.VHFR;		
		break;
	case 3: RadioSel = Master.FLT;
		break;
	case 4: RadioSel = Master.CAB;
		break;
	case 5: RadioSel = Master.PA;
		break;
	case 6: RadioSel = Master.HFL;
		break;
	case 7: RadioSel = Master.HFR;
		break;
	case 8: RadioSel = Master.SATL;
		break;
	case 9: RadioSel = Master.SATR;		
		break;
	default: RadioSel = null;
		break;	
	}
	return RadioSel;
}
///////////////////////////////////////////////////////////////////////////////////////////////////
static ACP.ACPmix getACPSelLine (int index, ACP theACP){
    // 0..9 follow the same order as getCaseRadioSel. 10 is the speaker, and 11 and 12 are NAV
    // lines that have no radio.
    ACP.ACPmix srcLine = null;
	switch (index){
	case 0: srcLine = theACP.aVHFL;
		break;
	case 1: srcLine = theACP.aVHFC;
		break;
	case 2: srcLine = theACP.aVHFR;			
		break;
	case 3: srcLine = theACP.aFLT;
		break;
	case 4: srcLine = theACP.aCAB;
		break;
	case 5: srcLine = theACP.aPA;
		break;
	case 6: srcLine = theACP.aHFL;
		break;
	case 7: srcLine = theACP.aHFR;			
		break;
	case 8: srcLine = theACP.aSATL;
		break;
	case 9: srcLine = theACP.aSATR;
		break;
	case 10: srcLine = theACP.aSpeaker;
		break;
	case 11: srcLine = theACP.aNAVL;
		break;
	case 12: srcLine = theACP.aNAVR;
		break;
	default: srcLine = null;
		break;	
	}
	return srcLine;
}
///////////////////////////////////////////////////////////////////////////////////////////////////
static void doMicSelection (Radio srcRadio, Radio destRadio ) {
/*
 * create mic selection mapping/audio route; micDescription has removed the old one
 */
/*
 * Create the selected audio route, then start the audio monitor TDL unless the OBS is in normal mode
 */
	if ( srcRadio.inMixerInfo != null && destRadio.outMixerInfo != null ){
		System.out.println("MicSet: Create MIC mapping from " + srcRadio.name + " to " + destRadio.name);
		mySDL.makeSDL(destRadio,srcRadio,true);
	}
	// obsOverride of -2 also counts as active here.
	if ( srcRadio.inMixerInfo != null && Master.obsOverride != 0 && srcRadio != Master.OBSr) {
		srcRadio.startTDL();
	}
	
}
}
