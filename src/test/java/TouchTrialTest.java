/*
 * Uses only touch to start and stop the effect ten times, counting uses one by one and checking
 * that the trial ends at the tenth start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTrialTest {

    @Test
    public void withThreeLaunchesLeftTheTouchPathRefusesOnlyAfterNineUses() throws Exception {
        Emulator.start();
        // Each pass plays past the effect frame and paints, which raises usageCount to the pass
        // number.
        for (int use = 1; use <= 9; use++) {
            Visual tunnel = Effects.tap(7);
            Effects.assertStarted(tunnel, Shining_tunnel.class);
            Effects.playPastEffectFrame(tunnel);
            Emulator.paint();
            assertEquals(use, AstralEffects.usageCount);
            // A middle tap stops the effect and shows the list, with row 0 expected.
            Effects.assertStopsToList(Effects.MIDDLE_TAP, 0);
            assertFalse(AstralEffects.trialExpired);
        }
        // The tenth tap starts nothing and sets trialExpired.
        Effects.tap(7);
        assertNull(AstralEffects.currentVisual);
        assertTrue(AstralEffects.trialExpired);
    }
}
