/*
 * Timer task scheduled by mc2 every 50 ms to repaint AstralCanvas.
 */
import java.util.TimerTask;

final class RepaintMorphVisual extends TimerTask {

	RepaintMorphVisual(mc2 visual) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
