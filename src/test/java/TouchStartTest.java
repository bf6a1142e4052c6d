/*
 * Starts the emulator, taps list row 7 and checks that this starts a Shining_tunnel whose timer
 * renders at least three frames.
 */
import org.junit.Test;

public class TouchStartTest {

    @Test
    public void tappingARowStartsItsEffect() throws Exception {
        Emulator.start();
        Visual tunnel = Effects.tap(7);
        Effects.assertStarted(tunnel, Shining_tunnel.class);
        Effects.awaitFrames(tunnel, 3);
    }
}
