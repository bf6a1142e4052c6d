/*
 * Scheduled task whose run method repaints the shared AstralCanvas instance.
 */
import java.util.TimerTask;

final class RepaintStarJourney extends TimerTask {

	RepaintStarJourney(Star_Journey journey) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
