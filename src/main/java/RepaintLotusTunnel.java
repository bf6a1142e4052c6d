/*
 * Timer task that triggers an AstralCanvas repaint on every run.
 */
import java.util.TimerTask;

final class RepaintLotusTunnel extends TimerTask {

	RepaintLotusTunnel(Lotus_tunnel lotus_tunnel) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
