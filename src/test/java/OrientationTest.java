/*
 * Resizes a resizable device between portrait and landscape and checks that both landscape flags
 * follow each change. It then checks that a running effect takes on the new size.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrientationTest {

    @Test
    public void aSizeChangeUpdatesTheLandscapeFlags() throws Exception {
        AstralCanvas canvas = Emulator.start("--resizableDevice", "176", "220");
        assertFalse(AstralEffects.invertedOrientation);
        assertFalse(AstralEffects.landscape);

        Emulator.resize(220, 176);
        assertEquals(220, AstralCanvas.getCanvasWidth());
        assertTrue(AstralEffects.landscape);
        assertTrue(canvas.landscape);

        Emulator.resize(176, 220);
        assertFalse(AstralEffects.landscape);
        assertFalse(canvas.landscape);

        // a running effect is resized and built again for the new size
        Visual tunnel = Effects.select(7);
        Emulator.resize(220, 176);
        assertEquals(220, Visual.width);
        assertEquals(176, Visual.height);
        // The effect's image must be rebuilt at the new width.
        assertEquals(220, tunnel.getImage().getWidth());
        // The rebuilt effect must go on rendering frames.
        Effects.awaitFrames(tunnel, 2);
    }
}
