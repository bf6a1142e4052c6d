/*
 * Timer task whose every run repaints the shared AstralCanvas instance.
 */
import java.util.TimerTask;

final class RepaintCrystalMorph extends TimerTask {

	RepaintCrystalMorph(Crystal_morph crystal_morph) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
