/*
 * Timer task that asks the shared AstralCanvas to repaint whenever it fires.
 */
import java.util.TimerTask;

final class ShiftRepaintTask extends TimerTask
{
	ShiftRepaintTask(final Dimension_Shift ds)
	{
	}
	
	public final void run()
	{
		AstralCanvas.getInstance().repaint();
	}
}
