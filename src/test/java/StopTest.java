import org.junit.Test;

public class StopTest {

    @Test
    public void selectOrAMiddleTapStopsTheEffectAndShowsTheList() throws Exception {
        Emulator.start();
        Visual tunnel = Effects.select(7);
        Effects.awaitFrames(tunnel, 2);
        Effects.assertStopsToList(tunnel, Effects.SELECT_KEY, 7);

        tunnel = Effects.select(0);
        Effects.assertStarted(tunnel, Shining_tunnel.class);
        Effects.assertStopsToList(tunnel, Effects.MIDDLE_TAP, 7);
    }
}
