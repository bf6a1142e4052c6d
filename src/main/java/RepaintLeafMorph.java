/*
 * Scheduled task: each run asks the AstralCanvas singleton to repaint.
 */
import java.util.TimerTask;

final class RepaintLeafMorph extends TimerTask {

	RepaintLeafMorph(Leaf_morph leaf_morph) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
