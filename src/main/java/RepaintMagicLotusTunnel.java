/*
 * Each scheduled run of this task repaints the AstralCanvas singleton.
 */
import java.util.TimerTask;

final class RepaintMagicLotusTunnel extends TimerTask {

	RepaintMagicLotusTunnel(Magic_Lotus_Tunnel magic_Lotus_Tunnel) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
