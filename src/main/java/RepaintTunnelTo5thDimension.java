/*
 * Each run of this timer task requests a repaint of the AstralCanvas.
 */
import java.util.TimerTask;

final class RepaintTunnelTo5thDimension extends TimerTask {

	RepaintTunnelTo5thDimension(Tunnel_to_the_5th_dimension tunnel_to_the_5th_dimension) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
