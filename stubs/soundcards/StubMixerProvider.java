// Stand-in for the PC's sound cards, for a machine that has none: four Java Sound mixers, "Stub Card 1"
// to "Stub Card 4", each with capture and playback lines. A capture line gives a sine tone in the
// opened format, card n at n x 300 Hz, at the pace a device would; a playback line applies its gain
// and mute to what is written and appends it to "<card name>.raw" in the working directory.
package soundcards;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StubMixerProvider extends MixerProvider {

	static final StubCard[] cards = {new StubCard(1), new StubCard(2), new StubCard(3), new StubCard(4)};

	@Override
	public Mixer.Info[] getMixerInfo() {
		Mixer.Info[] infos = new Mixer.Info[cards.length];
		for (int i = 0; i < cards.length; i++) {
			infos[i] = cards[i].getMixerInfo();
		}
		return infos;
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		for (StubCard card : cards) {
			if (card.getMixerInfo() == info) {
				return card;
			}
		}
		throw new IllegalArgumentException("Not a stub card: " + info);
	}
}
