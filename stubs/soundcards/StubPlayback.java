// Stand-in for a sound card's playback line (see StubMixerProvider): a MUTE and a MASTER_GAIN
// control; what is written is scaled by the gain (silent when muted) and appended to
// "<card name>.raw" in the working directory, as 16-bit signed little-endian samples.
package soundcards;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

class StubPlayback extends StubLine implements SourceDataLine {

	final BooleanControl mute = new BooleanControl(BooleanControl.Type.MUTE, false) {
	};
	final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") {
	};

	StubPlayback(StubCard card) {
		super(card);
	}

	@Override
	Class<? extends Line> lineClass() {
		return SourceDataLine.class;
	}

	@Override
	public Control[] getControls() {
		return new Control[] {mute, gain};
	}

	@Override
	public Control getControl(Control.Type control) {
		if (control == BooleanControl.Type.MUTE) return mute;
		if (control == FloatControl.Type.MASTER_GAIN) return gain;
		return super.getControl(control);
	}

	@Override
	public int write(byte[] b, int off, int len) {
		if (!open) return 0;
		len -= len % format.getFrameSize();
		double factor = mute.getValue() ? 0 : Math.pow(10, gain.getValue() / 20);
		byte[] out = new byte[len];
		for (int i = 0; i + 1 < len; i += 2) {
			short sample = (short) ((b[off + i] & 0xff) | (b[off + i + 1] << 8));
			long scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * factor)));
			out[i] = (byte) scaled;
			out[i + 1] = (byte) (scaled >> 8);
		}
		synchronized (card) {
			try {
				Files.write(Path.of(card.getMixerInfo().getName() + ".raw"), out, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		frames += len / format.getFrameSize();
		return len;
	}
}
