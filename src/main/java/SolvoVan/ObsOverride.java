/*
 * Mirrors the OBS radio and ACP into the OVRD radio and ACP while Master.obsOverride is nonzero,
 * then hands OVRD's mixers back to a crew position once it returns to zero. run picks the crew
 * radio, speaker and ACP from obsOverride and opens OVRD's lines. It then loops without pausing,
 * copying power, fail, mute, frequency, mic selection and each mix slot's select, volume and mute
 * from OBS. The crew fields are static and shared with the static finalJobs, which relies on run's
 * switch having set them.
 */
package SolvoVan;

class ObsOverride extends Thread {


    /**
     * True until the end of the first loop pass; while true, every mix slot is rewired and re-sent
     * even where OBS and OVRD already agree.
     */
    public boolean firstflag = true;
    static Radio crewRadio;
    static Radio crewSpeaker;
    static ACP crewACP;
    static int ACPindex;


    @Override
    public void run() {

        // -1 picks the CPT set with ACP index 0, and 1 picks the FO set with index 1; any other
        // value nulls the crew fields and leaves ACPindex unchanged.
        switch (Master.obsOverride) {
            case -1:
                crewRadio = Master.CPTr;
                crewSpeaker = Master.CPTSpkr;
                crewACP = Master.CPTACP;
                ACPindex = 0;
                break;
            case 1:
                crewRadio = Master.FOr;
                crewSpeaker = Master.FOSpkr;
                crewACP = Master.FOACP;
                ACPindex = 1;
                break;
            default:
                crewRadio = null;
                crewSpeaker = null;
                crewACP = null;
                break;
        }

        LineSel.checkThenCallSDLs(Master.OVRDACP, Master.OVRDACP, Master.OVRD, Master.OVRD, true);

        // obsOverride is read on every pass, so setting it to 0 elsewhere ends mirroring and runs
        // finalJobs.
        while (Master.obsOverride != 0) {
            checkFail();
            checkPower();
            checkMuteState();
            if (Master.OVRD.freq != Master.OBSr.freq) {
                Master.OVRD.freq = Master.OBSr.freq;
            }
            if (Master.OVRDACP.micSelLine != Master.OBSACP.micSelLine || firstflag) {
                MicSel.micDescription(Master.OBSACP.micSelLine, 3);
            }

            syncAllACPMix(Master.OBSACP, Master.OVRDACP);
            firstflag = false;
        }
        //Terminating - switch stuff back to where it was.
        finalJobs();

    }

    static void checkPower() {
        //Check power - for now OBS controls this.
        if (Master.OVRD.powered != Master.OBSr.powered) {
            Master.OVRD.powered = Master.OBSr.powered;
        }
        if (Master.OVRDACP.powered != Master.OBSACP.powered) {
            Master.OVRDACP.powered = Master.OBSACP.powered;
            // Only when ACP power actually changes is the new state passed on, as 1 or 0, to both
            // the OVRD radio and the OVRD speaker.
            int flag;
            if (Master.OVRDACP.powered) {
                flag = 1;
            } else {
                flag = 0;
            }

            ACP.doACPPowerUpdate(flag, Master.OVRDACP, Master.OVRD, Master.winMain.ASPower);
            ACP.doACPPowerUpdate(flag, Master.OVRDACP, Master.OVRDSpkr, Master.winMain.ASPower);
        }
    }

    static void checkFail() {
        //Check fail state - for now OBS controls this
        if (Master.OVRD.failed != Master.OBSr.failed) {
            Master.OVRD.failed = Master.OBSr.failed;
        }
        if (Master.OVRDACP.fail != Master.OBSACP.fail) {
            Master.OVRDACP.fail = Master.OBSACP.fail;
        }
    }

    static void checkMuteState() {
        //Check mute state - for now OBS controls this
        if (Master.OVRD.muteState != Master.OBSr.muteState) {
            Master.OVRD.muteState = Master.OBSr.muteState;
        }
        if (Master.OVRDSpkr.muteState != Master.OBSSpkr.muteState) {
            Master.OVRDSpkr.muteState = Master.OBSSpkr.muteState;
        }
    }

    /**
     * Each mix slot is paired with the Radio it carries; the headset and speaker slots get OVRD's
     * own radios, which syncACPMix handles differently.
     */
    void syncAllACPMix(ACP srcACP, ACP destACP) {
        syncACPMix(srcACP.aHeadset, destACP.aHeadset, Master.OVRD);
        syncACPMix(srcACP.aSpeaker, destACP.aSpeaker, Master.OVRDSpkr);
        syncACPMix(srcACP.aVHFL, destACP.aVHFL, Master.VHFL);
        syncACPMix(srcACP.aVHFC, destACP.aVHFC, Master.VHFC);
        syncACPMix(srcACP.aVHFR, destACP.aVHFR, Master.VHFR);
        syncACPMix(srcACP.aFLT, destACP.aFLT, Master.FLT);
        syncACPMix(srcACP.aCAB, destACP.aCAB, Master.CAB);
        syncACPMix(srcACP.aPA, destACP.aPA, Master.PA);
        syncACPMix(srcACP.aHFL, destACP.aHFL, Master.HFL);
        syncACPMix(srcACP.aHFR, destACP.aHFR, Master.HFR);
        syncACPMix(srcACP.aSATL, destACP.aSATL, Master.SATL);
        syncACPMix(srcACP.aSATR, destACP.aSATR, Master.SATR);
        syncACPMix(srcACP.aNAVL, destACP.aNAVL, Master.NAVL);
        syncACPMix(srcACP.aNAVR, destACP.aNAVR, Master.NAVR);

    }

    void syncACPMix(ACP.ACPmix srcACPmix, ACP.ACPmix destACPMix, Radio srcRadio) {

        //On the first pass, set the OVRD mixer line to srcRadio
        if (firstflag) {
            destACPMix.aLine = srcRadio;
        }
        //If OBS line select doesn't match OVRDACP line select - then
        //Check for speaker and Ovrd because we don't want to make OVRD select a line in OBS
        if ((destACPMix.selected != srcACPmix.selected || firstflag) && srcRadio != Master.OVRD && srcRadio != Master.OVRDSpkr) {
            destACPMix.selected = srcACPmix.selected;
            // LineSel.doAudioSelection takes the selection as 1 for selected or 0 for not.
            int maskCheck;
            if (destACPMix.selected) {
                maskCheck = 1;
            } else {
                maskCheck = 0;
            }
            System.out.println("OVRD: Selecting Line - maskcheck: " + maskCheck
                    + "  ACP: " + Master.OVRDACP.name + "  srcRadio: " + srcRadio.name
                    + "  ACPLine:" + destACPMix.aLine.name);
            LineSel.doAudioSelection(maskCheck, Master.OVRDACP, srcRadio, destACPMix);
            LineSel.UpdateSpkrState();
        }

        //Check for volume move on all radios but speaker and ovrd

        if (destACPMix.volume != srcACPmix.volume || firstflag) {

            // The OVRD headset slot takes neither branch, so its volume is not copied here.
            if (srcRadio != Master.OVRDSpkr && srcRadio != Master.OVRD) {
                destACPMix.volume = srcACPmix.volume;
                if (srcRadio == Master.NAVL) {
                    System.out.println("OVRD: Nav L");
                }
                int SpkrVol = Master.OBSACP.aSpeaker.volume;
                System.out.println("OVRD: Vol change required -  set " + srcRadio.name
                        + "  to: " + destACPMix.volume);
                Master.OVRDACP.aHeadset.setMixLineVolume(srcRadio, srcACPmix.volume, Master.OVRDACP.aHeadset);
                //Speaker Lines
                int adjLineVol = SpkrVol * srcACPmix.volume / 100;
                Master.OVRDACP.aSpeaker.setMixLineVolume(srcRadio, adjLineVol, destACPMix);



            } else if (srcRadio == Master.OVRDSpkr) {

                // For the speaker slot the level comes from the OBS speaker volume, not the mix
                // slot, and then updateSpeakerLines is called on the OVRD ACP.
                destACPMix.volume = Master.OBSACP.aSpeaker.volume;
                System.out.println("OVRD: Doing SPKR Volume: " + destACPMix.volume + " where OBS is: " + Master.OBSACP.aSpeaker.volume);
                Master.OVRDACP.updateSpeakerLines();
            }
        }
        if (destACPMix.muteState != srcACPmix.muteState || firstflag) {
            // Mute is copied for every slot, but only the speaker slot triggers a speaker-state
            // refresh.
            destACPMix.muteState = srcACPmix.muteState;

            if (srcRadio == Master.OVRDSpkr) {
                System.out.println("OVRD: Mute state -  " + srcRadio.name + "  to: " + destACPMix.muteState);
                LineSel.UpdateSpkrState();
            }

        }

    }

    static void doVolume(Radio srcRadio, ACP.ACPmix srcACPMix, ACP.ACPmix destACPMix) {
        // Same scaling as the speaker path in syncACPMix, with the destination slot's volume as
        // the master level: 60 and 50 give 30.
        int adjLineVol = destACPMix.volume * srcACPMix.volume / 100;
        Master.OVRDACP.aSpeaker.setMixLineVolume(srcRadio, adjLineVol, destACPMix);

    }
    /**
     * Undoes the override in order. It closes OVRD's lines and waits for its loop thread to stop.
     * It then moves the mixer infos back to the crew radio and speaker and rebuilds the crew ACP's
     * comms, mic label and line selection.
     */
    static void finalJobs() {
        //Turn off SDLs

        mySDL.closeAllSDLs(Master.OVRD);
        mySDL.closeAllSDLs(Master.OVRDSpkr);
        try {
            // Spins until the loop thread ends. If loopThread is null because no loop was started,
            // the exception is ignored.
            while (Master.OVRD.loopThread.isAlive()) {
            }
        } catch (NullPointerException e) {
        }

        //Reseat mixers

        crewRadio.inMixerInfo = Master.OVRD.inMixerInfo;
        crewRadio.outMixerInfo = Master.OVRD.outMixerInfo;
        crewSpeaker.outMixerInfo = Master.OVRDSpkr.outMixerInfo;

        //Need to clear all info from the OVRD so it knows that it's correctly disconnected
        Master.OVRD.inMixerInfo = null;
        Master.OVRD.outMixerInfo = null;
        Master.OVRDSpkr.outMixerInfo = null;

        //Update ACPs (updates radio lines as it doesn't worry if lines are missing
        //so missing lines in OVRD don't matter
   
        LineSel.createCrewComms(crewACP);
        
        // ACPindex, 0 or 1 as set in run, selects which panel's mic description is refreshed.
        MicSel.micDescription(crewACP.micSelLine, ACPindex);
        LineSel.updateAllLineSelect(crewACP);

    }
}
