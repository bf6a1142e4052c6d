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
    }
}
