/*
 * Starts the emulator, selects row 7, then checks through the shared helper that the up and down
 * keys, and then the top and bottom taps, ramp the speed of the mainController.
 */
import org.junit.Test;

public class SpeedTest {

    @Test
    public void upAndDownKeysAndTopAndBottomTapsRampTheSpeed() throws Exception {
        Emulator.start();
        Visual tunnel = Effects.select(7);
        Effects.assertRamps(tunnel, "speed", "mainController", Effects.UP_KEY, Effects.DOWN_KEY);
        Effects.assertRamps(tunnel, "speed", "mainController", Effects.TOP_TAP, Effects.BOTTOM_TAP);
    }
}
