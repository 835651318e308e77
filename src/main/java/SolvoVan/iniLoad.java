/*
 * Keeps the application's settings in a Mix.properties file in the working directory, copying
 * values to and from static fields of Master. LoadSettings overlays the file onto those fields,
 * and SaveSettings writes them all back to a fresh file. The device name maps must already hold
 * their keys before loading, because only those keys are read back. Each group of settings is read
 * or written in its own try block, so a bad value only affects the rest of its own group.
 */
package SolvoVan;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

public class iniLoad {

	/**
	 * If the file is missing, a message is printed and Master is left unchanged. In each inner
	 * block, a NumberFormatException skips every assignment after the failing one. For example, a
	 * missing Winx makes parseInt(null) throw, so Winy and connectFlag are skipped, but the flags
	 * above them are already set.
	 */
	static void LoadSettings() {
		Properties prop = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream("Mix.properties");
			prop.load(fis);
			// load OUT device names from the settings file
			Iterator<String> outIterator = Master.devicesOut.keySet().iterator();
			// One variable is shared by both device loops; it only holds the current key.
			String key;
			// Only keys already in the map are looked up, so the file cannot add new devices. A
			// key absent from the file keeps the name it had.
			while (outIterator.hasNext()) {
				key = outIterator.next();
				Master.devicesOut.put(key, prop.getProperty(key, Master.devicesOut.get(key)));
			}
			// load IN device names from the settings file
			Iterator<String> inIterator = Master.devicesIn.keySet().iterator();
			while (inIterator.hasNext()) {
				key = inIterator.next();
				Master.devicesIn.put(key, prop.getProperty(key, Master.devicesIn.get(key)));
			}

			try {
				// this sets globals
				Master.alwaysOnTop = "true".equals(prop.getProperty("alwaysOnTop"));
				Master.startMinimised = "true".equals(prop.getProperty("startMinimised"));
				Master.connectOnStart = "true".equals(prop.getProperty("connectOnStart"));
				Master.reconnectOnError = "true".equals(prop.getProperty("reconnectOnError"));
				Master.enableDebug = "true".equals(prop.getProperty("enableDebug"));
				Master.enableMCDU = "true".equals(prop.getProperty("enableMCDU"));				
				Master.muteOwnVoice = "true".equals(prop.getProperty("muteOwnVoice"));
				Master.sidetone = "true".equals(prop.getProperty("sidetone"));
				Master.allowOBSOverride = "true".equals(prop.getProperty("allowOBSOverride"));
				Master.allowCPTVHFDirect = "true".equals(prop.getProperty("allowCPTVHFDirect"));
				
				Master.Winx = Integer.parseInt(prop.getProperty("Winx"));
				Master.Winy = Integer.parseInt(prop.getProperty("Winy"));
				// set the connect flag if connecting on start
				if (Master.connectOnStart) {
					// This only ever raises connectFlag; a false connectOnStart never clears it
					// here.
					Master.connectFlag = true;
				}
			} catch (NumberFormatException e) {
				System.out.println("Error Reading GUI properties in  .properties " + e);
			}
			try {
				// this sets globals
				Master.serverIP = prop.getProperty("serverIP", Master.serverIP);
				Master.serverPort = Integer.parseInt(prop.getProperty("serverPort"));
				Master.mcduServerIP = prop.getProperty("mcduServerIP", Master.mcduServerIP);
				Master.mcduServerPort = Integer.parseInt(prop.getProperty("mcduServerPort"));
			} catch (NumberFormatException e) {
				System.out.println("Error Reading Server details in  .properties " + e);
			}
			try {
				Master.sidetoneLevel = Integer.parseInt(prop.getProperty("sidetoneLevel"));
			} catch (NumberFormatException e) {
				System.out.println("Error Reading Server details in  .properties " + e);
			}            
			
			
			
			
			try {
				// read info on audiosettings from properties file 
				Master.bufferSize = Integer.parseInt(prop.getProperty("bufferSize"));
				Master.bitRate = Integer.parseInt(prop.getProperty("bitRate"));
				Master.bitNumbers = Integer.parseInt(prop.getProperty("bitNumbers"));

			} catch (NumberFormatException e) {
				System.out.println("Error Reading Audio Settings from .properties " + e);
			}

		} catch (FileNotFoundException e) {
			System.err.println("FileNotFoundException: " + e.getMessage());
		} catch (IOException ex) {
		}
		// The close sits after the outer try, so the stream is still closed when load failed with
		// an IOException that was ignored.
		try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException ex) {
		}
	}

	/**
	 * A new Properties is built, so the stored file holds only the keys written below. Any keys
	 * that were only in the old file are dropped.
	 */
	static void SaveSettings() {
		Properties propo = new Properties();
		FileOutputStream fos = null;
		//Store the options for the GUI to the ini file
		try {
			propo.setProperty("alwaysOnTop", Boolean.toString(Master.alwaysOnTop));
			propo.setProperty("startMinimised", Boolean.toString(Master.startMinimised));
			propo.setProperty("connectOnStart", Boolean.toString(Master.connectOnStart));
			propo.setProperty("reconnectOnError", Boolean.toString(Master.reconnectOnError));
			propo.setProperty("enableDebug", Boolean.toString(Master.enableDebug));
			propo.setProperty("enableMCDU", Boolean.toString(Master.enableMCDU));			
			propo.setProperty("muteOwnVoice", Boolean.toString(Master.muteOwnVoice));
			propo.setProperty("sidetone", Boolean.toString(Master.sidetone));
			propo.setProperty("sidetoneLevel", Integer.toString(Master.sidetoneLevel));
			propo.setProperty("allowOBSOverride", Boolean.toString(Master.allowOBSOverride));
			propo.setProperty("allowCPTVHFDirect", Boolean.toString(Master.allowCPTVHFDirect));
			
			// Winx and Winy are objects here, so a null throws NullPointerException. Because of
			// the catch, Winy is then skipped while the flags above are kept.
			propo.setProperty("Winx", Master.Winx.toString());
			propo.setProperty("Winy", Master.Winy.toString());
		} catch (NullPointerException e) {
			System.out.println("Error Writing GUI details to .properties file:" + e);
		}
		// Store the properties for the server
		try {
			propo.setProperty("serverPort", Integer.toString(Master.serverPort));
			// Properties rejects a null value with NullPointerException. A null serverIP therefore
			// skips both MCDU entries, but serverPort has already been written.
			propo.setProperty("serverIP", Master.serverIP);
			propo.setProperty("mcduServerIP", Master.mcduServerIP);
			propo.setProperty("mcduServerPort", Integer.toString(Master.mcduServerPort));
		} catch (NullPointerException e) {
			System.out.println("Error Writing Server details to .properties file:" + e);
		}
		// Store the audio settings to the ini file
		try {
			propo.setProperty("bufferSize", Integer.toString(Master.bufferSize));
			propo.setProperty("bitRate", Integer.toString(Master.bitRate));
			propo.setProperty("bitNumbers", Integer.toString(Master.bitNumbers));
		} catch (NullPointerException e) {
			System.out.println("Error Writing Audio settings to .properties file:" + e);
		}

		//Store the OUTPUT Devices names to ini file
		try {
			Iterator<String> outIterator = Master.devicesOut.keySet().iterator();
			String key;
			while (outIterator.hasNext()) {
				key = outIterator.next();
				// Device keys share one namespace with the setting keys. A null device name stops
				// the loop, and later devices are not written.
				propo.setProperty(key, Master.devicesOut.get(key));
			}
		} catch (NullPointerException e) {
			System.out.println("Error Writing .properties for deviceOut: " + e);
		}
		//Store the INPUT Devices names to ini file
		try {
			Iterator<String> inIterator = Master.devicesIn.keySet().iterator();
			String key;
			while (inIterator.hasNext()) {
				key = inIterator.next();
				propo.setProperty(key, Master.devicesIn.get(key));
			}
		} catch (NullPointerException e) {
			System.out.println("Error Writing .properties for deviceIn: " + e);
		}
		try {
			// fos is assigned inside the call so the close block below can see it even if store
			// throws. "Mix PSX" becomes the file's header comment.
			propo.store(fos = new FileOutputStream("Mix.properties"), "Mix PSX");

		} catch (IOException ex) {
			System.out.println(ex);
		}

		try {
			if (fos != null) {
				fos.close();
			}
		} catch (IOException ex) {
			System.out.println(ex);
		}
	}
}
