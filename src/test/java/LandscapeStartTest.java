import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LandscapeStartTest {

    @Test
    public void startingInLandscapeReversesTheCanvasSenseOfLandscape() throws Exception {
        AstralCanvas canvas = Emulator.start("--resizableDevice", "220", "176");
        assertTrue(AstralEffects.invertedOrientation);
        assertTrue(AstralEffects.landscape);

        // turned to portrait: the canvas counts that as landscape, AstralEffects does not
        Emulator.resize(176, 220);
        assertTrue(canvas.landscape);
        assertFalse(AstralEffects.landscape);
    }
}
