/*
 * Runs Magic_Lotus_Tunnel, list row 11, through its whole job, including the tap start.
 */
import org.junit.Test;

public class MagicLotusTunnelTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(11, Magic_Lotus_Tunnel.class, "speed", "positionController");
    }
}
