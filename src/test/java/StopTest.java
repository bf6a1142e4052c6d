import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StopTest {

    @Test
    public void selectOrAMiddleTapStopsTheEffectAndShowsTheList() throws Exception {
        Emulator.start();
        Visual tunnel = Effects.select(7);
        Effects.awaitFrames(tunnel, 2);
        Effects.assertStopsToList(Effects.SELECT_KEY, 7);
        // garbageCollect let the scene go
        assertNull(tunnel.getImage());

        tunnel = Effects.select(0);
        Effects.assertStarted(tunnel, Shining_tunnel.class);
        Effects.assertStopsToList(Effects.MIDDLE_TAP, 7);
        // the host shows the list again with no other key
        assertEquals(7, ListNavigationTest.highlightedRow(Emulator.shown()));
        assertNull(tunnel.getImage());
    }
}
