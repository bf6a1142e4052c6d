/*
 * Timer task that asks the shared AstralCanvas to repaint whenever it fires.
 */
import java.util.TimerTask;

final class ShiningRepaintTask extends TimerTask
{
	ShiningRepaintTask(final Shining_tunnel st)
	{
	}
	
	public final void run()
	{
		AstralCanvas.getInstance().repaint();
	}
}
