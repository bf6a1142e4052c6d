/*
 * Timer task; every run requests a repaint of the AstralCanvas singleton.
 */
import java.util.TimerTask;

final class RepaintRunnerInTheUfo extends TimerTask {

	RepaintRunnerInTheUfo(Runner_in_the_UFO ufo) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
