/*
 * A timer task whose every run asks the shared canvas to repaint.
 */
import java.util.TimerTask;

final class BlobTask extends TimerTask {

	BlobTask(Shapeshifting_blob shapeshifting_blob) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
