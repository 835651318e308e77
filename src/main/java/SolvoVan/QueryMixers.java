/*
 * Fills the static outputList and inputList with the names of sound mixers that offer playback and
 * capture lines. Slot 0 of each holds "none" and real names start at index 1. mixInfos keeps every
 * mixer the system reports.
 */
package SolvoVan;

import java.util.ArrayList;
import java.util.Arrays;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class QueryMixers {

    public static String[] outputList = new String[20];
    public static String[] inputList = new String[20];
    public static ArrayList<Mixer.Info> mixInfos;

    public void queryMixers() {
        listMixers();
    }

    public static void listMixers() {
        outputList[0] = "none";
        inputList[0] = "none";

        mixInfos =
                new ArrayList<Mixer.Info>(Arrays.asList(AudioSystem.
                        getMixerInfo()));

        Line.Info sourceDLInfo = new Line.Info(SourceDataLine.class);
        Line.Info targetDLInfo = new Line.Info(TargetDataLine.class);

        int i = 1;
        int o = 1;
        String os = System.getProperty("os.name");

        for (Mixer.Info mixInfo : mixInfos) {
            Mixer mixer = AudioSystem.getMixer(mixInfo);
            String mixerName = mixInfo.getName();
            // & binds tighter than |, so on a Mac every playback-capable mixer is listed, while
            // elsewhere the two mixers named here are left out.
            if (mixer.isLineSupported(sourceDLInfo) & (!"Primary Sound Driver".equals(mixerName) & !"Java Sound Audio Engine".equals(mixerName)| os.substring(0, 3).equals("Mac"))) {
                outputList[o] = "" + mixerName;
                o++;
            }

            if (mixer.isLineSupported(targetDLInfo)& !"Primary Sound Capture Driver".equals(mixerName)) {
                inputList[i] = "" + mixerName;
                i++;
            }
            System.out.println("Mixer " + i + ": " + mixInfo.getName() + mixInfo.getDescription());

        } //for

    }
}
