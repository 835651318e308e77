/*
 * Watches the network thread and resets the window when it ends. run keeps the audio settings
 * locked while Master.netThread is alive, polling every half second. It then either retries after
 * five seconds or unlocks the settings and blanks the status labels. setDialogs(true) disables the
 * AudioMapping and General controls; setDialogs(false) re-enables them and clears the per-panel
 * text.
 */
package SolvoVan;

import java.awt.Component;

//----------------------------------------------------------------------
// Watch Loop - watches TCP client, looks for errors and autoconnects periodically
//----------------------------------------------------------------------
class WatchLoop extends Thread {

   //  ConnectFlag set FALSE if buttons disconnect.  Terminates MAIN loop
    
    @Override
    public void run() {
       setDialogs(true); //Staying connected
       
       try {
        // If Master.netThread is already null the call throws NullPointerException, which is
        // caught, so the wait ends at once as if the link had dropped.
        while (Master.netThread.isAlive()) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }

    } catch (NullPointerException e) {
    }
        // A failed connect in NetThread returns without clearing Master.netThread, so it is
        // cleared here.
        Master.netThread = null;

        if (Master.connectFlag) {// Autoconnect?
            System.out.println("Watch loop ends - attempting reconnect");
            Master.winMain.Connection.setText("Connect");
                
            if (Master.reconnectOnError) {
                Master.winMain.Connection.setText("Stop");
                Master.winMain.ConnectSummary.setText("No Connection. Awaiting Retry...");
                if(Master.mcduThread != null){
                    Master.mcduThread.displayMenu();
                }
                try {
                     // Master.sleeping is true only during the five-second wait.
                     Master.sleeping = true;
                    sleep(5000); //Wait 5 seconds to RETRY this just checks if the button is still pressed
                    Master.sleeping = false;
                    } catch (InterruptedException e) {
                        System.out.println("Watch: Thread interrupted!");
                    }
                   System.out.println("Auto: Auto flag is " + Master.connectFlag);
                // connectFlag is checked again after the wait, so clearing it during the wait
                // cancels the retry.
                if (Master.connectFlag) {
                    Master.spawnNet();
                    return; // the new watch loop keeps the window in its connected state
                }
            }
        }
        // Reached whenever no retry is made, including when connectFlag is set but
        // reconnectOnError is not.
        setDialogs(false); //Ending because of disconnect or failure
    }
    
    public static void setDialogs(boolean connected){
        // Connected if TRUE 
       Boolean en = !connected;
       Component[] com = Master.winMain.AudioMapping.getComponents();
       changeState(com, en);
       com = Master.winMain.General.getComponents();
       changeState(com, en);
       // Disconnected settings
       if(connected){
           Master.winMain.Connection.setText("Disconnect");
       }else{
           Master.winMain.Connection.setText("Connect");
            if(Master.mcduThread != null){
                    Master.mcduThread.displayMenu();
            }
           // Only the retry message or text holding CONNECTED followed by a space, such as
           // CONNECTED - client 7, is cleared, so a connect-failure message stays visible.
           if("No Connection. Awaiting Retry...".equals(Master.winMain.ConnectSummary.getText()) || Master.winMain.ConnectSummary.getText().contains("CONNECTED ")){
                Master.winMain.ConnectSummary.setText(""); 
                if(Master.mcduThread != null){
                    Master.mcduThread.displayMenu();
                }
           }
          
           mySDL.emptyAllSDLs();
           Master.winMain.ALMic.setText(" - ");
           Master.winMain.ALReceive.setText(" - ");
           Master.winMain.ALVol.setText(" - ");
           Master.winMain.ALNav.setText(" - ");
           Master.winMain.ALPTT.setText(" - ");
           Master.winMain.ALPower.setText(" - ");

           Master.winMain.ARMic.setText(" - ");
           Master.winMain.ARReceive.setText(" - ");
           Master.winMain.ARVol.setText(" - ");
           Master.winMain.ARNav.setText(" - ");
           Master.winMain.ARPTT.setText(" - ");
           Master.winMain.ARPower.setText(" - ");

           Master.winMain.ASMic.setText(" - ");
           Master.winMain.ASReceive.setText(" - ");
           Master.winMain.ASVol.setText(" - ");
           Master.winMain.ASNav.setText(" - ");
           Master.winMain.ASPTT.setText(" - ");
           Master.winMain.ASPower.setText(" - ");


           Master.winMain.CPTAudio.setText(" - ");
           Master.winMain.OBSAudio.setText(" - ");
           Master.winMain.FailList.setText(" - ");
           Master.winMain.Freqs.setText(" - ");
           Master.winMain.INTCabin.setText(" - ");
           Master.winMain.INTServ.setText(" - ");
         
      } 
    } //dialogs

    /**
     * getComponents returns only the direct children of the panel, so controls nested in inner
     * containers keep their enabled state.
     */
    static void changeState(Component[] com, boolean en){
        for(int index =0; index<com.length; index++){
               com[index].setEnabled(en);  
           }
    
    }//end change state
   

} //end watchloop
