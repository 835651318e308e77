// Stand-in for one sound card (see StubMixerProvider): hands out a new capture or playback line on
// each request; the other mixer members are plain defaults.
package soundcards;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

class StubCard implements Mixer {

	final int number;
	private final Mixer.Info info;

	StubCard(int number) {
		this.number = number;
		info = new Mixer.Info("Stub Card " + number, "stub", "stand-in sound card, tone " + (number * 300) + " Hz", "1") {
		};
	}

	@Override
	public Mixer.Info getMixerInfo() {
		return info;
	}

	@Override
	public boolean isLineSupported(Line.Info lineInfo) {
		return lineInfo.getLineClass() == SourceDataLine.class || lineInfo.getLineClass() == TargetDataLine.class;
	}

	@Override
	public Line getLine(Line.Info lineInfo) {
		if (lineInfo.getLineClass() == SourceDataLine.class) return new StubPlayback(this);
		if (lineInfo.getLineClass() == TargetDataLine.class) return new StubCapture(this);
		throw new IllegalArgumentException("Line not supported: " + lineInfo);
	}

	@Override public Line.Info[] getSourceLineInfo() { return new Line.Info[] {new Line.Info(SourceDataLine.class)}; }
	@Override public Line.Info[] getTargetLineInfo() { return new Line.Info[] {new Line.Info(TargetDataLine.class)}; }
	@Override public Line.Info[] getSourceLineInfo(Line.Info lineInfo) { return getSourceLineInfo(); }
	@Override public Line.Info[] getTargetLineInfo(Line.Info lineInfo) { return getTargetLineInfo(); }
	@Override public int getMaxLines(Line.Info lineInfo) { return AudioSystem.NOT_SPECIFIED; }
	/**
	 * Gives no lines even while lines from getLine are open, unlike the Mixer interface, whose
	 * getSourceLines and getTargetLines list the mixer's open lines.
	 */
	@Override public Line[] getSourceLines() { return new Line[0]; }
	@Override public Line[] getTargetLines() { return new Line[0]; }
	@Override public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("No synchronization"); }
	@Override public void unsynchronize(Line[] lines) { }
	@Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
	@Override public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
	@Override public void open() { }
	@Override public void close() { }
	@Override public boolean isOpen() { return true; }
	@Override public Control[] getControls() { return new Control[0]; }
	@Override public boolean isControlSupported(Control.Type control) { return false; }
	@Override public Control getControl(Control.Type control) { throw new IllegalArgumentException("No controls"); }
	/**
	 * Listeners are dropped, so no open or close LineEvents reach them as they would from a real
	 * mixer.
	 */
	@Override public void addLineListener(LineListener listener) { }
	@Override public void removeLineListener(LineListener listener) { }
}
