/*
 * Runs Morph_cluster, list row 12, through its job; row 12 skips the tap start.
 */
import org.junit.Test;

public class MorphClusterTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(12, Morph_cluster.class, "speed", "animController");
    }
}
