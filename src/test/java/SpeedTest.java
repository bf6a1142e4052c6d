import javax.microedition.m3g.AnimationController;

import org.junit.Test;

public class SpeedTest {

    @Test
    public void upAndDownKeysAndTopAndBottomTapsRampTheSpeed() throws Exception {
        Emulator.start();
        Visual tunnel = Effects.select(7);
        AnimationController controller = (AnimationController) Effects.field(tunnel, "mainController");
        Effects.assertRamps(tunnel, controller, Effects.UP_KEY, Effects.DOWN_KEY);
        Effects.assertRamps(tunnel, controller, Effects.TOP_TAP, Effects.BOTTOM_TAP);
    }
}
