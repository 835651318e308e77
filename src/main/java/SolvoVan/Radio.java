package SolvoVan;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

//==============================================================================
//         RADIO
//==============================================================================
public class Radio{
   public String name,      // LONG NAME for reference: "COMM1 Radio" etc
                 displayName; //SUPPORT FOR MULTIPLE MIXERS -- SHORT NAME FOR RADIO SELECT BUTTONS using FLOATERS if multiples
   public Boolean failed = false, powered;
   public String freq;
   public Mixer.Info inMixerInfo, outMixerInfo; //TargetDataLine = inMixer & SourceDataLine - outMixer
   public TargetDataLine originTDL;   // a REAL targetDataline
   public LoopAudio loopThread;
   Boolean muteState = true;
   public ConcurrentHashMap<String, SourceDataLine> sDLmap = new ConcurrentHashMap<>(6, (float)0.75, 2);//All SDLs
   public ConcurrentHashMap<String, SourceDataLine> destQueue = new ConcurrentHashMap<>(6, (float)0.75, 2);//keeps track of which SDLs in ACP to plug TDLs into as they load
   public ConcurrentHashMap<String, SourceDataLine> destSDLmap = new ConcurrentHashMap<>(6, (float)0.75, 2);//single-ended

   //------ ON START -------
   void startTDL() {
      // Starts at most one LoopAudio per radio, at maximum priority, and none without inMixerInfo.
      // The speaker state refresh runs in every case.
      try{
         if (loopThread != null && loopThread.isAlive()) {
            System.out.println("Radio: Loop thread already exists for: "+name);
         }else if(inMixerInfo!=null){
            System.out.println("Radio: Create new Loop thread for : "+name);
            loopThread = new LoopAudio(name, destSDLmap, this);
            loopThread.setName(name);
            loopThread.setPriority(Thread.MAX_PRIORITY);
            loopThread.start();
         }
      }catch(NullPointerException npe){
      }
      LineSel.UpdateSpkrState();

   }
   
    void muteAllSDLs(boolean flag){
      System.out.println("Radio: On "+name+" set Mute on all lines to: "+flag);
      Iterator<SourceDataLine> it = sDLmap.values().iterator();

      while (it.hasNext()) {
         final SourceDataLine sDL = it.next();
         if(sDL!=null){
            System.out.println("Radio: SDLs to "+this.name+" MUTE: "+flag);
            mySDL.setSDLMute(flag, sDL);
          }
      }
   }
   /**
    * "0" marks the radio failed and returns its name plus a space, so callers can join failed
    * names. Any other value, null included, clears the failure and returns "".
    */
   public String setFreq(String freq){
      this.freq=freq;
      if("0".equals(freq)) {
         this.failed = true;
         System.out.println("Radio: Fail Radio: " + this.name);
         return this.name+" ";
      } else {
         this.failed = false;
         System.out.println("Radio: UNFail Radio: " + this.name);
      }
      return "";
   } //setFreq

}       //end Radio Instance
