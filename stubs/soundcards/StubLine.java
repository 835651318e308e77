// Stand-in for a sound card's data line (see StubMixerProvider): open, start, stop and close state,
// the opened format and the frames moved; its capture and playback subclasses do the work.
package soundcards;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;

abstract class StubLine implements DataLine {

	final StubCard card;
	AudioFormat format = new AudioFormat(8000, 16, 2, true, false);
	int bufferSize = 4096;
	long frames;
	volatile boolean open, running;

	StubLine(StubCard card) {
		this.card = card;
	}

	public void open(AudioFormat format, int bufferSize) {
		this.format = format;
		this.bufferSize = bufferSize;
		open = true;
	}

	@Override public void start() { running = true; }
	@Override public void stop() { running = false; }
	@Override public void close() { running = false; open = false; }
	@Override public boolean isOpen() { return open; }
	@Override public boolean isRunning() { return running; }
	@Override public boolean isActive() { return running; }
	@Override public AudioFormat getFormat() { return format; }
	@Override public int getBufferSize() { return bufferSize; }
	/**
	 * Returns at once, whereas a real DataLine's drain blocks until its queued data has been
	 * played.
	 */
	@Override public void drain() { }
	@Override public void flush() { }
	/**
	 * Always reports the whole buffer size, not the bytes that could move without blocking as on a
	 * real line.
	 */
	@Override public int available() { return bufferSize; }
	@Override public int getFramePosition() { return (int) frames; }
	@Override public long getLongFramePosition() { return frames; }
	@Override public long getMicrosecondPosition() { return (long) (frames * 1000000L / format.getFrameRate()); }
	@Override public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
	@Override public void open() { open(format, bufferSize); }
	@Override public Control[] getControls() { return new Control[0]; }
	@Override public boolean isControlSupported(Control.Type control) { return false; }
	@Override public Control getControl(Control.Type control) { throw new IllegalArgumentException("No control " + control); }
	@Override public void addLineListener(LineListener listener) { }
	@Override public void removeLineListener(LineListener listener) { }

	public void open(AudioFormat format) {
		open(format, bufferSize);
	}

	abstract Class<? extends Line> lineClass();

	@Override
	public Line.Info getLineInfo() {
		return new DataLine.Info(lineClass(), format);
	}
}
