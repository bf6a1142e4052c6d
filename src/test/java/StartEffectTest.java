/*
 * Selects row 7, checks that it starts a Shining_tunnel, waits for frames from its timer, then
 * checks that a further paint renders another frame and fills the screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartEffectTest {

    @Test
    public void selectStartsTheHighlightedEffectAndItsTimerRendersFrames() throws Exception {
        Emulator.start();
        Visual tunnel = Effects.select(7);
        Effects.assertStarted(tunnel, Shining_tunnel.class);
        // Just after the start, no use has been counted yet.
        assertEquals(0, AstralEffects.usageCount);

        // the timer repaints the canvas, and each paint renders one frame
        Effects.awaitFrames(tunnel, 3);
        // The count is taken before this paint, so the check below shows that the paint itself
        // rendered a frame.
        int frames = tunnel.frameCount;
        Image screen = Emulator.paint();
        assertTrue(tunnel.frameCount > frames);
        assertEquals(0x503700, Emulator.pixel(screen, 1, 1));
        assertEquals(0x503700, Emulator.pixel(screen, screen.getWidth() - 1, screen.getHeight() - 1));
    }
}
