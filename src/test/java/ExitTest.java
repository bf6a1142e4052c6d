/*
 * Checks that the Exit option ends the MIDlet. chooseOption opens the options menu and steps its
 * highlight down to the wanted row.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    static void chooseOption(int option) {
        Emulator.key(Emulator.RIGHT_SOFT);
        // The menu opens on row 4, so option 0 takes four Down presses and option 1 takes three.
        for (int i = 4; i > option; i--) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.LEFT_SOFT);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Emulator.start();
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof AstralEffects);
        chooseOption(0);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AstralEffects);
    }
}
