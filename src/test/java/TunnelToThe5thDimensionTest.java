/*
 * Checks through the shared helper that row 4 plays Tunnel_to_the_5th_dimension as a job, naming
 * its speed and animController fields.
 */
import org.junit.Test;

public class TunnelToThe5thDimensionTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(4, Tunnel_to_the_5th_dimension.class, "speed", "animController");
    }
}
