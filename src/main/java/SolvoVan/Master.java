/*
 * Acts as the program's shared global state and start-up sequence, with settings, device-name
 * maps, Radio and ACP objects and worker threads all held in static fields that other classes read
 * directly. main fills defaults, loads settings, lists the system mixers, builds the window,
 * pushes settings into its controls, binds devices to radios and then ACPs, and optionally starts
 * the MCDU link and the network. spawnNet works as a connect/disconnect toggle for the simulator
 * link and also starts the WatchLoop monitor. GracefulClose records the window position and saves
 * settings before exiting the JVM.
 */
package SolvoVan;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class Master {
	/**
	 * Audio stream parameters, set to defaults in main and shown in the audio settings fields by
	 * setDialogs.
	 */
	static int bufferSize;
	static int bitRate;
	static int bitNumbers;
	static String serverIP;
	static int serverPort;
	static String mcduServerIP;
	static int mcduServerPort;
	static MainDialog winMain;
	static NetThread netThread;
	static NetMCDU mcduThread;
	static WatchLoop watchLoop;
	static String clientID;
	static QueryMixers enumDevices;
	/**
	 * Direction constants naming the two ways traffic flows relative to the simulator.
	 */
	final static boolean TO_PSX = true;
	final static boolean FROM_PSX = false;
	static JComboBox selJComboBox;
	/**
	 * Reset to false at the start of setDialogs and set by setDialogforDevice whenever a saved
	 * device is not on this system; read once at the end of setDialogs.
	 */
	static Boolean errDetect;
	
	//transceiver flag values
	public static int VLmask = 0x01<<0;

	public static int VCmask = 0x01<<1;

	public static int VRmask = 0x01<<2;

	public static int FLTmask = 0x01<<3;

	public static int CABmask = 0x01<<4;

	public static int PAmask = 0x01<<5;

	public static int HFLmask = 0x01<<6;

	public static int HFRmask = 0x01<<7;

	public static int SATLmask = 0x01<<8;

	public static int SATRmask = 0x01<<9;

	public static int SPKRmask = 0x01<<10;

	public static int NAVLmask = 0x01<<11;

	public static int NAVRmask = 0x01<<12;

	//PA values
	public static int ACPLmask = 0x01;

	public static int ACPRMask = 0x02;

	public static int ACPOBSmask = 0x04;
	

	/**
	 * Keyed by config ID (for example "audCPTMic"), each holding a device name or "none";
	 * arrayPopulate creates every key, and populateRadios and setDialogs read them.
	 */
	static ConcurrentHashMap<String, String> devicesOut;
	static ConcurrentHashMap<String, String> devicesIn;
    /**
     * Name-to-Radio lookup filled by arrayPopulate; values are the same static Radio objects
     * below, so changes made through a lookup affect those fields.
     */
    static ConcurrentHashMap<String, Radio> radioMapping;

//create our registered radios
	static Radio CPTr = new Radio();
	static Radio FOr = new Radio();
	static Radio OBSr = new Radio();
	static Radio CPTSpkr = new Radio();
	static Radio FOSpkr = new Radio();
	static Radio OBSSpkr = new Radio();

	static Radio OVRD = new Radio();
	static Radio OVRDSpkr = new Radio();

	static Radio VHFL = new Radio();
	static Radio VHFC = new Radio();
	static Radio VHFR = new Radio();
	static Radio HFL = new Radio();
	static Radio HFR = new Radio();
	static Radio SATL  = new Radio();
	static Radio SATR = new Radio();
	
	static Radio FLT = new Radio();
	static Radio CAB = new Radio();
	static Radio PA = new Radio();

	static Radio NAVL  = new Radio();
	static Radio NAVR = new Radio();
	
	static Radio ILSL  = new Radio();
	static Radio ILSC = new Radio();
	static Radio ILSR  = new Radio();
	
	static Radio VORL  = new Radio();
	static Radio VORR = new Radio();
	
	static Radio ADFL  = new Radio();
	static Radio ADFR = new Radio();
	
	/**
	 * One ACP per seat plus the override position, each linked by populateACPs to a headset Radio
	 * and a speaker Radio.
	 */
	static ACP CPTACP = new ACP();
	static ACP FOACP = new ACP();
	static ACP OBSACP = new ACP();
	static ACP OVRDACP = new ACP();
	
	static boolean alwaysOnTop = false;
	static boolean startMinimised = false;
	static boolean connectOnStart = false;
	static boolean reconnectOnError = false;
	static boolean enableDebug = true;
	static boolean enableMCDU = true;
	static boolean muteOwnVoice = false;
	static boolean sidetone = false;
	static int sidetoneLevel = 25;
	static boolean allowOBSOverride = true;
	static boolean allowCPTVHFDirect = true;
    public static boolean connectFlag = false; //if we detect a disconnect in netThread, and if reconnectonerror == true, reset connect flag
    public static boolean sleeping = false;    // suspend watchloop monitoring and network operations
    
    public static int obsOverride = 0;  // 0 = no override, 1= override set for LSPKR, 2=overide set for ROVR
    public static boolean vHFLDirect = false;  // allow vhf left to go direct normally only allow when set to emergency
    
	/**
	 * Window position; applied in startWindow and captured from the screen in GracefulClose before
	 * settings are saved.
	 */
	static Integer Winx = 0;
	static Integer Winy = 0;
	
	
	public static void main(String[] args) {
		// Defaults set before LoadSettings runs, so a setting absent from the loaded file keeps
		// these values.
		serverIP = "127.0.0.1";
		serverPort = 10747;
		mcduServerIP = "127.0.0.1";
		mcduServerPort = 1863;
		bufferSize = 1000;
		bitRate = 8000;
		bitNumbers = 16;
		// Must run before LoadSettings, since it creates the device maps and the radio lookup that
		// loaded settings go into.
		arrayPopulate();
		iniLoad.LoadSettings();

		// Mixer enumeration must finish before setDialogs, which checks saved devices against
		// QueryMixers.inputList and outputList.
		fireupMixers();
	    startWindow();

	    // this promtes all settings loaded to the UI
	    setDialogs();
	    winMain.setVisible(true); //initial call to display window once set up

	    // point radios to values in set, populate ACPs
	    populateRadios();
	    populateACPs();

	    // NetMCDU writes to the window, so the MCDU link starts once the window is shown.
	    if (enableMCDU) spawnMCDU();

        // connectFlag may have been set by LoadSettings; spawnNet then takes its connect branch
        // provided no net thread exists and the app is not sleeping.
        if (connectFlag) {
            spawnNet();
        }



	}
	
	
	
	/**
	 * Creates the QueryMixers instance and runs its device query synchronously on the calling
	 * thread.
	 */
	static void fireupMixers(){
		//create and run getting the input/output lists
		enumDevices = new QueryMixers();
		enumDevices.queryMixers();
	}
	
	
	//fires up the main window at load time
    static void startWindow() {
    	// create a desktop app;
    	winMain = new MainDialog();
        // Window options are applied before the window is made visible in main; setOSArea needs
        // winMain, so it runs after construction.
        winMain.setAlwaysOnTop(alwaysOnTop);
		winMain.setLocation(Winx, Winy);
		setOSArea();
        if (startMinimised) {
            winMain.setState(Frame.ICONIFIED);

        } else {
			winMain.setState(Frame.NORMAL);
        }
		// The icon path is relative to the process working directory.
		Toolkit kit = Toolkit.getDefaultToolkit();
		Image frameIcon = kit.getImage("app.png");
		winMain.setIconImage(frameIcon);
	}
    /**
     * The thread is started before it is named, so its first output may appear under the default
     * thread name.
     */
    static void spawnMCDU(){
    	mcduThread = new NetMCDU(mcduServerIP, mcduServerPort);
    	mcduThread.start();
    	mcduThread.setName("mcduThread");
    }
	static void spawnNet(){
	    // peroform connect / disconnect duties after a button press
	    // also call by watchloop to relaunch network socket on failure
		if ((netThread == null) && !sleeping) {
			// do the connect thing
            // prime properties
            if(reconnectOnError) {connectFlag = true;} //set flag true so watchloop will keep re-launching netthread
			// Reads IP and port from the window fields; updateConnectInfo also repopulates the
			// radios, so device changes made in the UI take effect on each connect.
			updateConnectInfo();
			populateRadios();
            // Stream redirection happens before the net thread starts, so its output reaches the
            // window.
            if (enableDebug) winMain.redirectSystemStreams();
            // fireup execution threads
			netThread = new NetThread(serverIP, serverPort);
			netThread.start();
			netThread.setName("netThread");
            // A new WatchLoop is created for each connect through this branch.
            spawnWatch();
		}
		else {
            connectFlag=false;
			// netThread is checked for null because the branch is also reached while sleeping with
			// no thread.
			if (netThread!= null){
				netThread.finalJobs();
			}
            WatchLoop.setDialogs(false);


		}
	}
	

	/**
	 * Creates, starts and then names a WatchLoop thread.
	 */
	static void spawnWatch(){
        watchLoop = new WatchLoop();
        watchLoop.start();
        watchLoop.setName("WatchLoop");
    }
    
    // send TXT to connected sim as an encoded packet
    static synchronized void sendToPsx(String message){
		if (netThread != null) {
			netThread.send(message);
		}
	}
	
    //update instance variables when new settings are applied/ loaded 
    static void updateConnectInfo() {
		serverIP = winMain.ConnectIP.getText();
		// Integer.parseInt throws NumberFormatException if the port field is empty or not a whole
		// number, before any state below changes.
		serverPort = Integer.parseInt(winMain.ConnectPort.getText());
	    populateRadios();
    }
    
//this populates the ID keys to the correct values in config
    public static void arrayPopulate() {
    	// Both maps are recreated, so any earlier contents are discarded; each key starts as the
    	// placeholder "none".
    	devicesOut = new ConcurrentHashMap<String, String>();
    	devicesIn = new ConcurrentHashMap<String, String>();
    	
    	//create the Audio Output devices
    	devicesOut.put("audCPTHeadset", "none");
		devicesOut.put("audFOHeadset", "none");
		devicesOut.put("audOBSHeadset", "none");
		devicesOut.put("audFLTOut", "none");
		devicesOut.put("audCABOut", "none");
		devicesOut.put("audINTOut", "none");
		devicesOut.put("audVHFLOut", "none");
		devicesOut.put("audVHFCOut", "none");
		devicesOut.put("audVHFROut", "none");
		devicesOut.put("audLSPKROut", "none");
		devicesOut.put("audRSPKROut", "none");
		devicesOut.put("audRearSPKROut", "none");
		devicesOut.put("audHFLOut", "none");
		devicesOut.put("audHFROut", "none");
		devicesOut.put("audSATLOut", "none");
		devicesOut.put("audSATROut", "none");
		devicesOut.put("audNAVLOut", "none");
		devicesOut.put("audNAVROut", "none");
    			
		//create the audio input devices
		devicesIn.put("audCPTMic", "none");
		devicesIn.put("audFOMic", "none");
		devicesIn.put("audOBSMic", "none");
		devicesIn.put("audVHFLIn", "none");
		devicesIn.put("audVHFCIn", "none");
		devicesIn.put("audVHFRIn", "none");	
		devicesIn.put("audFLTIn", "none");
		devicesIn.put("audCABIn", "none");
		devicesIn.put("audINTIn", "none");
		devicesIn.put("audHFLIn", "none");
		devicesIn.put("audHFRIn", "none");
		devicesIn.put("audSATLIn", "none");
		devicesIn.put("audSATRIn", "none");
		devicesIn.put("audNAVLIn", "none");
		devicesIn.put("audNAVRIn", "none");

        // lookup of radios by name
        radioMapping = new ConcurrentHashMap<String, Radio>();
        radioMapping.put("CPTr", CPTr);
        radioMapping.put("FOr", FOr);
        radioMapping.put("OBSr", OBSr);
        radioMapping.put("CPTSpkr", CPTSpkr);
        radioMapping.put("FOSpkr", FOSpkr);
        radioMapping.put("OBSSpkr", OBSSpkr);
        radioMapping.put("FLT", FLT);
        radioMapping.put("CAB", CAB);
        radioMapping.put("PA", PA);
        radioMapping.put("VHFL", VHFL);
        radioMapping.put("VHFC", VHFC);
        radioMapping.put("VHFR", VHFR);
        radioMapping.put("HFL", HFL);
        radioMapping.put("HFR", HFR);
        radioMapping.put("SATL", SATL);
        radioMapping.put("SATR", SATR);
        radioMapping.put("NAVL", NAVL);
        radioMapping.put("NAVR", NAVR);
        radioMapping.put("OVRD", OVRD);
        // "OVRD" and "Override" both map to the one OVRD Radio, so either key reaches the same
        // object.
        radioMapping.put("Override", OVRD);
        radioMapping.put("OVRDSpkr", OVRDSpkr);
    	}

    	//populate Device select boxes
        static void setDialogs() {
		// Cleared first so the warning below reflects only this pass over the device boxes.
		errDetect = false;
		
		//check and set checkboxes 
		winMain.alwaysOnTop.setSelected(alwaysOnTop);
		winMain.startMinimised.setSelected(startMinimised);
		winMain.connectOnStart.setSelected(connectOnStart);
        winMain.reconnectOnError.setSelected(reconnectOnError);
		winMain.enableDebug.setSelected(enableDebug);
        winMain.muteOwnVoice.setSelected(muteOwnVoice);
        winMain.allowOBSOverride.setSelected(allowOBSOverride);
        winMain.allowCPTVHFDirect.setSelected(allowCPTVHFDirect);
        winMain.SidetoneLevel.setText(Integer.toString(sidetoneLevel));
		
		
        
	    // populate the network c onnection options
		winMain.ConnectIP.setText(serverIP);
		winMain.ConnectPort.setText(Integer.toString(serverPort));
		winMain.ConnectMCDUIP.setText(mcduServerIP);
		winMain.ConnectMCDUPort.setText(Integer.toString(mcduServerPort));
		winMain.enableMCDU.setSelected(enableMCDU);
                
        // audio stream settings
		winMain.audFrameRate.setText(Integer.toString(bitRate));
		winMain.audBuffer.setText(Integer.toString(bufferSize));
		winMain.audBits.setText(Integer.toString(bitNumbers));

        


		//now set the device dialogs to list items
		
		//inputs
		setDialogforDevice(winMain.audCPTMic, "audCPTMic", 1);
		setDialogforDevice(winMain.audFOMic, "audFOMic", 1);
		setDialogforDevice(winMain.audOBSMic, "audOBSMic", 1);
		setDialogforDevice(winMain.audFLTIn, "audFLTIn", 1);
		setDialogforDevice(winMain.audCABIn, "audCABIn", 1);
		setDialogforDevice(winMain.audINTIn, "audINTIn", 1);
		setDialogforDevice(winMain.audVHFLIn, "audVHFLIn", 1);
		setDialogforDevice(winMain.audVHFCIn, "audVHFCIn", 1);
		setDialogforDevice(winMain.audVHFRIn, "audVHFRIn", 1);	
		setDialogforDevice(winMain.audHFLIn, "audHFLIn", 1);
		setDialogforDevice(winMain.audHFRIn, "audHFRIn", 1);
		setDialogforDevice(winMain.audSATLIn, "audSATLIn", 1);
		setDialogforDevice(winMain.audSATRIn, "audSATRIn", 1);

		
		//outputs
		//headsets
		setDialogforDevice(winMain.audCPTHeadset, "audCPTHeadset", 0);
		setDialogforDevice(winMain.audFOHeadset, "audFOHeadset", 0);
		setDialogforDevice(winMain.audOBSHeadset, "audOBSHeadset", 0);
		setDialogforDevice(winMain.audVHFLOut, "audVHFLOut", 0);
		setDialogforDevice(winMain.audVHFCOut, "audVHFCOut", 0);
		setDialogforDevice(winMain.audVHFROut, "audVHFROut", 0);
		setDialogforDevice(winMain.audFLTOut, "audFLTOut", 0);
		setDialogforDevice(winMain.audCABOut, "audCABOut", 0);
		setDialogforDevice(winMain.audINTOut, "audINTOut", 0);	
		setDialogforDevice(winMain.audHFLOut, "audHFLOut", 0);
		setDialogforDevice(winMain.audHFROut, "audHFROut", 0);

		//speakers
		setDialogforDevice(winMain.audLSPKROut, "audLSPKROut", 0);
		setDialogforDevice(winMain.audRSPKROut, "audRSPKROut", 0);
		setDialogforDevice(winMain.audRearSPKROut, "audRearSPKROut", 0);
		setDialogforDevice(winMain.audSATLOut, "audSATLOut", 0);
		setDialogforDevice(winMain.audSATROut, "audSATROut", 0);
		
		//set warning box
        if (errDetect)JOptionPane.showMessageDialog(null, "Some Audio Devices saved in settings are not on your system.  Check  'Configuration - Audio Hardware Mapping'.",
			"Import Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Returns whether the device name saved under the key appears in the matching QueryMixers
	 * list; a saved "none" counts as present only if the list holds that string.
	 */
	static Boolean checkContainsDevice(int direction, String source){
		Boolean retval;
		
		//direction 1 is incoming device, direction anything else is outgoing
		if(direction == 1){ //in
			//check to see if it in present in input list devices
			if(Arrays.asList(QueryMixers.inputList).contains(devicesIn.get(source))){
				retval = true;
			}else retval = false;
		} else {
			//check to see if it in present in output list devices
			if(Arrays.asList(QueryMixers.outputList).contains(devicesOut.get(source))){
				retval = true;
			}else retval = false;
		}
		
		
		return retval;
	}
	
	/**
	 * Selects the saved device in the combo box when it exists on this system; otherwise selects
	 * the empty string and flags errDetect for the warning in setDialogs.
	 */
	static void setDialogforDevice(JComboBox jBox, String source, int direction){
		String tts = "";
		
		if(checkContainsDevice(direction, source)){
			if (direction == 0) // check for output devices
				tts = devicesOut.get(source); 
				else
				tts = devicesIn.get(source);
		}
		else{
			errDetect = true;
			tts = "";
		}
		jBox.setSelectedItem(tts);
	}
	
	
	/**
	 * Resolves each saved device name through LoopAudio.getMixerInfo and stores the result on the
	 * matching Radio, then sets internal and display names. It can run many times, from main,
	 * spawnNet and updateConnectInfo, and overwrites values on each run.
	 */
	static void populateRadios() {  // now reads audio devices from config settings
		
		//put all the input Mics to the radio mixers
		CPTr.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audCPTMic"));
		FOr.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audFOMic"));
		OBSr.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audOBSMic"));
		VHFL.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audVHFLIn"));
    	VHFC.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audVHFCIn"));
    	VHFR.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audVHFRIn"));
    	HFL.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audHFLIn"));
    	HFR.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audHFRIn"));
    	SATL.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audSATLIn"));
    	SATR.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audSATRIn"));
    	FLT.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audFLTIn"));
    	CAB.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audCABIn"));
    	PA.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audPAIn"));
    	NAVL.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audNAVLIn"));
    	NAVR.inMixerInfo = LoopAudio.getMixerInfo(devicesIn.get("audNAVRIn"));
		
		//now put all the out speakers to the radio mixers
		CPTr.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audCPTHeadset"));
		FOr.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audFOHeadset"));
		OBSr.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audOBSHeadset"));
    	CPTSpkr.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audLSPKROut"));
		FOSpkr.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audRSPKROut"));
		OBSSpkr.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audRearSPKROut"));
		VHFL.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audVHFLOut"));
    	VHFC.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audVHFCOut"));
    	VHFR.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audVHFROut"));
    	HFL.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audHFLOut"));
    	HFR.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audHFROut"));
    	SATL.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audSATLOut"));
    	SATR.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audSATROut"));
    	FLT.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audFLTOut"));
    	CAB.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audCABOut"));
    	PA.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audPAout"));
    	NAVL.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audNAVLOut"));
    	NAVR.outMixerInfo = LoopAudio.getMixerInfo(devicesOut.get("audNAVROut"));
    	
    	// Names are reassigned on every call, which resets CPTr, FOr and OBSr back from the
    	// headset names that populateACPs gives them through the shared references.
    	CPTr.name= "CPTr";
    	FOr.name = "FOr";
    	OBSr.name = "OBSr";
    	VHFC.name = "VHFC";
    	VHFR.name = "VHFR";
    	VHFL.name = "VHFL";
    	HFL.name = "HFL";
    	HFR.name = "HFR";
    	SATL.name = "SATL";
    	SATR.name = "SATR";
    	NAVL.name = "NAVL";
    	NAVR.name = "NAVR";
    	FLT.name = "FLT";
    	CAB.name = "CAB";
    	PA.name = "PA";
    	// ILS, VOR and ADF radios receive names here but no mixer info.
    	ILSL.name = "ILSL";
    	ILSC.name = "ILSC";
    	ILSR.name = "ILSR";
    	VORL.name = "VORL";
    	VORR.name = "VORR";
    	ADFL.name = "ADFL";
    	ADFR.name = "ADFR";
    	OVRD.name = "OVRD";
		// Display names carry a leading and trailing space.
		VHFL.displayName=" VHF-L ";
		VHFC.displayName=" VHF-C ";
		VHFR.displayName=" VHF-R ";
		HFL.displayName=" HF-L ";
		HFR.displayName=" HF-R ";
		SATL.displayName=" SAT-L ";
		SATR.displayName=" SAT-R ";
		NAVL.displayName=" NAV-L ";
		NAVR.displayName=" NAV-R ";
		FLT.displayName=" INT ";
		CAB.displayName=" CAB ";
		PA.displayName=" PA ";
		OVRD.displayName=" OVRD ";

	}

	/**
	 * Wires each ACP to its headset and speaker Radio. The mixer info fields are copied at this
	 * moment, so a later populateRadios does not update them, while aHeadset.aLine and
	 * aSpeaker.aLine refer to the Radio objects themselves.
	 */
	static void populateACPs(){  // now reads audio devices from config settings for the ACP structures
		
		//populate  the CPT ACP
		CPTACP.name = "CPTACP";
		CPTACP.HeadsetMixerInfo = CPTr.outMixerInfo;
		CPTACP.SpeakerMixerInfo = CPTSpkr.outMixerInfo;
		CPTACP.MicMixerInfo = CPTr.inMixerInfo;
		CPTACP.aHeadset.aLine = CPTr;
		CPTACP.aSpeaker.aLine = CPTSpkr;
		// Because aLine refers to the same object, this renames CPTSpkr itself and the next line
		// renames CPTr to "CPTHeadset".
		CPTACP.aSpeaker.aLine.name = "CPTSpkr";
		CPTACP.aHeadset.aLine.name = "CPTHeadset";  // todo - names need to be same as config files / loc.lst entries

		//populate the FO ACP
		FOACP.name = "FOACP";
		FOACP.HeadsetMixerInfo = FOr.outMixerInfo;
		FOACP.SpeakerMixerInfo = FOSpkr.outMixerInfo;
		FOACP.MicMixerInfo = FOr.inMixerInfo;
		FOACP.aHeadset.aLine = FOr;
		FOACP.aSpeaker.aLine = FOSpkr;
		FOACP.aSpeaker.aLine.name = "FOSpkr";
		FOACP.aHeadset.aLine.name = "FOHeadset";

		//populate the OBS ACP
		OBSACP.name = "OBSACP";
		OBSACP.HeadsetMixerInfo = OBSr.outMixerInfo;
		OBSACP.SpeakerMixerInfo = OBSSpkr.outMixerInfo;
		OBSACP.MicMixerInfo = OBSr.inMixerInfo;
		OBSACP.aHeadset.aLine = OBSr;
		OBSACP.aSpeaker.aLine = OBSSpkr;
		OBSACP.aSpeaker.aLine.name = "OBSSpkr";
		OBSACP.aHeadset.aLine.name = "OBSHeadset";

		//populate the OVERRIDE/PA ACP
		OVRDACP.name = "OVRDACP";
		// OVRD and OVRDSpkr get no mixer info in populateRadios, so these fields copy whatever
		// those radios already hold.
		OVRDACP.HeadsetMixerInfo = OVRD.outMixerInfo;
		OVRDACP.SpeakerMixerInfo = OVRDSpkr.outMixerInfo;
		OVRDACP.MicMixerInfo = OVRD.inMixerInfo;
		OVRDACP.aHeadset.aLine = OVRD;
		OVRDACP.aSpeaker.aLine = OVRDSpkr;
		OVRDACP.aSpeaker.aLine.name = "OVRDSpkr";
		OVRDACP.aHeadset.aLine.name = "OVRDHeadset";


	}

    // kill app, savings settings first
	public static void GracefulClose(){
		//save settings
		Point winloc = winMain.getLocationOnScreen();
		Winx = (int)winloc.getX();
		Winy = (int)winloc.getY();
		// The MCDU link is closed only if it was enabled and actually started.
		if (enableMCDU && mcduThread != null) mcduThread.finalJobs();
		iniLoad.SaveSettings();
		// Ends the JVM, stopping every remaining thread, including the network and watch threads.
		System.exit(0);
	}
	
	/**
	 * Builds a multi-line summary of OS and JVM system properties and shows it in the window's
	 * OSInfo field; called from startWindow once winMain exists.
	 */
	static void setOSArea(){
	    String outputString = "\n OS Name: " + System.getProperty("os.name") + " " + System.getProperty("os.arch") + "\n";
        outputString += (" OS Version: " + System.getProperty("os.version") + "\n");
        outputString += (" JVM Spec name: " + System.getProperty("java.vm.specification.name") + "\n");
        outputString += (" JVM Spec version: " + System.getProperty("java.vm.specification.version") + "\n");
        outputString += (" JVM Spec vendor: " + System.getProperty("java.vm.specification.vendor") + "\n");
        outputString += (" JVM Implementation version: " + System.getProperty("java.vm.version") + "\n");

        winMain.OSInfo.setText(outputString);
	}

}
