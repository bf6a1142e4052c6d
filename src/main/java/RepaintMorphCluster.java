/*
 * Timer task repainting the shared AstralCanvas whenever the timer fires.
 */
import java.util.TimerTask;

final class RepaintMorphCluster extends TimerTask {

	RepaintMorphCluster(Morph_cluster morph_cluster) {
	}

	public final void run() {
		AstralCanvas.getInstance().repaint();
	}
}
