// Stand-in for a sound card's capture line (see StubMixerProvider): reads give a sine tone at
// card number x 300 Hz in the opened 16-bit signed little-endian format, and each read takes the
// real time that the frames it returns last.
package soundcards;

import javax.sound.sampled.Line;
import javax.sound.sampled.TargetDataLine;

class StubCapture extends StubLine implements TargetDataLine {

	static final double AMPLITUDE = 8000;
	private long due;

	StubCapture(StubCard card) {
		super(card);
	}

	@Override
	Class<? extends Line> lineClass() {
		return TargetDataLine.class;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		if (!open) return 0;
		int frameSize = format.getFrameSize();
		int channels = format.getChannels();
		float rate = format.getFrameRate();
		int n = len / frameSize;
		for (int f = 0; f < n; f++) {
			short sample = (short) Math.round(AMPLITUDE * Math.sin(2 * Math.PI * card.number * 300 * (frames + f) / rate));
			for (int c = 0; c < channels; c++) {
				int at = off + f * frameSize + c * 2;
				b[at] = (byte) sample;
				b[at + 1] = (byte) (sample >> 8);
			}
		}
		frames += n;
		due = Math.max(due, System.nanoTime()) + (long) (n * 1e9 / rate);
		long wait = due - System.nanoTime();
		try {
			if (wait > 0) Thread.sleep(wait / 1000000, (int) (wait % 1000000));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return n * frameSize;
	}
}
