/*
 * Starts the app once with settings that name a sound card the stub provider lacks, closes the
 * Import Error dialog this raises, then checks the window, the device pickers and the general
 * settings. Every test shares that one start, and the later tests change Master's static fields
 * and rewrite Mix.properties in the working directory, which the last test reloads.
 */
package SolvoVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {

	/**
	 * Set once the dialog has been found, so that the first test can check that it appeared.
	 */
	static boolean importErrorShown;

	@BeforeAll
	static void start() throws Exception {
		// Start runs on its own thread so that this one can find and close the dialog while start
		// is still running, and only then join it.
		Thread main = new Thread(() -> {
			try {
				Deck.start("audOBSHeadset=Gone Card", "alwaysOnTop=true", "muteOwnVoice=true", "sidetoneLevel=40", "bitRate=11025");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		main.start();
		Deck.waitFor(() -> importError() != null);
		importErrorShown = true;
		importError().dispose();
		main.join(10000);
	}

	/**
	 * Returns the showing dialog titled Import Error, or null while none is up.
	 */
	static JDialog importError() {
		return (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog && "Import Error".equals(((JDialog) w).getTitle())).findFirst().orElse(null);
	}

	@Test
	void startShowsSavedSettingsDevicesAndReport() {
		assertTrue(importErrorShown);
		// The error comes from "Gone Card", which is not among the four stub cards.
		assertTrue(Master.errDetect);
		assertTrue(Master.winMain.isVisible());
		assertEquals(5, Master.winMain.audCPTHeadset.getItemCount());
		assertEquals("Stub Card 1", Master.winMain.audCPTHeadset.getSelectedItem());
		assertEquals("Stub Card 2", Master.winMain.audCPTMic.getSelectedItem());
		assertTrue(Master.winMain.alwaysOnTop.isSelected() && Master.winMain.isAlwaysOnTop());
		assertTrue(Master.winMain.muteOwnVoice.isSelected());
		// Expected off because this start did not pass connectOnStart.
		assertFalse(Master.winMain.connectOnStart.isSelected());
		assertEquals("40", Master.winMain.SidetoneLevel.getText());
		assertEquals("11025", Master.winMain.audFrameRate.getText());
		assertTrue(Master.winMain.OSInfo.getText().contains("OS Name: " + System.getProperty("os.name")));
	}

	@Test
	void pickedDeviceIsStoredAndRoutedTo() {
		// A pick is expected to update both the device map and the mixer info of the panel or
		// radio at once.
		Master.winMain.audFOHeadset.setSelectedItem("Stub Card 2");
		Master.winMain.audVHFCIn.setSelectedItem("Stub Card 4");
		assertEquals("Stub Card 2", Master.devicesOut.get("audFOHeadset"));
		assertEquals("Stub Card 4", Master.devicesIn.get("audVHFCIn"));
		assertEquals("Stub Card 2", Master.FOACP.HeadsetMixerInfo.getName());
		assertEquals("Stub Card 4", Master.VHFC.inMixerInfo.getName());
	}

	@Test
	void generalSettingsTakeEffect() throws Exception {
		// Each click toggles, so the asserts show that reconnectOnError was off and
		// allowOBSOverride was on; the text fields take effect on setText alone.
		Master.winMain.reconnectOnError.doClick();
		Master.winMain.allowOBSOverride.doClick();
		Master.winMain.audBuffer.setText("2000");
		Master.winMain.audBits.setText("8");
		Master.winMain.SidetoneLevel.setText("60");
		assertTrue(Master.reconnectOnError);
		assertFalse(Master.allowOBSOverride);
		assertEquals(2000, Master.bufferSize);
		assertEquals(8, Master.bitNumbers);
		assertEquals(60, Master.sidetoneLevel);

		// An ephemeral loopback socket plays the MCDU broker, and ticking enableMCDU is expected
		// to connect to the typed address and first send the register line. The timeout makes
		// accept fail rather than hang if no connection comes.
		try (ServerSocket broker = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			broker.setSoTimeout(10000);
			Master.winMain.ConnectMCDUIP.setText("127.0.0.1");
			Master.winMain.ConnectMCDUPort.setText(Integer.toString(broker.getLocalPort()));
			Master.winMain.enableMCDU.doClick();
			Socket link = broker.accept();
			assertEquals("register {ACP MGR}", new BufferedReader(new InputStreamReader(link.getInputStream())).readLine());
			// unticked again, so closing leaves the link alone
			Master.winMain.enableMCDU.doClick();
		}
	}

	@Test
	void closingSavesSettingsAndPositionForTheNextStart() throws Exception {
		Master.winMain.setLocation(40, 30);
		Master.winMain.startMinimised.doClick();
		Master.winMain.audOBSMic.setSelectedItem("Stub Card 3");
		Master.winMain.ConnectMCDUIP.setText("127.0.0.2");
		// Closing ends in System.exit, so this manager permits everything but turns exit into an
		// exception, which lets the test carry on and read the saved file.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The first registered listener is taken to be the one that saves on close.
			WindowListener closing = Master.winMain.getWindowListeners()[0];
			assertThrows(SecurityException.class, () -> closing.windowClosing(new WindowEvent(Master.winMain, WindowEvent.WINDOW_CLOSING)));
		} finally {
			System.setSecurityManager(null);
		}
		Properties saved = new Properties();
		try (Reader in = Files.newBufferedReader(Path.of("Mix.properties"))) {
			saved.load(in);
		}
		assertEquals("40", saved.getProperty("Winx"));
		assertEquals("30", saved.getProperty("Winy"));
		assertEquals("true", saved.getProperty("startMinimised"));
		assertEquals("Stub Card 3", saved.getProperty("audOBSMic"));
		// The missing card is saved back as it was given.
		assertEquals("Gone Card", saved.getProperty("audOBSHeadset"));
		assertEquals("127.0.0.2", saved.getProperty("mcduServerIP"));

		// The fields are overwritten before the reload to show that the values come from the file.
		Master.startMinimised = false;
		Master.devicesIn.put("audOBSMic", "none");
		Master.mcduServerIP = "";
		Master.Winx = 0;
		iniLoad.LoadSettings();
		assertTrue(Master.startMinimised);
		assertEquals("Stub Card 3", Master.devicesIn.get("audOBSMic"));
		assertEquals("127.0.0.2", Master.mcduServerIP);
		assertEquals(40, Master.Winx);

		// With audOBSMic missing, the reload keeps the value already held, and serverIP ends up
		// 127.0.0.1.
		saved.remove("audOBSMic");
		saved.remove("serverIP");
		try (Writer out = Files.newBufferedWriter(Path.of("Mix.properties"))) {
			saved.store(out, null);
		}
		iniLoad.LoadSettings();
		assertEquals("Stub Card 3", Master.devicesIn.get("audOBSMic"));
		assertEquals("127.0.0.1", Master.serverIP);
	}
}
