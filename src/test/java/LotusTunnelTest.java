/*
 * Runs Lotus_tunnel, list row 1, through its whole effect job.
 */
import org.junit.Test;

public class LotusTunnelTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(1, Lotus_tunnel.class, "speed", "animationController");
    }
}
