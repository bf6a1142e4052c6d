/*
 * Timer task that, on every firing, asks the AstralCanvas singleton to repaint.
 */
import java.util.TimerTask;

final class RepaintTelepathicPropeller extends TimerTask {

	RepaintTelepathicPropeller(Telepathic_propeller telepathic_propeller) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
