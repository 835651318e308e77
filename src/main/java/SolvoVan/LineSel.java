/*
 * Applies audio panel messages to the mixer routing and the main window captions. UpdateVol parses
 * a delimited volume message into per-line headset and speaker volumes plus a nav caption.
 * OutSelect tests a selection bitmask against the Master masks and passes each line to
 * doAudioSelection, which creates or destroys SDLs through mySDL and starts the radio's capture
 * loop. doAudioSelection appends to the static Outstring, and only OutSelect clears it before its
 * pass. createCrewComms links crew stations to each other through checkThenCallSDLs, which checks
 * mixer presence and power first.
 */
package SolvoVan;

public class LineSel {
    /**
     * Receive caption text: each selected radio's displayName is appended by doAudioSelection, and
     * only OutSelect resets it, so calls made through updateAllLineSelect keep adding to the
     * previous text.
     */
    static String Outstring;
    static int ACPSel;
    
    /**
     * Parameter a picks the caption set: 0, 1 or 2 write the AL, AR or AS labels, and any other
     * value updates the mixer volumes but no caption. The input string is returned unchanged.
     */
    public static String UpdateVol(String volList, int a, ACP theACP) {
        System.out.println("OutSet: Setting Volume on valid SDLs for ACP "+a);
        String ACPout="";
        String navL = "";
        String navC = "";
        String navR = "";
        // Runs of ';' and '=' count as one delimiter, so "V=50;60" splits into ["V","50","60"].
        // Index 0 is the leading token and is never read, which is why the loop starts at 1.
        String delims = "[;=]+";
        String[] LQarray = volList.split(delims);
        // Field 11 sets the speaker master level before the loop so the speaker scaling below uses
        // this message's value; it is no line volume. The message needs at least 17 fields after
        // splitting, and fields 1 to 16 must be integers, or this method throws.
        int spkrval = Integer.parseInt(LQarray[11]);
        theACP.aSpeaker.volume = spkrval;
        Radio theRadio = null;
        ACP.ACPmix srcLine = null;
        int theval=0;
        // Fields 1 to 10, 12 and 13 are line volumes, and fields 14 to 16 pick the nav caption parts.
        for(int r=1;r<17;r++) {
            theval = Integer.parseInt(LQarray[r]);
            switch(r) {
                case 1: theRadio = Master.VHFL; srcLine=theACP.aVHFL; break;
                case 2: theRadio = Master.VHFC; srcLine=theACP.aVHFC; break;
                case 3: theRadio = Master.VHFR; srcLine=theACP.aVHFR; break;
                case 4: theRadio = Master.FLT; srcLine=theACP.aFLT; break;
                case 5: theRadio = Master.CAB; srcLine=theACP.aCAB; break;
                case 6: theRadio = Master.PA; srcLine=theACP.aPA; break;
                case 7: theRadio = Master.HFL; srcLine=theACP.aHFL; break;
                case 8: theRadio = Master.HFR; srcLine=theACP.aHFR; break;
                case 9: theRadio = Master.SATL; srcLine=theACP.aSATL; break;
                case 10: theRadio = Master.SATR; srcLine=theACP.aSATR; break;
                case 12: theRadio = Master.NAVL; srcLine=theACP.aNAVL; break;
                case 13: theRadio = Master.NAVR; srcLine=theACP.aNAVR; break;
                // From r=14 theRadio and srcLine still hold NAVR, and the r<14 guards below
                // keep that stale pair from being used.
                case 14: {
                    switch (theval) {
                        case 0: navL="  VOR-L  "; break;
                        case 1: navL="  VOR-R  "; break;
                        case 2: navL="  ADF-L  "; break;
                        case 3: navL="  ADF-R  "; break;
                        // Any code outside 0 to 3 shows the marker text instead of a source name;
                        // fields 15 and 16 do the same outside their ranges.
                        default: navL=" ** NFI! ** "; break;
                    }
                    break;
                }
                case 15: {
                    switch (theval) {
                        case 0: navC=" | V | "; break;
                        case 1: navC=" | B | "; break;
                        case 2: navC=" | R | "; break;
                        default: navC=" ** NFI! ** "; break;
                    }
                    break;
                }
                case 16: {
                    switch (theval) {
                        case 0: navR="  ILS-L  "; break;
                        case 1: navR="  ILS-C  "; break;
                        case 2: navR="  ILS-R  "; break;
                        case 3: navR="  MKR  "; break;
                        default: navR=" ** NFI! ** "; break;
                    }
                    break;
                }
                // Only r=11 reaches this branch, since every other value from 1 to 16 has a case.
                // The speaker master was already applied before the loop, so nulling theRadio
                // keeps it from being treated as a line volume.
                default:theRadio = null;
            }
            // Update the headset and speaker line volumes
            if (theRadio!=null&&r<14) {
                // Storing the value on the ACP line lets doAudioSelection reapply the same level
                // when the line is selected again.
                srcLine.volume=theval;
                theACP.aHeadset.setMixLineVolume(theRadio, srcLine.volume, srcLine);
                int adjlinevol = theACP.aSpeaker.volume * srcLine.volume / 100;
                theACP.aSpeaker.setMixLineVolume(theRadio, adjlinevol, srcLine);
            }
            if(r<14) {
                // Field 11 also passes r<14, so the caption shows 13 values, with the speaker
                // master in eleventh place. It looks like " | 50 | 60 | ...".
                ACPout+=" | "+theval;
            }

        }
        switch(a) {
            case 0: Master.winMain.ALNav.setText(navL+navC+navR); Master.winMain.ALVol.setText(ACPout); break;
            case 1: Master.winMain.ARNav.setText(navL+navC+navR); Master.winMain.ARVol.setText(ACPout); break;
            case 2: Master.winMain.ASNav.setText(navL+navC+navR); Master.winMain.ASVol.setText(ACPout); break;
        }
        return(volList);
    }
    
    /**
     * Each Master mask is ANDed with val, and any nonzero result counts as selected. The result is
     * never -1 here, so selection flags are always written. val is returned unchanged, and a picks
     * the Receive caption the same way as in UpdateVol.
     */
    public static int OutSelect(int val, int a, ACP theACP) {
        System.out.println("OutSel: Line selection on "+theACP.name);
        // Cleared first so the caption lists only the radios selected by this val.
        Outstring="";
        int check;
        Radio theRadio = null;
        ACP.ACPmix srcLine = null;
        check = val & Master.VLmask;
        theRadio = Master.VHFL;
        srcLine = theACP.aVHFL;
        doAudioSelection(check, theACP, theRadio, srcLine);
        
        check = val & Master.VCmask;
        theRadio = Master.VHFC;
        srcLine = theACP.aVHFC;
        doAudioSelection(check, theACP, theRadio, srcLine);
        
        check = val & Master.VRmask;
        theRadio = Master.VHFR;
        srcLine = theACP.aVHFR;
        doAudioSelection(check, theACP, theRadio, srcLine);
        
        check = val & Master.FLTmask;
        theRadio = Master.FLT;
        srcLine = theACP.aFLT;
        doAudioSelection(check, theACP, theRadio, srcLine);
        
        check = val & Master.CABmask;
        theRadio = Master.CAB;
        srcLine = theACP.aCAB;
        doAudioSelection(check, theACP, theRadio, srcLine);
        
        check = val & Master.PAmask;
        theRadio = Master.PA;
        srcLine = theACP.aPA;
        doAudioSelection(check, theACP, theRadio, srcLine);
        
        check = val & Master.HFLmask;
        theRadio = Master.HFL;
        srcLine = theACP.aHFL;
        doAudioSelection(check, theACP, theRadio, srcLine);

        check = val & Master.HFRmask;
        theRadio = Master.HFR;
        srcLine = theACP.aHFR;
        doAudioSelection(check, theACP, theRadio, srcLine);
        
        check = val & Master.SATLmask;
        theRadio = Master.SATL;
        srcLine = theACP.aSATL;
        doAudioSelection(check, theACP, theRadio, srcLine);

        check = val & Master.SATRmask;
        theRadio = Master.SATR;
        srcLine = theACP.aSATR;
        doAudioSelection(check, theACP, theRadio, srcLine);
        
        // SPEAKER SELECT
        int SPKRcheck = val & Master.SPKRmask;
        // A clear speaker bit mutes this ACP's speaker. UpdateSpkrState then refreshes the speaker
        // mute state on all four ACPs, not only on this one.
        if (SPKRcheck!=0) {
            theACP.aSpeaker.muteState = false;
        } else {
            theACP.aSpeaker.muteState = true;
        }
        UpdateSpkrState();
        
        check = val & Master.NAVLmask;
        theRadio = Master.NAVL;
        srcLine = theACP.aNAVL;
        doAudioSelection(check, theACP, theRadio, srcLine);
       
        check = val & Master.NAVRmask;
        theRadio = Master.NAVR;
        srcLine = theACP.aNAVR;
        doAudioSelection(check, theACP, theRadio, srcLine);

        // UPDATE CAPTION
        switch(a) {
            case 0: Master.winMain.ALReceive.setText(Outstring); break;
            case 1: Master.winMain.ARReceive.setText(Outstring); break;
            case 2: Master.winMain.ASReceive.setText(Outstring); break;
        }

        return(val);
    }
    /**
     * A flag of 1 shows ON and clears FLT.failed. Any other value shows OFF and marks FLT failed,
     * which makes LoopAudio skip writes from or to that radio.
     */
    static void servIntEnabled(int flag) {
        String setting = "";
        if(flag==1) {
            setting="ON";
            Master.FLT.failed=false;
        } else {
            setting="OFF";
            Master.FLT.failed=true;
        }
        Master.winMain.INTServ.setText(setting);
    }
    
    /**
     * Only the caption changes; no radio or line state is touched.
     */
    static void cabIntEnabled(int flag) {
        String setting = "";
        if(flag==1) {
            setting="ON";
        } else {
            setting="OFF";
        }
        Master.winMain.INTCabin.setText(setting);
    }
    
    /**
     * A nonzero maskCheck selects the line and a zero deselects it. SDLs are made only for the
     * mixers that exist: the radio's input mixer together with the ACP's headset or speaker mixer.
     */
    static void doAudioSelection(int maskCheck, ACP theACP, Radio srcRadio, ACP.ACPmix srcLine) {
        if(maskCheck!=0) {
            // Add the selected radio to the display string
            Outstring+=srcRadio.displayName;
            // A value of -1 routes the audio again but leaves the selected flag as it is.
            if(maskCheck!=-1) {
                srcLine.selected=true;
            }
            if(srcRadio.inMixerInfo!=null&&theACP.HeadsetMixerInfo!=null) {
                mySDL.makeSDL(theACP.aHeadset.aLine, srcRadio, false);
                theACP.aHeadset.setMixLineVolume(srcRadio, srcLine.volume, srcLine);
            }
            if(srcRadio.inMixerInfo!=null&&theACP.SpeakerMixerInfo!=null) {
                mySDL.makeSDL(theACP.aSpeaker.aLine, srcRadio, false);
                // Same scaling as in UpdateVol; the product is formed before the division, so 50 *
                // 80 / 100 = 40 here as well.
                theACP.aSpeaker.setMixLineVolume(srcRadio, srcLine.volume * theACP.aSpeaker.volume / 100,srcLine);
            }
            // A capture loop is started only when none is running; LoopAudio sets loopThread back to
            // null when it exits.
            if(srcRadio.loopThread==null) {
                srcRadio.startTDL();
            }
        } else {
            if(maskCheck!=-1) { // -1 leaves the selection state unchanged
                srcLine.selected=false;
            }
            // While VHFL direct mode is on, the captain's VHFL line keeps its SDLs even when it is
            // deselected.
            if(Master.vHFLDirect&&srcLine==Master.CPTACP.aVHFL) {
                System.out.println("OutSel: Can't remove VHFL when in DIRECT");
            } else if(srcRadio==MicSel.getCaseRadioSel(theACP.micSelLine)||srcRadio.inMixerInfo==null){
                //Ignore deselection because we need this mic.
                
            } else {
                // Both the headset and speaker SDLs for this radio are destroyed, whichever of
                // them doAudioSelection had made.
                System.out.println("OutSel: Mic not selected - destroying SDL for "+srcRadio.name);
                mySDL.destroySDL(theACP.aHeadset.aLine, srcRadio);
                mySDL.destroySDL(theACP.aSpeaker.aLine, srcRadio);
            }
        }
    }
    
    /**
     * Called after any speaker mute change, because each of the four ACPs is refreshed here.
     */
    static void UpdateSpkrState() {
        // Refresh the speaker mute state on all ACPs
        Master.CPTACP.aSpeaker.UpdateLineMute();
        Master.FOACP.aSpeaker.UpdateLineMute();
        Master.OBSACP.aSpeaker.UpdateLineMute();
        Master.OVRDACP.aSpeaker.UpdateLineMute();
    }  
    
    /**
     * Replays each stored selected flag through doAudioSelection, so routing and volumes are
     * rebuilt for all twelve lines of this ACP. This follows a different order from OutSelect, and
     * the speaker mute is not touched.
     */
    static void updateAllLineSelect(ACP theACP) {
        // Update the line select for ALL radios on this ACP
        updateLineSelect(theACP, Master.VHFL, theACP.aVHFL);
        updateLineSelect(theACP, Master.VHFC, theACP.aVHFC);
        updateLineSelect(theACP, Master.VHFR, theACP.aVHFR);
        updateLineSelect(theACP, Master.HFL, theACP.aHFL);
        updateLineSelect(theACP, Master.HFR, theACP.aHFR);
        updateLineSelect(theACP, Master.NAVL, theACP.aNAVL);
        updateLineSelect(theACP, Master.NAVR, theACP.aNAVR);
        updateLineSelect(theACP, Master.SATL, theACP.aSATL);
        updateLineSelect(theACP, Master.SATR, theACP.aSATR);
        updateLineSelect(theACP, Master.FLT, theACP.aFLT);
        updateLineSelect(theACP, Master.CAB, theACP.aCAB);
        updateLineSelect(theACP, Master.PA, theACP.aPA);
    }
    
    static void updateLineSelect(ACP theACP, Radio theRadio, ACP.ACPmix destMix) {
        int maskCheck;
        // Only 1 or 0 is passed on, never -1, so doAudioSelection writes back the flag value it
        // already has.
        if(destMix.selected==true) {
            maskCheck=1; // DO A NON_ZERO EVENT
        } else {
            maskCheck=0;
        }
        doAudioSelection(maskCheck, theACP, theRadio, destMix);
    }
    
    /**
     * Fields 1 to 5 are the VHFL, VHFC, VHFR, HFL and HFR frequencies, so the message needs at
     * least six fields after splitting. Each setFreq result is concatenated into the fail list
     * text.
     */
    static void UpdateFreqs(String freqs) {
        String failstring = "";
        String delims = "[;=]+";
        String[] LQarray = freqs.split(delims);
        failstring = Master.VHFL.setFreq(LQarray[1]);
        failstring += Master.VHFC.setFreq(LQarray[2]);
        failstring += Master.VHFR.setFreq(LQarray[3]);
        failstring += Master.HFL.setFreq(LQarray[4]);
        failstring += Master.HFR.setFreq(LQarray[5]);
        Master.winMain.FailList.setText(failstring);
        Master.winMain.Freqs.setText(LQarray[1]+" | "+LQarray[2]+" | "+LQarray[3]+" | "+LQarray[4]+" | "+LQarray[5]);
    }
    
    /**
     * For the given station, links it to every other station and to itself in both directions. The
     * OVRD branch makes seven links; the other three make six each, and links toward OVRD come
     * only from the OVRD branch. Any other ACP makes no links.
     */
    static void createCrewComms(ACP theACP) {
        System.out.println("LineSel: Crew Comms Link...");
        if(theACP==Master.CPTACP) {
            checkThenCallSDLs(Master.CPTACP, Master.OBSACP, Master.OBSr, Master.CPTr,true);
            checkThenCallSDLs(Master.CPTACP, Master.FOACP, Master.FOr, Master.CPTr,true);
            checkThenCallSDLs(Master.CPTACP, Master.CPTACP, Master.CPTr, Master.CPTr,true);
            checkThenCallSDLs(Master.FOACP, Master.CPTACP, Master.CPTr, Master.FOr,true);
            checkThenCallSDLs(Master.OBSACP, Master.CPTACP, Master.CPTr, Master.OBSr, true);
            checkThenCallSDLs(Master.OVRDACP, Master.CPTACP, Master.CPTr, Master.OVRD, true);
            
        }else if(theACP==Master.FOACP) {
           checkThenCallSDLs(Master.FOACP, Master.CPTACP, Master.CPTr, Master.FOr,true);
           checkThenCallSDLs(Master.FOACP, Master.OBSACP, Master.OBSr, Master.FOr,true);
           checkThenCallSDLs(Master.FOACP, Master.FOACP, Master.FOr,  Master.FOr,true);
            checkThenCallSDLs(Master.CPTACP, Master.FOACP, Master.FOr, Master.CPTr,true);
            checkThenCallSDLs(Master.OBSACP, Master.FOACP, Master.FOr, Master.OBSr,true);
            checkThenCallSDLs(Master.OVRDACP, Master.FOACP, Master.FOr, Master.OVRD,true);
            
        } else if(theACP==Master.OBSACP) {
           checkThenCallSDLs(Master.OBSACP, Master.CPTACP, Master.CPTr, Master.OBSr,true);
           checkThenCallSDLs(Master.OBSACP, Master.FOACP, Master.FOr, Master.OBSr,true);
           checkThenCallSDLs(Master.OBSACP, Master.OBSACP, Master.OBSr,  Master.OBSr,true);
            checkThenCallSDLs(Master.CPTACP, Master.OBSACP, Master.OBSr, Master.CPTr,true);
            checkThenCallSDLs(Master.FOACP, Master.OBSACP, Master.OBSr, Master.FOr,true);
            checkThenCallSDLs(Master.OVRDACP, Master.OBSACP, Master.OBSr, Master.OVRD,true);
            
        } else if(theACP==Master.OVRDACP) {
            checkThenCallSDLs(Master.OVRDACP, Master.CPTACP, Master.CPTr, Master.OVRD, true);
            checkThenCallSDLs(Master.OVRDACP, Master.FOACP, Master.FOr, Master.OVRD, true);
            checkThenCallSDLs(Master.OVRDACP, Master.OBSACP, Master.OBSr, Master.OVRD, true);
            checkThenCallSDLs(Master.OVRDACP, Master.OVRDACP, Master.OVRD, Master.OVRD, true);
            checkThenCallSDLs(Master.FOACP, Master.OVRDACP, Master.OVRD, Master.FOr, true);
            checkThenCallSDLs(Master.CPTACP, Master.OVRDACP, Master.OVRD, Master.CPTr, true);
            checkThenCallSDLs(Master.OBSACP, Master.OVRDACP, Master.OVRD, Master.OBSr, true);
        }
    }

    /**
     * The radio arguments run destination first, then source: audio flows from srcRadio into
     * destRadio. The two ACPs are used only for the power check, and flag is passed straight to
     * makeSDL.
     */
    static void checkThenCallSDLs(ACP srcACP, ACP destACP, Radio destRadio, Radio srcRadio, boolean flag) {
        // A link is made only when the source can capture, the destination can play, and both
        // stations are powered; otherwise it is just logged.
        if(srcRadio.inMixerInfo!=null&&destRadio.outMixerInfo!=null&&srcACP.powered&&destACP.powered) {
            System.out.println("LineSel: Establishing CrewComms from: "+srcRadio.name+" to: "+destRadio.name);
            mySDL.makeSDL(destRadio, srcRadio, flag);
            // startTDL is called here without the loopThread check that doAudioSelection makes.
            srcRadio.startTDL();
        } else {
            System.out.println("LineSel: Comms from: "+srcRadio.name+" to: "+destRadio.name+" Inhibited");
        }
    }
    

}
