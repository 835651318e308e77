/*
 * Runs a thread that connects over TCP to an MCDU broker, retrying every ten seconds while
 * Master.enableMCDU is set. Once connected, it registers with the broker, adds the "ACP MGR"
 * module to the MCDU and shows its status in the main window. It then reads text lines and reacts
 * to them: it shows the menu, calls Master.spawnNet, toggles own-voice mute or sets the sidetone
 * level. Every outgoing command goes through send, which calls finalJobs if the writer reports an
 * error. finalJobs removes the module, closes the streams and clears Master.mcduThread.
 */
package SolvoVan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

class NetMCDU extends Thread    
{ 
  private Socket socket           = null;
  private int portNumber;
  private String ipAddr;
  private BufferedReader in       = null;
  private PrintWriter ou          = null;
  /**
   * The module name goes into every broker command, and incoming lines must contain it, followed
   * by a key name, to match a command.
   */
  private String app              = "ACP MGR";

  NetMCDU(String ip, int port){
	  ipAddr = ip;
	  portNumber = port;
  }
  
  public void run()
  {
    boolean brokerConnected = false;
 
    // The loop also ends if enableMCDU turns false before a connection is made; brokerConnected
    // then stays false and run returns without registering.
    while (Master.enableMCDU && !brokerConnected)                                         // striving to connect
    {
      try
      {
        socket = new Socket(ipAddr,portNumber);       
        ou = new PrintWriter(socket.getOutputStream(), true);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream())); 
        brokerConnected = true;
      }
      catch (UnknownHostException e) 
      {   
          System.out.println("MCDU connect: "+e);
          try {sleep(10000);} catch (InterruptedException i) {}                         // sleeps for ten seconds if no server
      } 
      catch (IOException e) 
      {  
          System.out.println("MCDU connect: "+e);
          try {sleep(10000);} catch (InterruptedException i) {}                         // then tries again in ten seconds
      }
    }

    // Registration and the mcdu.event subscription go out before the module is added, so the
    // broker is already forwarding events when the MCDU shows the module.
    if (brokerConnected) {                                                              // MCDU connected, continue on to initialisation
      initialiseBroker();
      initialiseMCDU();
      updateDialog();

      while (true) {                                                                    // looping in wait for broker response
        try {
          String received;
          // readLine returns null when the broker closes the stream; an IOException skips to the
          // outer catch instead, and both paths reach finalJobs.
          while ((received = in.readLine()) != null)                                    // from here on MCDU handshaking will take place
          {
        	  // The inner catch stops one bad command, such as an unparsable sidetone value, from
        	  // ending the session.
        	  try {
              // Act on the commands addressed to this module

        	  if (received.contains(app+ " menu")) {
        		  displayMenu();
        	  }
        	  if (received.contains(app +" lsk1l")) {
				Master.spawnNet();
        		displayMenu();
        	  }
        	  if (received.contains(app+ " lsk1r")) {
        		  changeMute();
        	  }
        	  if (received.contains ("reset")) {
        		  initialiseMCDU();
        	  }
        	  if (received.contains(app+ " lsk2r")) {
        		  changeSidetoneLevel(received);
        	  }
        		  
        	  }
        	  catch (Exception e){};

           } 
          }
          catch (Exception e){};
          // the link is gone: the broker closed it, or finalJobs closed it after a failed write
          finalJobs();
          // The break leaves the outer loop, so run ends after one session and never reconnects.
          break;
      }
    }
  }    

  /**
   * Called when a write fails or the link ends. The 20 ms sleep gives modremove time to go out
   * before the streams close.
   */
  void finalJobs(){
     try
      {
	      Master.winMain.netMCUstatus.setText(""); 
    	  ou.println("put mcdu.cmd {modremove {"+app+"}}");        	                                                 // removes the module from the MCDU
	      try {sleep(20);} catch (InterruptedException i) {};
	      ou.close();
	      if (in != null)  in.close();
	      if (socket != null)  socket.close();
      }
	  catch (Exception ioe) {} 
    Master.mcduThread = null;
  }
  
  void initialiseBroker() {
	    String s= "register {"+app+"}";
	    send(s);
        s= "notify mcdu.event";
        send(s);
  }
  
  void initialiseMCDU() {
      String s="put mcdu.cmd {modadd {"+app+"}}";
      send(s);
	}
  
  void updateDialog(){
	  Master.winMain.netMCUstatus.setText("(MCDU Interface Active)");
	}
  
  void displayMenu(){
	  String s ="put mcdu.cmd {display {"+app+"} 0 5 {ACP AUDIO MGR} large}";
      send(s);
      // The left label reads STOP or start depending on whether Master.netThread exists and is
      // alive; lsk1l always calls spawnNet and then redraws.
      if (Master.netThread !=null && Master.netThread.isAlive()) {
          s ="put mcdu.cmd {display {"+app+"} 1 l { running   } small}";
          send(s);
          s ="put mcdu.cmd {display {"+app+"} 2 l {<STOP   } large}";
          send(s);
  	  } else {
       	  s ="put mcdu.cmd {display {"+app+"} 1 l { Stopped   } small}";
       	  send(s);
       	  s ="put mcdu.cmd {display {"+app+"} 2 l {<start   } large}";
       	  send(s);
      }
	  showSidetone();
	  
  }
  
  void showSidetone() {
      String s ="put mcdu.cmd {display {"+app+"} 1 r {sidetone} small}";
      send(s);
      String saction;
      // The right label names the action a press of lsk1r will take: "mute>" while own voice is
      // heard.
      if (!Master.muteOwnVoice) {
    	  saction = "    mute>";
      } else {
    	  saction = "unmute>";
      }
      s ="put mcdu.cmd {display {"+app+"} 2 r {"+saction+"} large}";
      send(s);
      s ="put mcdu.cmd {display {"+app+"} 3 r {level} small}";
      send(s);
      s ="put mcdu.cmd {display {"+app+"} 4 r {"+Master.sidetoneLevel+"%} large}";
      send(s);
  }
  
  
  void changeMute() { 
	  Master.muteOwnVoice = !Master.muteOwnVoice;
	  Master.winMain.muteOwnVoice.setSelected(Master.muteOwnVoice);
	  showSidetone();
  }

  
  void changeSidetoneLevel(String received) {
     String delims = "[{}]";
	 // Splitting on either brace puts the text between the first closing and the next opening
	 // brace at index 2; for a{b}75{c} the pieces are a, b, 75, c, so 75 is parsed.
	 String LQarray[] = received.split(delims);
	 int spkrval = Integer.parseInt(LQarray[2]);
	 System.out.println("parsed = "+spkrval);
	 // Only 0 to 100 inclusive is accepted; any other value leaves the level unchanged and adds an
	 // INVALID VALUE message.
	 if (spkrval <= 100  && spkrval >=0 ) {
		Master.sidetoneLevel = spkrval;
   		Master.winMain.SidetoneLevel.setText(Integer.toString(spkrval));
   		String s = "put mcdu.cmd {scratch {"+app+"} {}}";   // scratch pad clear
   		send(s);
   		s = "put mcdu.cmd {display {"+app+"} 4 r { "+Master.sidetoneLevel+"%} large}";
   		send(s);
	 } else {
		 String s = "put mcdu.cmd {msgadd {" + app +"} {INVALID VALUE}}";
		 send(s);
	 }
  }
  
  void send(String s) {
      if (ou != null) {
    	  ou.println(s);
    	  // PrintWriter throws no IOException, so checkError is the only sign that the link has
    	  // broken.
    	  if (ou.checkError())
    		  finalJobs();
      } 
  }
}
