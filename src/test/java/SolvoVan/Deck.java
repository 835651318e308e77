package SolvoVan;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.FloatControl;

/**
 * Starts the program as Master.main does, from a Mix.properties written in the test's working
 * directory, with a server socket of the test's own on 127.0.0.1 in place of the simulator, and
 * the stand-in sound cards mapped to the crew, VHF-L and the left speaker.
 */
class Deck {

	static final String[] CARDS = {"audCPTMic=Stub Card 2", "audCPTHeadset=Stub Card 1", "audLSPKROut=Stub Card 2", "audVHFLIn=Stub Card 3", "audVHFLOut=Stub Card 4",
			"audFOMic=Stub Card 4", "audFOHeadset=Stub Card 3", "audOBSMic=Stub Card 1", "audOBSHeadset=Stub Card 4"};
	static ServerSocket sim;
	static PrintWriter toProgram;
	static BufferedReader fromProgram;
	static Socket link;
	private static int barrier = 1;

	/** Writes Mix.properties (every device "none" but CARDS, then the settings given) and runs Master.main. */
	static void start(String... settings) throws IOException {
		sim = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		sim.setSoTimeout(10000);
		Master.arrayPopulate();
		Properties p = new Properties();
		Master.devicesIn.keySet().forEach(k -> p.setProperty(k, "none"));
		Master.devicesOut.keySet().forEach(k -> p.setProperty(k, "none"));
		String defaults = "serverIP=127.0.0.1,mcduServerIP=127.0.0.1,mcduServerPort=1,bufferSize=1000,bitRate=8000,bitNumbers=16,sidetoneLevel=25,Winx=0,Winy=0,"
				+ "allowOBSOverride=true,allowCPTVHFDirect=true,serverPort=" + sim.getLocalPort() + "," + String.join(",", CARDS) + "," + String.join(",", settings);
		for (String s : defaults.split(",")) {
			if (!s.isEmpty()) p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		}
		try (OutputStream out = Files.newOutputStream(Path.of("Mix.properties"))) {
			p.store(out, null);
		}
		Master.main(new String[0]);
	}

	/** Presses Connection and takes the program's connection. */
	static void connect() throws IOException {
		Master.winMain.Connection.doClick();
		accept();
	}

	/**
	 * Takes the program's connection and sends it the stand-in server's lexicon; the lexicon's own
	 * "id=1" comes before its L lines, so the wait is for a later "id=" line.
	 */
	static void accept() throws IOException {
		link = sim.accept();
		link.setSoTimeout(10000);
		toProgram = new PrintWriter(link.getOutputStream(), true);
		fromProgram = new BufferedReader(new InputStreamReader(link.getInputStream()));
		Files.readAllLines(Path.of(System.getProperty("basedir"), "stubs", "lexicon.txt")).forEach(toProgram::println);
		sync();
		waitFor(() -> "Disconnect".equals(Master.winMain.Connection.getText()));
	}

	/** Presses Connection again and waits until the watch loop has reset the window. */
	static void disconnect() throws Exception {
		Master.winMain.Connection.doClick();
		Master.watchLoop.join(10000);
	}

	/** Sends "Q" + category letter + the index the lexicon bound to name + "=" + value, and waits until it is done. */
	static void send(String q, String name, Object value) {
		post(q, name, value);
		sync();
	}

	/** Sends the same line as send, without waiting. */
	static void post(String q, String name, Object value) {
		toProgram.println(q + Master.netThread.myLexicon.lexiconMap.get(name).getValue() + "=" + value);
	}

	/**
	 * The server's lines are handled in order, so once an "id=" line sent after them shows, they are
	 * done; then the audio loops have taken up their queued lines.
	 */
	static void sync() {
		String shown = "CONNECTED - client " + ++barrier;
		toProgram.println("id=" + barrier);
		waitFor(() -> shown.equals(Master.winMain.ConnectSummary.getText()));
		waitFor(() -> Master.radioMapping.values().stream().allMatch(r -> r.destQueue.isEmpty() || r.loopThread == null || !r.loopThread.isAlive()));
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				fail(e);
			}
		}
	}

	/** Reads the program's lines until the one expected. */
	static void expect(BufferedReader in, String line) throws IOException {
		String read;
		while (!line.equals(read = in.readLine())) {
			if (read == null) fail("no " + line);
		}
	}

	static float gain(Radio dest, Radio src) {
		return ((FloatControl) dest.sDLmap.get(src.name).getControl(FloatControl.Type.MASTER_GAIN)).getValue();
	}

	static boolean muted(Radio dest, Radio src) {
		return ((BooleanControl) dest.sDLmap.get(src.name).getControl(BooleanControl.Type.MUTE)).getValue();
	}

	static float dB(int volume) {
		return (float) (20 * Math.log10(volume / 100.0));
	}

	/** The tones a stand-in card played, frequency (to 100 Hz) to peak, one 1000-byte write at a time. */
	static Map<Long, Integer> tones(String card) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Path.of(card + ".raw"))).order(ByteOrder.LITTLE_ENDIAN);
		Map<Long, Integer> tones = new TreeMap<>();
		while (b.remaining() >= 1000) {
			int peak = 0, crossings = 0;
			short last = 0;
			for (int i = 0; i < 250; i++, b.getShort()) {
				short s = b.getShort();
				peak = Math.max(peak, Math.abs(s));
				if (i > 0 && (s < 0) != (last < 0)) crossings++;
				last = s;
			}
			tones.merge(Math.round(crossings * 16 / 100.0) * 100, peak, Math::max);
		}
		return tones;
	}
}
