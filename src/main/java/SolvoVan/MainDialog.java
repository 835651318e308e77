/*
 * Builds the Swing window for watching and configuring the audio panels, and passes each edit
 * straight into static fields and methods of Master. The constructor wires every widget. The
 * Connection button calls Master.spawnNet. Each device box stores its choice into Master.devicesIn
 * or devicesOut and asks Master to rebuild the radios and panels. Each check box copies its state
 * into a Master flag, and the numeric fields are reparsed on every keystroke. The status labels
 * and settings fields are package-visible, and the tests read them directly. Closing the window is
 * handed to Master.GracefulClose.
 */
package SolvoVan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The main window: the panels' state and the connection button, the audio hardware mapping, the
 * general settings, the OS/JVM report and the debug log, one page each.
 */
class MainDialog extends JFrame {

	// connection and panel state
	JButton Connection = new JButton("Connect");
	/**
	 * Connection status line; the tests read both the "CONNECTED - client N" text and the
	 * can't-connect message from here.
	 */
	JLabel ConnectSummary = new JLabel(" ");
	/**
	 * MCDU module status; the MCDU tests wait for "(MCDU Interface Active)" here.
	 */
	JLabel netMCUstatus = new JLabel(" ");
	/**
	 * Captain panel readouts, in the same order as the captions in acpPanel; " - " is the idle
	 * text, which the tests expect back after a disconnect.
	 */
	JLabel ALMic = new JLabel(" - "), ALReceive = new JLabel(" - "), ALVol = new JLabel(" - "), ALNav = new JLabel(" - "), ALPTT = new JLabel(" - "), ALPower = new JLabel(" - ");
	/**
	 * First Officer panel readouts, passed to acpPanel in the same order as the captain's.
	 */
	JLabel ARMic = new JLabel(" - "), ARReceive = new JLabel(" - "), ARVol = new JLabel(" - "), ARNav = new JLabel(" - "), ARPTT = new JLabel(" - "), ARPower = new JLabel(" - ");
	/**
	 * Observer panel readouts, same order again.
	 */
	JLabel ASMic = new JLabel(" - "), ASReceive = new JLabel(" - "), ASVol = new JLabel(" - "), ASNav = new JLabel(" - "), ASPTT = new JLabel(" - "), ASPower = new JLabel(" - ");
	/**
	 * Flight-deck readouts, shown in the shared "Flight deck" box rather than in a panel box.
	 */
	JLabel CPTAudio = new JLabel(" - "), OBSAudio = new JLabel(" - "), FailList = new JLabel(" - "), Freqs = new JLabel(" - "), INTServ = new JLabel(" - "), INTCabin = new JLabel(" - ");

	// audio hardware mapping: inputs
	JPanel AudioMapping = new JPanel(new GridLayout(0, 4, 4, 2));
	/**
	 * These boxes are built in field initialisers, which run before the constructor body, so
	 * QueryMixers.inputList must already be filled when a MainDialog is created; each box offers
	 * only the list's non-null entries.
	 */
	JComboBox<String> audCPTMic = inBox(), audFOMic = inBox(), audOBSMic = inBox(), audFLTIn = inBox(), audCABIn = inBox(), audINTIn = inBox(), audVHFLIn = inBox();
	JComboBox<String> audVHFCIn = inBox(), audVHFRIn = inBox(), audHFLIn = inBox(), audHFRIn = inBox(), audSATLIn = inBox(), audSATRIn = inBox();
	// outputs
	JComboBox<String> audCPTHeadset = outBox(), audFOHeadset = outBox(), audOBSHeadset = outBox(), audVHFLOut = outBox(), audVHFCOut = outBox(), audVHFROut = outBox();
	/**
	 * Output boxes draw on QueryMixers.outputList under the same rule as the input boxes.
	 */
	JComboBox<String> audFLTOut = outBox(), audCABOut = outBox(), audINTOut = outBox(), audHFLOut = outBox(), audHFROut = outBox(), audLSPKROut = outBox();
	JComboBox<String> audRSPKROut = outBox(), audRearSPKROut = outBox(), audSATLOut = outBox(), audSATROut = outBox();

	// general settings
	JPanel General = new JPanel(new GridLayout(0, 2, 4, 2));
	JCheckBox alwaysOnTop = new JCheckBox("Always on top"), startMinimised = new JCheckBox("Start minimised"), connectOnStart = new JCheckBox("Connect on start");
	JCheckBox reconnectOnError = new JCheckBox("Reconnect on error"), enableDebug = new JCheckBox("Debug log"), muteOwnVoice = new JCheckBox("Mute own voice");
	JCheckBox allowOBSOverride = new JCheckBox("Allow observer audio switch"), allowCPTVHFDirect = new JCheckBox("Allow captain VHF-L direct"), enableMCDU = new JCheckBox("MCDU page");
	JTextField ConnectIP = new JTextField(), ConnectPort = new JTextField(), ConnectMCDUIP = new JTextField(), ConnectMCDUPort = new JTextField();
	JTextField audFrameRate = new JTextField(), audBuffer = new JTextField(), audBits = new JTextField(), SidetoneLevel = new JTextField();

	JTextArea OSInfo = new JTextArea();
	/**
	 * Only redirectSystemStreams writes to this area, and it is shown through the Debug tab's
	 * scroll pane.
	 */
	private JTextArea debugLog = new JTextArea();

	MainDialog() {
		super("ACP Audio Manager");
		// With DO_NOTHING_ON_CLOSE the frame does not hide itself when closed, so shutdown is
		// decided entirely by Master.GracefulClose.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Master.GracefulClose();
			}
		});

		// panels page
		Connection.addActionListener(e -> Master.spawnNet());
		// The top row holds the button and the two status labels, left-aligned, above the panel
		// boxes.
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(Connection);
		top.add(ConnectSummary);
		top.add(netMCUstatus);
		JPanel acps = new JPanel(new GridLayout(0, 1));
		acps.add(acpPanel("Captain", ALMic, ALReceive, ALVol, ALNav, ALPTT, ALPower));
		acps.add(acpPanel("First Officer", ARMic, ARReceive, ARVol, ARNav, ARPTT, ARPower));
		acps.add(acpPanel("Observer", ASMic, ASReceive, ASVol, ASNav, ASPTT, ASPower));
		JPanel common = new JPanel(new GridLayout(0, 2, 4, 2));
		common.setBorder(BorderFactory.createTitledBorder("Flight deck"));
		caption(common, "Captain audio", CPTAudio);
		caption(common, "Observer audio", OBSAudio);
		caption(common, "Failed radios", FailList);
		caption(common, "Frequencies", Freqs);
		caption(common, "Service interphone", INTServ);
		caption(common, "Cabin interphone", INTCabin);
		acps.add(common);
		JPanel status = new JPanel(new BorderLayout());
		status.add(top, BorderLayout.NORTH);
		status.add(acps, BorderLayout.CENTER);

		// audio hardware mapping page
		mapDevice("Captain mic", audCPTMic, "audCPTMic");
		// The mapping grid has four columns, so this pair shares a row with the captain mic pair,
		// and each row reads in then out for one station.
		mapDevice("Captain headset", audCPTHeadset, "audCPTHeadset");
		mapDevice("First Officer mic", audFOMic, "audFOMic");
		mapDevice("First Officer headset", audFOHeadset, "audFOHeadset");
		mapDevice("Observer mic", audOBSMic, "audOBSMic");
		mapDevice("Observer headset", audOBSHeadset, "audOBSHeadset");
		mapDevice("VHF-L in", audVHFLIn, "audVHFLIn");
		mapDevice("VHF-L out", audVHFLOut, "audVHFLOut");
		mapDevice("VHF-C in", audVHFCIn, "audVHFCIn");
		mapDevice("VHF-C out", audVHFCOut, "audVHFCOut");
		mapDevice("VHF-R in", audVHFRIn, "audVHFRIn");
		mapDevice("VHF-R out", audVHFROut, "audVHFROut");
		mapDevice("HF-L in", audHFLIn, "audHFLIn");
		mapDevice("HF-L out", audHFLOut, "audHFLOut");
		mapDevice("HF-R in", audHFRIn, "audHFRIn");
		mapDevice("HF-R out", audHFROut, "audHFROut");
		mapDevice("SAT-L in", audSATLIn, "audSATLIn");
		mapDevice("SAT-L out", audSATLOut, "audSATLOut");
		mapDevice("SAT-R in", audSATRIn, "audSATRIn");
		mapDevice("SAT-R out", audSATROut, "audSATROut");
		mapDevice("Flight interphone in", audFLTIn, "audFLTIn");
		mapDevice("Flight interphone out", audFLTOut, "audFLTOut");
		mapDevice("Cabin in", audCABIn, "audCABIn");
		mapDevice("Cabin out", audCABOut, "audCABOut");
		mapDevice("Interphone in", audINTIn, "audINTIn");
		mapDevice("Interphone out", audINTOut, "audINTOut");
		mapDevice("Left speaker", audLSPKROut, "audLSPKROut");
		mapDevice("Right speaker", audRSPKROut, "audRSPKROut");
		mapDevice("Rear speaker", audRearSPKROut, "audRearSPKROut");

		// general page
		alwaysOnTop.addActionListener(e -> setAlwaysOnTop(Master.alwaysOnTop = alwaysOnTop.isSelected()));
		startMinimised.addActionListener(e -> Master.startMinimised = startMinimised.isSelected());
		connectOnStart.addActionListener(e -> Master.connectOnStart = connectOnStart.isSelected());
		reconnectOnError.addActionListener(e -> Master.reconnectOnError = reconnectOnError.isSelected());
		enableDebug.addActionListener(e -> Master.enableDebug = enableDebug.isSelected());
		muteOwnVoice.addActionListener(e -> Master.muteOwnVoice = muteOwnVoice.isSelected());
		allowOBSOverride.addActionListener(e -> Master.allowOBSOverride = allowOBSOverride.isSelected());
		allowCPTVHFDirect.addActionListener(e -> Master.allowCPTVHFDirect = allowCPTVHFDirect.isSelected());
		// Ticking starts the MCDU module only when none is running; unticking just clears the flag
		// here.
		enableMCDU.addActionListener(e -> {
			Master.enableMCDU = enableMCDU.isSelected();
			if (Master.enableMCDU && Master.mcduThread == null) Master.spawnMCDU();
		});
		// The boxes are added in this array's order, two per row of the two-column General grid.
		for (JCheckBox box : new JCheckBox[] {alwaysOnTop, startMinimised, connectOnStart, reconnectOnError, enableDebug, muteOwnVoice, allowOBSOverride, allowCPTVHFDirect, enableMCDU}) {
			General.add(box);
		}
		// Nine boxes leave the fifth row half filled; this empty label completes it, so each
		// caption/field pair below starts in the left column.
		General.add(new JLabel());
		caption(General, "Server IP", ConnectIP);
		caption(General, "Server port", ConnectPort);
		caption(General, "MCDU IP", ConnectMCDUIP);
		caption(General, "MCDU port", ConnectMCDUPort);
		caption(General, "Audio frame rate", audFrameRate);
		caption(General, "Audio buffer (bytes)", audBuffer);
		caption(General, "Audio bits", audBits);
		caption(General, "Sidetone level (0-100)", SidetoneLevel);
		onEdit(ConnectMCDUIP, () -> Master.mcduServerIP = ConnectMCDUIP.getText());
		// The field is parsed on every insert or removal, so typing "8000" into the frame-rate
		// field stores 8, 80, 800 and then 8000; an empty or non-numeric text throws
		// NumberFormatException, which onEdit catches, leaving the last good value in Master.
		onEdit(ConnectMCDUPort, () -> Master.mcduServerPort = Integer.parseInt(ConnectMCDUPort.getText().trim()));
		onEdit(audFrameRate, () -> Master.bitRate = Integer.parseInt(audFrameRate.getText().trim()));
		onEdit(audBuffer, () -> Master.bufferSize = Integer.parseInt(audBuffer.getText().trim()));
		onEdit(audBits, () -> Master.bitNumbers = Integer.parseInt(audBits.getText().trim()));
		onEdit(SidetoneLevel, () -> Master.sidetoneLevel = Integer.parseInt(SidetoneLevel.getText().trim()));

		// Both areas are read-only; debugLog is filled only through redirectSystemStreams.
		OSInfo.setEditable(false);
		debugLog.setEditable(false);

		// The tab pane is the only component added to the content pane, which is how the tests
		// reach it as component 0; the Debug page wraps debugLog in a JScrollPane.
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Audio Control Panels", status);
		tabs.addTab("Configuration - Audio Hardware Mapping", AudioMapping);
		tabs.addTab("General", General);
		tabs.addTab("Info", OSInfo);
		tabs.addTab("Debug", new JScrollPane(debugLog));
		add(tabs);
		pack();
		// Keeps the packed height but widens the window to at least 960 pixels: a packed width of
		// 700 becomes 960, while 1100 stays 1100.
		setSize(Math.max(getWidth(), 960), getHeight());
	}

	/**
	 * Sends System.out and System.err into the debug page, appended on the Swing event thread.
	 */
	void redirectSystemStreams() {
		// One sink shared by both streams, so standard output and error text appear interleaved in
		// write order.
		OutputStream out = new OutputStream() {
			@Override
			public void write(int b) {
				// Single bytes go through the array overload, so there is one path to the text
				// area.
				write(new byte[] {(byte) b}, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				// The bytes are decoded here, with the platform default charset, before the
				// hand-off, so the queued task holds its own String and not the caller's buffer.
				String text = new String(b, off, len);
				// Writes can come from any thread, but Swing components must be changed on the
				// event thread, so the append is queued there.
				SwingUtilities.invokeLater(() -> debugLog.append(text));
			}
		};
		// Autoflush is on, so each println reaches the sink at once instead of waiting in the
		// PrintStream.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(out, true));
	}

	/**
	 * Builds one titled two-column box: the left column holds the captions and the right column
	 * holds the labels that are passed in.
	 */
	private static JPanel acpPanel(String title, JLabel mic, JLabel receive, JLabel vol, JLabel nav, JLabel ptt, JLabel power) {
		JPanel p = new JPanel(new GridLayout(0, 2, 4, 2));
		p.setBorder(BorderFactory.createTitledBorder(title));
		caption(p, "Mic", mic);
		caption(p, "Receivers", receive);
		caption(p, "Volumes", vol);
		caption(p, "Nav", nav);
		caption(p, "PTT", ptt);
		caption(p, "Power", power);
		return p;
	}

	/**
	 * The caption is added before the component, so in these grids the text sits to the left of
	 * the widget it names.
	 */
	private static void caption(JPanel p, String text, JComponent c) {
		p.add(new JLabel(text));
		p.add(c);
	}

	private static JComboBox<String> inBox() {
		// Nulls are filtered out so the box gets only device names.
		return new JComboBox<String>(Arrays.stream(QueryMixers.inputList).filter(Objects::nonNull).toArray(String[]::new));
	}

	private static JComboBox<String> outBox() {
		return new JComboBox<String>(Arrays.stream(QueryMixers.outputList).filter(Objects::nonNull).toArray(String[]::new));
	}

	/**
	 * A device picked in the box is stored under its key, and the radios and panels are pointed at
	 * it again so the next connection routes to it.
	 */
	private void mapDevice(String text, JComboBox<String> box, String key) {
		// The key picks the map: if devicesIn already holds the key, the choice goes there, and
		// any other key goes into devicesOut, so keys must match those maps' entries exactly.
		box.addActionListener(e -> {
			(Master.devicesIn.containsKey(key) ? Master.devicesIn : Master.devicesOut).put(key, (String) box.getSelectedItem());
			// The radios are rebuilt first and the panels after them, as soon as the selection
			// changes.
			Master.populateRadios();
			Master.populateACPs();
		});
		// The caption/box pair goes onto the four-column mapping page.
		caption(AudioMapping, text, box);
	}

	/**
	 * Every kind of document change, whether insert, remove or attribute change, runs the same
	 * store action.
	 */
	private static void onEdit(JTextField field, Runnable store) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				// A NumberFormatException from the store is caught and ignored, so partial input
				// such as "-" leaves Master unchanged.
				try {
					store.run();
				} catch (NumberFormatException ex) {
				}
			}
		});
	}
}
