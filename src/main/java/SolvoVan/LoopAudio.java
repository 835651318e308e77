package SolvoVan;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

// Loops audio from a radio's input line to all of its destination lines
class LoopAudio extends Thread {
        private String radioName = null;
        private ConcurrentHashMap<String, SourceDataLine> refArray;
        private Radio theRadio;
        private Radio dRadio;

       LoopAudio	( 	String radioName,
                                ConcurrentHashMap<String, SourceDataLine> destSDLmap,
                                Radio fromRadio)
	{
            refArray = destSDLmap;
            this.radioName = radioName;
            theRadio = fromRadio;
	}

  /**
    * Main capture and playback loop for the audio stream.
    * Runs while there are destination lines or queued destinations.
    */
    @Override
	public void run()
	{	// Get format
		// The capture format is 16-bit signed little-endian stereo, so each frame is 4 bytes, and
		// frame rate equals sample rate.
		float			fFrameRate = Master.bitRate;
                // The buffer size is in bytes and has to be a multiple of 4 for reads of whole
                // frames. For example, 4096 bytes hold 1024 frames.
                int                     nInternalBufferSize = Master.bufferSize;
		AudioFormat		TDLformat = new AudioFormat(
                AudioFormat.Encoding.PCM_SIGNED,
                fFrameRate,
                16,
                2,
                4,
                fFrameRate,
                false);

		TargetDataLine	targetDataLine = null;

		DataLine.Info		info = new DataLine.Info(TargetDataLine.class, TDLformat, nInternalBufferSize);
		try
		{
                        Mixer.Info mixerInfo = theRadio.inMixerInfo;
                        Mixer mixer = AudioSystem.getMixer(mixerInfo);
                        targetDataLine = (TargetDataLine) mixer.getLine(info);

			targetDataLine.open(TDLformat, nInternalBufferSize);
			targetDataLine.start();
                        System.out.println("Loop: TDL created on: "+theRadio.name);
                        // The open line is published on the radio so other code can reach it while
                        // this loop runs.
                        theRadio.originTDL = targetDataLine;
		
		try 
                {
                    byte[] abBuffer = new byte[nInternalBufferSize];
                    int nBufferSize = abBuffer.length;
                    System.out.println("Loop: Loop thread running for: "+theRadio.name);

                    // The loop keeps running while destinations are active or still queued, and it
                    // ends once both are empty.
                    while (!refArray.isEmpty()||!theRadio.destQueue.isEmpty()) {
                        // The read still runs when nothing is written, so the capture buffer keeps
                        // draining.
                        int nBytesRead = targetDataLine.read(abBuffer, 0, nBufferSize);
                        Iterator<String> it = refArray.keySet().iterator();
                        long startTime = System.nanoTime();
                        while (it.hasNext()) {       
                            // PLAY TO everything in the queue
                            String destRadio = it.next();
                            dRadio = Master.radioMapping.get(destRadio);
                            try {
                                SourceDataLine sDL = refArray.get(destRadio);
                                if(!theRadio.failed&&!dRadio.failed) {
                                    sDL.write(abBuffer, 0, nBytesRead);
                                }
                            } 
                        catch (Exception e) {
                        System.out.println("Loop: ERROR: Couldn't get or copy data from "+theRadio.name+" to: "+dRadio.name);
                		}
                        }
                        long looptime = System.nanoTime()-startTime;
                        // The pause only happens with fewer than 6 destinations, and it grows as
                        // the count drops. For example, a 4 ms pass with 2 destinations sleeps
                        // 6*(4/4) = 6 ms, while passes under 1 ms sleep 0.
                        if(refArray.size()<6) {
                        long timeMillis = looptime / 1000000;
                        long delaytime = 6*(timeMillis/(6-refArray.size()));
                        sleep(delaytime);}
                        // Move one queued destination per pass into the active map
                        if(theRadio.destQueue.isEmpty()) {
                            // Do nothing!
                        } else {
                            // One queued destination per pass joins the active map and starts
                            // receiving on the next read.
                            Iterator<String> l = theRadio.destQueue.keySet().iterator();
                            if(l.hasNext()) {
                                String sRadio = l.next();
                                SourceDataLine nSDL = theRadio.destQueue.get(sRadio);
                                // The destination is added before it is removed from the queue, so
                                // it is always in one of the two maps and the loop condition stays
                                // true.
                                refArray.put(sRadio, nSDL);
                                theRadio.destQueue.remove(sRadio);
                            }
                        }
                    }
                System.out.println("Loop: Closing TDL on "+theRadio.name);
                // Clearing loopThread lets startTDL start a fresh loop for this radio.
                theRadio.loopThread = null;
                targetDataLine.stop();
		targetDataLine.flush();
		targetDataLine.close();
                System.out.println("Loop: TDL on "+theRadio.name+" CLOSED");
                
 
	} catch (Exception e) { 
            // An error ends the loop too: the capture line is freed and a fresh loop may start.
            theRadio.loopThread = null;
            targetDataLine.close();
            System.out.println("Loop: ERROR: Something went wrong in Loop for :"+theRadio.name+" to: "+dRadio.name+" : "+e);
            
            }
                } catch (Exception e) { 
                    System.out.println("Loop: ERROR creating TDL on: "+theRadio.name+" Error: "+e); 
                }
	}


    void finalJobs() {
        // Nothing yet
    }
    	
    /**
     * Returns first occurrence of a mixer for the given name
     * @param strMixerName The Name of the Mixer
     * @return the matching Mixer.Info, or null if none matches
     */
    public static Mixer.Info getMixerInfo(String strMixerName )
    {
            for ( Mixer.Info mixInfo : QueryMixers.mixInfos )
            {
                    if ( mixInfo.getName().equals( strMixerName ) )
                    {
                            return mixInfo;
                    }
            }
            return null;
    }
}
