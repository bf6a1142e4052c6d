/*
 * Timer task that asks the shared AstralCanvas to repaint whenever it fires.
 */
import java.util.TimerTask;

final class RepaintTask extends TimerTask 
{
	RepaintTask(final Runner_in_the_UFO2 ruo)
	{		
	}
		public final void run()
		{
			AstralCanvas.getInstance().repaint();
		}						
}
