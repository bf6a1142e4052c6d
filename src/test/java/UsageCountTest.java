/*
 * Starts row 7 once and then stops and restarts it with the left soft key, counting one use per
 * play, until the start after the eighth use is refused and the trial message is shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UsageCountTest {

    @Test
    public void eachPlayCountsOneUseAndWithThreeLaunchesLeftTheNinthStartIsRefused() throws Exception {
        Emulator.start();
        // Selects the effect only once; each later pass reads back the visual that the previous
        // second key press started.
        Effects.select(7);
        for (int use = 1; use <= 8; use++) {
            Visual tunnel = AstralEffects.currentVisual;
            Effects.assertStarted(tunnel, Shining_tunnel.class);
            // Playing past the effect frame and then painting is what counts the use.
            Effects.playPastEffectFrame(tunnel);
            Emulator.paint();
            assertEquals(use, AstralEffects.usageCount);
            // The first press stops the effect, and the second starts it again, or after the
            // eighth use is refused.
            Emulator.key(Emulator.LEFT_SOFT);
            assertFalse(AstralEffects.trialExpired);
            Emulator.key(Emulator.LEFT_SOFT);
        }
        // After the loop the last press has left no visual, the trial is marked expired and the
        // message text sits below the title.
        assertNull(AstralEffects.currentVisual);
        assertTrue(AstralEffects.trialExpired);
        assertTrue(Emulator.showsText(Emulator.paint(), "You can use this trial version 2", Emulator.MENU_FONT, 0,
                Emulator.TITLE_FONT.getHeight(), 0x000000, 0xAAAAAA));
    }
}
